/*
 * Shows partner match records as swipeable rows, each with team A and team B members looked up in
 * memberHashMap, per-game scores and a delete action. Deleting happens in stages. A delete tap
 * checks permission, queues the row index in deleteArray and posts message 1 after 300 ms. Message
 * 1 removes the queued rows from the list and sends one PartnerManager delete request per row with
 * reply code 0. Each reply arrives as code 0, which reloads the activity on success or shows the
 * error tip.
 */
package com.synenex.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.synenex.bean.partner.PartnerMatchDetail;
import com.synenex.bean.partner.PartnerMatchScore;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.manager.MemberManager;
import com.synenex.manager.PartnerManager;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.partner.PartnerRecordActivity;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartnerDetailListAdapter extends BaseSwipeAdapter {
	private LayoutInflater mInflater;
	private PartnerRecordActivity mContext;
	private List<PartnerMatchDetail> detail;
	/**
	 * Maps member id strings to Member; getCount returns 0 while it is null.
	 */
	private HashMap<String, Member> memberHashMap;
	/**
	 * Subtracted from the list size in getCount while positions still index detail from 0, so the
	 * last offer entries are not shown: size 5 with offer 1 gives rows 0 to 3.
	 */
	private int offer = 0;
	private PartnerManager mPartnerManager = new PartnerManager();
	/**
	 * Row indexes waiting for message 1; a double tap within 300 ms can queue the same index
	 * twice.
	 */
	private ArrayList<Integer> deleteArray = new ArrayList<Integer>();
	public PartnerDetailListAdapter(PartnerRecordActivity context, List<PartnerMatchDetail> _detail, HashMap<String, Member> _memberHashMap, int _offer) {
		detail = _detail;
		offer = _offer;
		mContext=context;
		mInflater = LayoutInflater.from(context);
		memberHashMap = _memberHashMap;
	}
	/**
	 * Runs once for each deleted row: on success the activity reloads its partner data and sets
	 * its result, otherwise the error tip is shown.
	 */
	private void loadedPartnerDelete(CommonResponse resposne){
		if (resposne.isSuccess()) {
			if (mContext != null){
				mContext.queryPartnerMember(1000);
				mContext.setToResult();
			}
		} else {
			CommonUtil.showToast(mContext, resposne.getErrorTip());
		}
	}
	/**
	 * Code 0 carries a CommonResponse from a delete request; code 1 applies the queued deletions.
	 */
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case 0:
				loadedPartnerDelete((CommonResponse) msg.obj);
				break;
			case 1:
				// Rows are collected as objects first because each removal shifts later indexes.
				// With deleteArray [1,3] over five rows, removing index 1 moves the old index 3 to
				// 2, so indexOf finds each row's current place. Out-of-range indexes are dropped.
				List<PartnerMatchDetail> queued = new ArrayList<PartnerMatchDetail>();
				for (int position : deleteArray) {
					if (position >= 0 && position < detail.size()) {
						queued.add(detail.get(position));
					}
				}
				// A duplicate entry resolves to -1 once its row is gone, and deleteData ignores
				// -1.
				for (PartnerMatchDetail pd : queued) {
					deleteData(detail.indexOf(pd));
				}
				deleteArray.clear();
				notifyDataSetChanged();
				mContext.resetEmpty();
				break;
			default:
				break;
			}
		};
	};
	public int getCount() {
		return detail != null && memberHashMap != null ? detail.size() - offer : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores both references without copying, so deletions also change the caller's list.
	 */
	public void refresh(List<PartnerMatchDetail> _list, HashMap<String, Member> _memberHashMap) {
		detail = _list;
		memberHashMap = _memberHashMap;
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged; rows pick up the new map when they are next bound.
	 */
	public void setMemberHashMap(HashMap<String, Member> memberHashMap) {
		this.memberHashMap = memberHashMap;
	}
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
	/**
	 * Builds the row view and its holder; fillValues rebinds data on every pass.
	 */
	@Override
	public View generateView(int position, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View convertView = mInflater.inflate(R.layout.partner_deatil_item, parent, false);
		holder.score = (TextView) convertView.findViewById(R.id.score);
		holder.delete = (ImageView) convertView.findViewById(R.id.delete);
		holder.layout_delete = (RelativeLayout) convertView.findViewById(R.id.delete_layout);
		holder.layout_left = (RelativeLayout) convertView.findViewById(R.id.layout_left);
		holder.layout_right = (RelativeLayout) convertView.findViewById(R.id.layout_right);
		holder.layout_score = (LinearLayout) convertView.findViewById(R.id.layout_score);
		convertView.setTag(holder);
		return convertView;
	}
	@Override
	public void fillValues(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final PartnerMatchDetail pm = detail.get(position);
		// Tapping the revealed delete area only closes open swipe rows.
		holder.layout_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeAllItems();
			}
		});
		holder.delete.setTag(Integer.valueOf(position));
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeAllItems();
				int index = (Integer) view.getTag();
				PartnerMatchDetail pm = detail.get(index);
				// Deleting is allowed when the activity's isDeleteMatch accepts the record's
				// member id or the logged-in member is in team A or team B; otherwise a toast
				// refuses.
				if (!mContext.isDeleteMatch(pm.getMemberid()) && !isMember(StringUtil.split(pm.getTeama(),",")) && !isMember(StringUtil.split(pm.getTeamb(),","))) {
					CommonUtil.showToast("无权限删除该组~");
				} else {
					deleteArray.add(index);
					// The row is removed only when message 1 arrives, 300 ms later.
					activityHandler.sendEmptyMessageDelayed(1, 300);
				}
			}
		});
		
		// Shows teamawin:teambwin, replaced below by counted game wins when a score list exists.
		StringBuffer scoreStr = new StringBuffer();
		scoreStr.append(pm.getTeamawin()).append(":").append(pm.getTeambwin());
		holder.score.setText(scoreStr.toString());
		
		String[] memberid = StringUtil.split(pm.getTeama(),",");
		int length = memberid.length;
		holder.layout_left.removeAllViews();
		ViewGroup layoutMember = null;
		// One id uses the single layout, more ids use the two-slot side layout; setMemberView
		// fills at most the first two ids.
		if(length <= 1){
			layoutMember = (ViewGroup) mInflater.inflate(R.layout.circle_image_name, null);
		}else{
			layoutMember = (ViewGroup) mInflater.inflate(R.layout.circle_image_name_left, null);
		}
		setMemberView(memberid, holder.layout_left, layoutMember);
		
		memberid = StringUtil.split(pm.getTeamb(),",");
		length = memberid.length;
		holder.layout_right.removeAllViews();
		if(length <= 1){
			layoutMember = (ViewGroup) mInflater.inflate(R.layout.circle_image_name, null);
		}else{
			layoutMember = (ViewGroup) mInflater.inflate(R.layout.circle_image_name_right, null);
		}
		setMemberView(memberid, holder.layout_right, layoutMember);
		
		//设置比分
		ArrayList<PartnerMatchScore> pss = pm.getSportsGroupMatchScoreVoList();
		// A game counts for team A when scoreA >= scoreB, so ties go to A: 21:18, 15:21 and 20:20
		// give 2:1.
		holder.layout_score.removeAllViews();
		if(pss != null){
			int countA = 0;
			int countB = 0;
			int scoreA = 0;
			int scoreB = 0;
			for (PartnerMatchScore ps : pss) {
				scoreA = ps.getTeamascore();
				scoreB = ps.getTeambscore();
				RelativeLayout relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.partner_score_item, null);
				TextView score_a = (TextView) relativeLayout.findViewById(R.id.score_a);
				TextView score_b = (TextView) relativeLayout.findViewById(R.id.score_b);
				score_a.setText( scoreA+"");
				score_b.setText( scoreB+"");
				if(scoreA >= scoreB){
					setScoreView(score_a);
					countA++;
				}else{
					setScoreView(score_b);
					countB++;
				}
				holder.layout_score.addView(relativeLayout);
			}
			
			scoreStr = new StringBuffer();
			scoreStr.append(countA).append(":").append(countB);
			holder.score.setText(scoreStr.toString());
		}
	}
	private class ViewHolder {
		TextView score;
		RelativeLayout layout_left;
		RelativeLayout layout_right;
		LinearLayout layout_score;
		ImageView delete;
		RelativeLayout layout_delete;
	}

	/**
	 * The row leaves the list before the request is sent, and it is not put back if the request
	 * fails.
	 */
	private void deleteData(int index) {
		int size = detail.size();
		if (index < size && index >= 0) {
			PartnerMatchDetail pd = detail.get(index);
			detail.remove(pd);
			mPartnerManager.deleteMatch(mContext, pd.getGroupid(), pd.getMatchid(), activityHandler, 0);
		}
	}

	/**
	 * True when any id equals the logged-in member's id; the loop condition also makes a null
	 * array return false.
	 */
	private boolean isMember(String[] memberid) {
		Member member = MemberManager.getLoginMember();
		boolean isMember = false;
		for (int i = 0; memberid != null && memberid.length > 0 && i < memberid.length; i++) {
			if (String.valueOf(memberid[i]).equals(member.getMemberid())) {
				isMember = true;
				break;
			}

		}
		return isMember;
	}
	
	/**
	 * Marks the winning side's score with the rounded background and white text.
	 */
	private void setScoreView(TextView score){
		score.setBackgroundResource(R.drawable.bg_rounded_button_3);
		score.setTextColor(Color.WHITE);
	}
	
	/**
	 * Fills head pictures and names from memberHashMap, and ids missing from the map leave their
	 * slot unfilled. With one id the group is added only if that member is found; with two or more
	 * it is added only if the member for the second id is found.
	 */
	private void setMemberView(String[] memberid, RelativeLayout layout, ViewGroup layoutMember){
		if(memberid != null){
			int length = memberid.length;
			Member member = null;
			CircleNetworkImageView head = null;
			TextView name = null;
			if(length <= 1){
				member = memberHashMap.get(memberid[0]);
				if(member != null){
					head = (CircleNetworkImageView) layoutMember.findViewById(R.id.head);
					head.setDefaultImageResId(R.drawable.default_head);
					head.setImageUrl(member.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
					name = (TextView) layoutMember.findViewById(R.id.name);
					name.setText(member.getMembername());
					layout.addView(layoutMember);
				}
			}else{
				member = memberHashMap.get(memberid[0]);
				if(member != null){
					head = (CircleNetworkImageView) layoutMember.findViewById(R.id.head1);
					head.setDefaultImageResId(R.drawable.default_head);
					head.setImageUrl(member.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
					name = (TextView) layoutMember.findViewById(R.id.name1);
					name.setText(member.getMembername());
				}
				member = memberHashMap.get(memberid[1]);
				if(member != null){
					head = (CircleNetworkImageView) layoutMember.findViewById(R.id.head2);
					head.setDefaultImageResId(R.drawable.default_head);
					head.setImageUrl(member.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
					name = (TextView) layoutMember.findViewById(R.id.name2);
					name.setText(member.getMembername());
					layout.addView(layoutMember);
				}
			}
		}
	}
}
