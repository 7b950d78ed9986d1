/*
 * Shows official activity adverts as list rows: logo image, title, sport item, date range, days
 * left, address, counts and price. getView reads each Advert and its ActivityDetail, and fills the
 * detail fields only when that detail is present. The days-left label is chosen in three steps. An
 * end date already past shows as ended. An end date of today is measured in remaining hours.
 * Otherwise a string comparison against today either marks it ended or falls back to the detail's
 * own day count.
 */
package com.synenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.activitycenter.bean.Advert;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.roundimageview.RoundedImageView;
import com.synenex.util.DateUtil;
import com.synenex.util.StringUtil;

import java.util.Date;
import java.util.List;

public class OfficialActivityAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Advert> mDetails;
	private boolean isNull = false;

	public OfficialActivityAdapter(Context context, List<Advert> _details) {
		mContext = context;
		mDetails = _details;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mDetails == null ? 0 : mDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list reference rather than copying it, then redraws.
	 */
	public void refresh(List<Advert> _details) {

		mDetails = _details;
		notifyDataSetChanged();

	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_official_activity, null);
			holder = new ViewHolder();
			holder.activitylogo = (RoundedImageView) convertView.findViewById(R.id.activi_logo);
			holder.enddays = (TextView) convertView.findViewById(R.id.endDaysTv);
			holder.title = (TextView) convertView.findViewById(R.id.activitytitle_tv);
			holder.datetime = (TextView) convertView.findViewById(R.id.dataTime_tv);
			holder.loaction = (TextView) convertView.findViewById(R.id.address_tv);
			holder.collectedtimes = (TextView) convertView.findViewById(R.id.play_num);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.sportname = (TextView) convertView.findViewById(R.id.sport_type);
			holder.jionNum = (TextView) convertView.findViewById(R.id.join_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Advert advert = mDetails.get(position);
		ActivityDetail detail = advert.getActivityDetail();
		if (StringUtil.isNotBlank(advert.getLogo())) {
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.activitylogo, R.drawable.default_activity, R.drawable.default_activity);
			int i = App.getScreenWidth() * 9 / 16;
			// Requests the logo at screen width with a 16:9 height; for a 1080 px screen that is
			// 1080 * 9 / 16 = 607 px after integer division.
			CommonDataLoader.getInstance(mContext).getmImageLoader()
					.get(advert.getLogo(), imageListener, App.getScreenWidth(), App.getScreenWidth() * 9 / 16);
		}

		//设置 活动标题
		String title = advert.getTitle();
		if (!StringUtil.isEmpty(title)) {
			holder.title.setText(title);
		}

		if (detail != null) {
			if(StringUtil.isBlank(detail.getItemname())){  //项目名称
				holder.sportname.setVisibility(View.GONE);
			}else{
				holder.sportname.setText(detail.getItemname());
			}

			//活动时间
			String datetime = null;
			try {
			Date start = DateUtil.parseStringToDate(detail.getStartdate());
			// A matching start and end date shows one day with a time span; otherwise both dates
			// are shown with their weekdays. If parsing or any date field throws, datetime stays
			// null.
			if(detail.getStartdate().equals(detail.getEnddate())){//单天
				datetime = detail.getStartdate()+"\t"+DateUtil.getCnWeek(start)+"\t"+detail.getStarttime()+" -- "+detail.getEndtime();
			} else {//多天
				datetime = detail.getStartdate()+
						"\t"+ DateUtil.getCnWeek(DateUtil.parseStringToDate(detail.getStartdate()))+"\t"+detail.getStarttime()+" -- "+
						detail.getEnddate()+"\t"+DateUtil.getCnWeek(DateUtil.parseStringToDate(detail.getEnddate()))+"\t"+detail.getEndtime();
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.datetime.setText(datetime);

			String enddays = null;  //还有几天

			// The end date is split on '-' and its first three parts are parsed as integers for
			// isBeforeDate, so it must have at least three numeric parts.
			String[] data = detail.getEnddate().split("-");
			if (DateUtil.isBeforeDate(Integer.valueOf(data[0]), Integer.valueOf(data[1]), Integer.valueOf(data[2]))) {
				enddays = mContext.getString(R.string.isend);
			} else if (DateUtil.ConverToString(new Date()).equals(detail.getEnddate())) {
				// The result is split on ':' into an hour part and a minute part.
				String endhours = DateUtil.getHourTimes(detail.getEnddate() + " " + detail.getEndtime());
				String[] times = endhours.split(":");
				int hour = Integer.parseInt(times[0]);
				int mine = Integer.parseInt(times[1]);
				if (hour > 0 || mine > 0) {
					// Less than an hour left still shows one hour: 0 hours 25 minutes becomes 1,
					// while 3 hours 10 minutes stays 3.
					if (hour == 0 && mine > 0) {
						hour = 1;
					}
					enddays = StringUtil.stringFormat(mContext, R.string.endhours, hour + "");
				} else {
					enddays = mContext.getString(R.string.isend);
				}
			} else {
				// Lexicographic comparison of two date strings; it orders dates correctly only
				// when both use the same zero-padded format.
				if (DateUtil.ConverToString(new Date()).compareTo(detail.getEnddate()) > 0) {
					enddays = mContext.getString(R.string.isend);
				} else {
					enddays = StringUtil.stringFormat(mContext, R.string.enddays, detail.getEnddays());
				}
			}
			holder.enddays.setText(enddays);
			holder.loaction.setText(detail.getAddress());

			if(detail.getReplycount() != null || !StringUtil.isEmpty(detail.getReplycount())){
				holder.collectedtimes.setText(detail.getCollectedtimes());
			}else{
				holder.collectedtimes.setText("0");
			}

			String price = detail.getPriceinfo();

			// An empty price text is shown as "免费" (free).
			if (StringUtil.isEmpty(detail.getPriceinfo())) {
				price = "免费";
			}
			//价格
			holder.price.setText(price);
			//加入人数
			holder.jionNum.setText(detail.getMembercount());

		}

		
		return convertView;
	}

	private class ViewHolder {
		private RoundedImageView activitylogo;
		private TextView enddays; //还有几天
		private TextView title; //标题
		private TextView datetime; //时间
		private TextView loaction; //地址
		private TextView collectedtimes; //播放次数
		private TextView price; //价格
		private TextView sportname; //项目名称
		private TextView jionNum; //加入人数
	}
}
