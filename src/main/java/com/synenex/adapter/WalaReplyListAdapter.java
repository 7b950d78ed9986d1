/*
 * Lists reply rows, each showing the author's nickname, a time text, the reply body and a round
 * avatar. refresh swaps in a new list and asks the list view to rebind. Each row reuses its holder
 * through the view's tag.
 */
package com.synenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synenex.App;
import com.synenex.R;
import com.synenex.bean.wala.WalaReply;
import com.synenex.core.CommonDataLoader;
import com.synenex.mview.CircleNetworkImageView;
import com.synenex.util.DateUtil;

import java.util.ArrayList;

public class WalaReplyListAdapter extends BaseAdapter {

	private ArrayList<WalaReply> replies;
	private LayoutInflater mInflater;

	public WalaReplyListAdapter(Context context, ArrayList<WalaReply> _replies) {
		replies = _replies;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return replies == null ? 0 : replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id of 0.
		return 0;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later changes to it show up after the
	 * next notifyDataSetChanged.
	 */
	public void refresh(ArrayList<WalaReply> _replies) {
		replies = _replies;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Any non-null recycled view is assumed to carry a holder, since every view this adapter
		// inflates is tagged with one.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.waladetail_item, null);
			holder = new ViewHolder();
			holder.headpic = (CircleNetworkImageView) convertView.findViewById(R.id.wala_icon);

			holder.reply = (TextView) convertView.findViewById(R.id.wala_reply_tv);
			holder.nickname = (TextView) convertView.findViewById(R.id.wala_name);
			holder.addtime = (TextView) convertView.findViewById(R.id.wala_time);
			convertView.setTag(holder);
		}
		WalaReply reply = replies.get(position);
		holder.nickname.setText(reply.getNickname());

		// A time description containing a hyphen is passed through DateUtil.friendly_time; any
		// other text is shown as is.
		if (reply.getTimedesc().indexOf("-") != -1) {
			holder.addtime.setText(DateUtil.friendly_time(reply.getTimedesc()));
		} else {
			holder.addtime.setText(reply.getTimedesc());
		}

		String lbody = reply.getBody();
		// replaceAll treats "#" as a regex, which matches the literal character, so every '#' is
		// removed from the body.
		lbody = lbody.replaceAll("#", "");
		holder.reply.setText(lbody);

		CircleNetworkImageView view = holder.headpic;
		// The default head image shows both while the avatar loads and when loading fails; loading
		// uses the shared image loader.
		view.setDefaultImageResId(R.drawable.default_head);
		view.setErrorImageResId(R.drawable.default_head);
		view.setImageUrl(reply.getHeadpic(), CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
		return convertView;
	}

	class ViewHolder {
		CircleNetworkImageView headpic;
		TextView reply;
		TextView nickname;
		TextView addtime;
	}
}
