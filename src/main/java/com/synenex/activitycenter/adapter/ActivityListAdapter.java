/*
 * Binds a list of ActivityDetail records to list rows: each row shows a logo fetched through the
 * shared image loader, a title, an optional sport name, a formatted date range, a remaining-time
 * label, the address, counts and a price. The list is held by reference and replaced wholesale by
 * refresh, which triggers a redraw. getView reuses rows through a ViewHolder stored in the row
 * tag, so child lookups happen once per inflated row. getView calls getEndays for the countdown
 * label, and both read mContext, so onDestroy belongs after the list stops drawing.
 */
package com.synenex.activitycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.synenex.R;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.roundimageview.RoundedImageView;
import com.synenex.util.DateUtil;
import com.synenex.util.StringUtil;

import java.util.Date;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ActivityDetail> mDetails;
    private LayoutInflater mInflater;
    /**
     * Only stored and read through isNull and setNull; nothing in this adapter branches on it.
     */
    private boolean isNull=false;

    public ActivityListAdapter(Context context, List<ActivityDetail> _details) {
        mContext = context;
        mDetails = _details;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return mDetails == null ? 0 : mDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever refresh replaces the list.
        return position;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list
     * change what the rows show on the next redraw.
     */
    public void refresh(List<ActivityDetail> _details) {
        mDetails = _details;
        this.notifyDataSetChanged();
    }


    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean isNull){
        this.isNull =isNull;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up child views only for a fresh row; a recycled row already carries its
        // ViewHolder in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_list_item, null);
            holder = new ViewHolder();
            holder.logo = (RoundedImageView) convertView.findViewById(R.id.logo);
            holder.enddays = (TextView) convertView.findViewById(R.id.endDays_tv);
            holder.title = (TextView) convertView.findViewById(R.id.activitytitle_tv);
            holder.datetime = (TextView) convertView.findViewById(R.id.dataTime_tv);
            holder.loaction = (TextView) convertView.findViewById(R.id.address_tv);
            holder.collectedtimes = (TextView) convertView.findViewById(R.id.replycount_tv);
            holder.price= (TextView) convertView.findViewById(R.id.price);
            holder.jionNum= (TextView) convertView.findViewById(R.id.join_num);
            holder.sportName= (TextView) convertView.findViewById(R.id.sport_type);
            holder.line= convertView.findViewById(R.id.device);
            // Drawable alpha runs from 0 to 255, so 100 draws the divider at a bit under half
            // opacity.
            holder.line.getBackground().setAlpha(100);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityDetail detail = mDetails.get(position);

        // The listener shows the default project drawable while loading and on error, then the
        // fetched bitmap; each bind issues a new request for the current item's logo.
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.logo, R.drawable.default_project, R.drawable.default_project);
        CommonDataLoader.getInstance(mContext).getmImageLoader().get(detail.getLogo(), imageListener);

        String title = detail.getTitle();
        // Only a non-empty title is written; otherwise the view keeps whatever text it already
        // had.
        if (!StringUtil.isEmpty(title)) {
            holder.title.setText(title);
        }

        if(!StringUtil.isBlank(detail.getItemname())) {
            // a recycled row may have had the sport name hidden
            holder.sportName.setVisibility(View.VISIBLE);
            holder.sportName.setText(detail.getItemname());
        }
        else{
            holder.sportName.setVisibility(View.GONE);
        }

        // Same-day activities show one date and weekday with start and end times; multi-day ones
        // show the start date, weekday and time, then the end date, weekday and time, separated by
        // tabs. Any parse failure is printed and datetime stays null, which leaves the text view
        // empty.
        String datetime = null;
        try {
            Date date = DateUtil.parseStringToDate(detail.getStartdate());
            if(detail.getStartdate().equals(detail.getEnddate())){
                datetime = detail.getStartdate() + "\t" + DateUtil.getCnWeek(date) + "\t"+detail.getStarttime()+" -- "+detail.getEndtime();
            }else{
                datetime = detail.getStartdate() + "\t" + DateUtil.getCnWeek(DateUtil.parseStringToDate(detail.getStartdate())) + "\t"+detail.getStarttime()+" -- "+detail.getEnddate() + "\t" + DateUtil.getCnWeek(DateUtil.parseStringToDate(detail.getEnddate()))+"\t"+detail.getEndtime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.datetime.setText(datetime);
        holder.enddays.setText(getEndays(detail));
        holder.loaction.setText(detail.getAddress());
        holder.collectedtimes.setText(detail.getCollectedtimes());
        // A blank price shows the fixed free label instead.
        if(StringUtil.isBlank(detail.getPriceinfo())){
           holder.price.setText("免费");
        }else{
            holder.price.setText(detail.getPriceinfo());
        }

        // A blank member count shows 0.
        if(StringUtil.isBlank(detail.getMembercount())){
            holder.jionNum.setText("0");
        }else{
            holder.jionNum.setText(""+detail.getMembercount());
        }

        return convertView;
    }

    /**
     * Chooses among four cases in order: end date already past by DateUtil.isBeforeDate, end date
     * equal to today's formatted date (hours left), end date sorting before today's string
     * (ended), and otherwise the precomputed day count from the record.
     */
    public String getEndays(ActivityDetail detail){
        String endays = null;
        // Expects the end date as hyphen-separated year, month and day; any other shape throws
        // from the array index or Integer.valueOf.
        String enddays[] = detail.getEnddate().split("-");
        boolean isbefordate = DateUtil.isBeforeDate(Integer.valueOf(enddays[0]), Integer.valueOf(enddays[1]), Integer.valueOf(enddays[2]));
        if (isbefordate) {
            endays = mContext.getString(R.string.isend);
        } else if (DateUtil.ConverToString(new Date()).equals(detail.getEnddate())) {
                // For an activity ending today, getHourTimes yields an hours:minutes string. For
                // example "0:25" gives h=0 and m=25, which is rounded up to 1 hour; "3:10" shows 3
                // hours; "0:0" shows the ended label.
                String start = DateUtil.getHourTimes(detail.getEnddate() + " " + detail.getEndtime());
                String[] strStart = start.split(":");
                int h = Integer.parseInt(strStart[0]);
                int m= Integer.parseInt(strStart[1]);
                if(h<=0&&m<=0){
                    endays = mContext.getString(R.string.isend);
                }else {
                    if(h==0&&m>0)
                        h = 1;
                    endays = StringUtil.stringFormat(mContext, R.string.endhours, h+"");
                }
        }else if(DateUtil.ConverToString(new Date()).compareTo(detail.getEnddate())>0){
            endays = mContext.getString(R.string.isend);
        } else {
                // The day count comes from the record's enddays value, not from the date computed
                // here.
                endays = StringUtil.stringFormat(mContext, R.string.enddays, detail.getEnddays());
        }
        return endays;
    }

    private class ViewHolder {
        private RoundedImageView logo;
        private TextView enddays;
        private TextView title;
        private TextView loaction;
        private TextView datetime;
        private TextView collectedtimes;
        private TextView price;
        private TextView jionNum;
        private TextView sportName;
        private View line;
    }

    /**
     * Drops the context reference. getView and getEndays both read mContext, so this should run
     * only once the list is no longer drawn.
     */
    public void onDestroy() {
        if (mContext != null)
            mContext = null;
    }
}
