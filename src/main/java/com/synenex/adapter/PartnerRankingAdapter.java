/*
 * Lists partners in ranking order as three kinds of rows: a header at position 0, a tail at the
 * last position, and member rows in between. Each member row shows a rank badge, avatar, name, win
 * and loss counts, and win and loss scores. The row count is the list size minus offer, or zero
 * when the list has two or fewer entries. Row p shows partnerMembers.get(p) with badge number p.
 * For example, 5 members with offer 1 give 4 rows: head at 0, members 1 and 2, tail at 3.
 */
package com.synenex.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.partner.PartnerMember;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.mview.CircleTextView;

import java.util.List;

public class PartnerRankingAdapter extends BaseAdapter {
	private static final int HEAD = 0; //第一个，起头的位置
	private static final int CONTENT = 1; //主体数据部分
	private static final int TAIL = 2;   //最后一个item，结尾的位置
	private static final int TYPE_COUNT = 3; //主要是上面的3种类型

	/**
	 * Set at the start of each getView call and only meaningful during that call.
	 */
	private int currentType; //当前类型
	private List<PartnerMember> partnerMembers;
	private int colorTheme;
	/**
	 * Subtracted from the list size in getCount.
	 */
	private int offer= 0; //从显示个数中扣除的数量
	private LayoutInflater mInflater;
	public PartnerRankingAdapter(Context context,List<PartnerMember> _members,int _offer) {
		this.partnerMembers = _members;
		this.offer=_offer;
		// The theme colour is read once and used as the fill of every rank badge.
		this.colorTheme = context.getResources().getColor(R.color.theme);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * With three types, ListView recycles head, content and tail views separately, so a
	 * convertView always comes back with the layout of its type.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, with a count of 4, position 0 is HEAD, 3 is TAIL, and 1 and 2 are CONTENT.
		int type = CONTENT;
		if (position == 0) type = HEAD; //第一个显示头部
		else if (position == getCount() - 1) type = TAIL;//如果数组到了末尾，显示尾部ListItem
		return type;
	}

	@Override
	public int getCount() {
		// For example, 3 members with offer 1 give 2 rows. A list of 2 gives 0 whatever offer is.
		return partnerMembers!=null&&partnerMembers.size()>2 ?partnerMembers.size() - offer  : 0;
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
	 * Stores the new list reference without copying and redraws.
	 */
	public void refresh(List<PartnerMember> _list) {
		partnerMembers = _list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		currentType = getItemViewType(position);
		// Only content rows get a ViewHolder. Head and tail views have no tag, so viewHolder stays
		// null for them and is only used inside the CONTENT branch below.
		if (convertView == null) {
			if (currentType == CONTENT){
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.partner_ranking_item, parent, false);
				viewHolder.main_layout =  (LinearLayout)convertView.findViewById(R.id.main_layout);
				viewHolder.head =  (CircleNetworkImageView)convertView.findViewById(R.id.head);
				viewHolder.num =  (CircleTextView)convertView.findViewById(R.id.num);
				viewHolder.name =  (TextView)convertView.findViewById(R.id.name);
				viewHolder.win_tv =  (TextView)convertView.findViewById(R.id.win_tv);
				viewHolder.lose_tv =  (TextView)convertView.findViewById(R.id.lose_tv);
				viewHolder.win_score_tv =  (TextView)convertView.findViewById(R.id.win_score_tv);
				viewHolder.lose_score_tv =  (TextView)convertView.findViewById(R.id.lose_score_tv);
				convertView.setTag(viewHolder);
			}else if (currentType == HEAD) {
				convertView = mInflater.inflate(R.layout.partner_ranking_head, parent, false);
			}else if (currentType == TAIL) {
				convertView = mInflater.inflate(R.layout.partner_ranking_tail, parent, false);
			}
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
				
		}
		
		if (currentType == CONTENT){
			// Position 1, the top-ranked row, gets a tinted background. The others are set back to
			// white because recycled rows keep their old colour.
			if(position == 1){
				viewHolder.main_layout.setBackgroundColor(0xfff3f9f1);
			}else{
				viewHolder.main_layout.setBackgroundColor(0xffffffff);
			}
			
			PartnerMember member = partnerMembers.get(position);
			viewHolder.head.setImageUrl(member.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
			
			viewHolder.name.setText(member.getMembername());

			viewHolder.num.setTextSize(8);
			viewHolder.num.setBackgroundColor(colorTheme);
			viewHolder.num.setStyle(Paint.Style.FILL);
			viewHolder.num.setTextColor(0xffffffff);
			viewHolder.num.setText(position+"");


			// The win count is wrapped in a Font tag and rendered through Html.fromHtml to colour
			// it. The loss count stays plain text.
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("胜局 : ").append("<Font color=#FFF6A00>").append(member.getWinnum())  .append("</Font>");
			viewHolder.win_tv.setText(Html.fromHtml(stringBuffer.toString()));
			StringBuffer stringBuffer1 = new StringBuffer();
			stringBuffer1.append("负局 : ").append(member.getLosenum());
			viewHolder.lose_tv.setText(stringBuffer1.toString());
			viewHolder.win_score_tv.setText(member.getWinscore()+"");
			viewHolder.lose_score_tv.setText(member.getLosescore()+"");

		}
		
		return convertView;
	}

	/**
	 * Holds the child views of a content row, stored as its tag.
	 */
	private static class ViewHolder {
		CircleNetworkImageView head;
		TextView name;
		CircleTextView num;
		TextView win_tv;
		TextView lose_tv;
		TextView win_score_tv;
		TextView lose_score_tv;
		LinearLayout main_layout;
	}
}
