/*
 * Shows sport groups as a swipeable timeline list where each row can be swiped open to reveal a
 * delete button. generateView inflates a row and caches its children in a ViewHolder tag, and
 * fillValues reads that tag to bind one group's date, time, place, avatars and top rankings. A
 * delete tap by the group's own member queues the row index. A delayed message on the shared
 * handler removes every queued row and asks PartnerManager to delete each group, and each reply
 * comes back on the same handler.
 */
package com.synenex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.member.Member;
import com.synenex.bean.partner.PartnerGroupDetail;
import com.synenex.bean.partner.PartnerMember;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.manager.PartnerManager;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.mview.CircleTextView;
import com.synenex.partner.PartnerFragment;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PartnerListAdapter extends BaseSwipeAdapter {
    /**
     * Held by reference, not copied, so removals made by deleteData also shrink the list object
     * the caller passed in.
     */
    private List<PartnerGroupDetail> detail;
    private Context mContext;
    /**
     * Number of trailing entries of detail that getCount leaves out; with 10 groups and offer 1,
     * only the first 9 are shown.
     */
    private int offer = 0;
    private PartnerManager mPartnerManager = new PartnerManager();
    private LayoutInflater mInflater;
    private PartnerFragment partnerFragment;
    private int icon_size, icon_margin, colorTheme, colorGray;
    private LinearLayout.LayoutParams layoutParams, memberlayoutParams, linelayoutParams;
    /**
     * Row indexes waiting between a delete tap and the delayed handler message; the contains()
     * check in the click listener keeps each index in it only once.
     */
    private ArrayList<Integer> deleteArray = new ArrayList<Integer>();
    /**
     * Dimensions and colours are resolved once here, so each row bind reuses the same values and
     * LayoutParams objects.
     */
    public PartnerListAdapter(PartnerFragment pf, List<PartnerGroupDetail> _detail, int _offer) {
        this.detail = _detail;
        this.offer = _offer;
        this.partnerFragment = pf;
        this.mContext = pf.getActivity();
        this.mInflater = LayoutInflater.from(mContext);
        icon_size = (int) mContext.getResources().getDimension(R.dimen.partner_icon_size);
        icon_margin = (int) mContext.getResources().getDimension(R.dimen.partner_icon_margin);
        int partner_height70 = (int) mContext.getResources().getDimension(R.dimen.partner_height70);
        colorTheme = mContext.getResources().getColor(R.color.theme);
        colorGray = mContext.getResources().getColor(R.color.partner_gray);
        // This single LayoutParams instance is shared by every avatar and count bubble in a staff
        // row: an icon_size square with icon_margin on the left.
        layoutParams = new LinearLayout.LayoutParams(icon_size, icon_size);
        layoutParams.setMargins(icon_margin, 0, 0, 0);
        memberlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, partner_height70);
        int line_height = (int) mContext.getResources().getDimension(R.dimen.line_height);
        linelayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, line_height);
    }

    /**
     * Handles the reply to deleteGroup, which arrives as message 0. On success it shows a toast
     * and, if the fragment is set, makes it query members again and reset its empty state; on
     * failure it shows the response's error tip.
     */
    private void loadedPartnerDelete(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            if (mContext != null) CommonUtil.showToast(mContext, "删除成功");
            if (partnerFragment != null) {
                partnerFragment.queryMember(1000);
                partnerFragment.resetEmpty();
            }

        } else {
            CommonUtil.showToast(mContext, resposne.getErrorTip());
        }
    }

    /**
     * Built with the default constructor, so it runs on the looper of the thread that created the
     * adapter. Message 0 carries a delete reply from PartnerManager, and message 1 is the delayed
     * batch removal queued by the delete button.
     */
    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadedPartnerDelete((CommonResponse) msg.obj);
                    break;
                case 1:
                    // Every index tapped within the 300 ms delay is removed in this one pass, and
                    // the list is refreshed once. The highest index goes first, so a removal does
                    // not shift the rows still to come.
                    Collections.sort(deleteArray, Collections.reverseOrder());
                    for (int a : deleteArray) {
                        deleteData(a);
                    }
                    deleteArray.clear();
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * An index outside 0..size-1 is ignored, as happens when it points past the end of a shorter
     * list. Otherwise the group leaves the local list at once, before the server answers, and
     * deleteGroup replies on activityHandler with what 0.
     */
    private void deleteData(int index) {
        int size = detail.size();
        if (index < size && index >= 0) {
            PartnerGroupDetail pd = detail.get(index);
            detail.remove(pd);
            mPartnerManager.deleteGroup(mContext, pd.getGroupid(), activityHandler, 0);
        }
    }

    /**
     * Tag stored on each delete button so that its click listener knows the row index and owner id
     * from the row's last bind.
     */
    private class bean {
        int index;
        String memberid;
    }

    /**
     * True only when the given id equals the logged-in member's id, and only then may the group be
     * deleted.
     */
    private boolean isDeleteGroup(String memberid) {
        Member member = MemberManager.getLoginMember();
        return (memberid.equals(member.getMemberid()));
    }

    @Override
    public int getCount() {
        // Example: 8 groups with offer 2 give 6 rows, and a null list gives 0.
        return detail == null ? 0 : detail.size() - offer;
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
     * Swaps in the new list by reference and redraws; any index still in deleteArray then refers
     * to the new list.
     */
    public void refresh(List<PartnerGroupDetail> _list) {
        detail = _list;
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View v = mInflater.inflate(R.layout.partner_list_item, parent, false);
        viewHolder.green_bg = v.findViewById(R.id.green_bg);
        viewHolder.point = v.findViewById(R.id.point);
        viewHolder.date = (TextView) v.findViewById(R.id.date);
        viewHolder.hour = (TextView) v.findViewById(R.id.hour);
        viewHolder.sponsor_head = (CircleNetworkImageView) v.findViewById(R.id.sponsor_head);
        viewHolder.staff = (LinearLayout) v.findViewById(R.id.staff);
        viewHolder.winlose_layout = (LinearLayout) v.findViewById(R.id.winlose_layout);
        viewHolder.member_layout = (LinearLayout) v.findViewById(R.id.member_layout);
        viewHolder.point_end = (ImageView) v.findViewById(R.id.point_end);
        viewHolder.delete = (ImageView) v.findViewById(R.id.delete);
        viewHolder.layout_delete = (RelativeLayout) v.findViewById(R.id.delete_layout);
        v.setTag(viewHolder);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        PartnerGroupDetail pg = detail.get(position);
        ArrayList<PartnerMember> rankingList = pg.getRankingList();
        ArrayList<PartnerMember> memberList = pg.getMemberList();
        viewHolder.layout_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the revealed area outside the delete button just closes any open rows.
                closeAllItems();
            }
        });
        bean tag = new bean();
        tag.index = position;
        // Appending "" turns the id into a String for the equals check in isDeleteGroup; a null id
        // becomes the text null.
        tag.memberid = pg.getMemberid() + "";
        viewHolder.delete.setTag(tag);
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAllItems();
                bean info = (bean) view.getTag();            //先关闭动画，再刷新页面
                if (isDeleteGroup(info.memberid)) {
                    int index = info.index;
                    // Every tap sends its own message. The first one to arrive removes all queued
                    // rows, so later messages find deleteArray empty and only redraw.
                    if (!deleteArray.contains(index)) deleteArray.add(index);
                    activityHandler.sendEmptyMessageDelayed(1, 300);
                } else {
                    CommonUtil.showToast("无权限删除~");
                }
            }
        });

        viewHolder.date.setText(DateUtil.formatToString(pg.getPlaydate(), "MM/dd"));
        StringBuffer sb = new StringBuffer();
        Date date = null;
        try {
            // If parsing fails, the stack trace is printed and date stays null when it is passed
            // to getCnWeek.
            date = DateUtil.ConverToDate(pg.getPlaydate(), "yyyy-MM-dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String week = DateUtil.getCnWeek(date);
        String address;
        if (StringUtil.isBlank(pg.getAddress())) {
            address = pg.getSportname();
        } else {
            address = pg.getAddress();
        }
        sb.append(week).append(" ").append(pg.getStarttime())
                .append("--").append(pg.getEndtime()).append("\n")
                .append(address);
        viewHolder.hour.setText(sb.toString());
        CircleNetworkImageView sponsor_head = viewHolder.sponsor_head;
        // The first entry of memberList supplies the large sponsor avatar, so this bind expects at
        // least one member.
        sponsor_head.setImageUrl(memberList.get(0).getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
        sponsor_head.setDefaultImageResId(R.drawable.default_head);
        sponsor_head.setErrorImageResId(R.drawable.default_head);
        // Cleared first because a reused row still holds the avatars of its previous group.
        viewHolder.staff.removeAllViews();
        int memberCount = memberList.size();
        // At most three avatars: 5 members give 3 heads and 2 members give 2, followed by the
        // count bubble.
        int size = (memberCount >= 3) ? 3 : memberCount;

        for (int i = 0; i < size; i++) {
            PartnerMember lpm = memberList.get(i);
            CircleNetworkImageView networkImageview = (CircleNetworkImageView) mInflater.inflate(R.layout.circle_image, null);
            networkImageview.setImageUrl(lpm.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
            viewHolder.staff.addView(networkImageview, layoutParams);
        }
        CircleTextView circleTextView = (CircleTextView) mInflater.inflate(R.layout.circle_text, null);
        StringBuffer buffer = new StringBuffer();
        circleTextView.setLayoutParams(layoutParams);
        // The bubble shows pg.getMembercount() rather than the number of avatars, so it can read
        // 12 while only 3 heads are drawn.
        buffer.append(pg.getMembercount()).append("人\n参与");
        circleTextView.setTextSize(9);
        circleTextView.setBackgroundColor(colorTheme);
        circleTextView.setStyle(Paint.Style.FILL);
        circleTextView.setTextColor(Color.WHITE);
        circleTextView.setText(buffer.toString());
        viewHolder.staff.addView(circleTextView, layoutParams);
        // A null or empty ranking hides both the win/lose header and the ranking rows.
        int rankingSize = (rankingList == null) ? 0 : rankingList.size();
        if (rankingSize <= 0) {
            viewHolder.winlose_layout.setVisibility(View.GONE);
            viewHolder.member_layout.setVisibility(View.GONE);
        } else {
            viewHolder.member_layout.setVisibility(View.VISIBLE);
            viewHolder.winlose_layout.setVisibility(View.VISIBLE);
            viewHolder.member_layout.removeAllViews();
            // At most the first two ranking entries are shown, so 5 entries give 2 rows and 1
            // entry gives 1. Each row is followed by a gray divider of line_height.
            int i = rankingSize > 1 ? 2 : rankingSize;
            for (int j = 0; j < i; j++) {
                PartnerMember pmR = rankingList.get(j);
                LinearLayout memberLayout = (LinearLayout) mInflater.inflate(R.layout.partner_list_member, null);
                CircleNetworkImageView head = (CircleNetworkImageView) memberLayout.findViewById(R.id.head);
                head.setImageUrl(pmR.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
                CircleTextView num = (CircleTextView) memberLayout.findViewById(R.id.num);
                num.setTextSize(9);
                num.setBackgroundColor(colorTheme);
                num.setStyle(Paint.Style.FILL);
                num.setTextColor(Color.WHITE);
                num.setText(pmR.getRanking() + "");
                TextView name = (TextView) memberLayout.findViewById(R.id.name);
                TextView win_tv = (TextView) memberLayout.findViewById(R.id.win_tv);
                TextView lose_tv = (TextView) memberLayout.findViewById(R.id.lose_tv);
                name.setText(pmR.getMembername().trim());
                win_tv.setText(pmR.getWinscore() + "");
                lose_tv.setText(pmR.getLosescore() + "");
                View view = new View(mContext);
                view.setBackgroundColor(colorGray);
                viewHolder.member_layout.addView(memberLayout, memberlayoutParams);
                viewHolder.member_layout.addView(view, linelayoutParams);
            }
        }

        if (position == 0) {
            viewHolder.green_bg.setVisibility(View.VISIBLE);
            viewHolder.point.setVisibility(View.VISIBLE);
        } else {
            viewHolder.green_bg.setVisibility(View.GONE);
            viewHolder.point.setVisibility(View.GONE);
        }
        // The last visible row, counted by getCount so it excludes the trailing offer entries,
        // drops the end connector.
        if (position == getCount() - 1) {
            viewHolder.point_end.setVisibility(View.GONE);
        } else {
            viewHolder.point_end.setVisibility(View.VISIBLE);
        }
    }

    private boolean isMember(ArrayList<PartnerMember> memberList) {
        Member member = MemberManager.getLoginMember();
        boolean isMember = false;
        for (int i = 0; memberList != null && memberList.size() > 0 && i < memberList.size(); i++) {
            if (memberList.get(i).getMemberid().equals(member.getMemberid())) {
                isMember = true;
            }
        }
        return isMember;
    }

    private class ViewHolder {
        View green_bg;
        View point;
        TextView date, hour;
        CircleNetworkImageView sponsor_head;
        LinearLayout staff, winlose_layout, member_layout;
        ImageView point_end;
        RelativeLayout layout_delete;
        ImageView delete;
    }
}
