/*
 * Shows a paged, pull-to-refresh list of tickets of the activity-code type, fetched through
 * ChargeManager. onCreateView inflates the layout, wires the list and empty view, then sends the
 * first query. Each query asks for up to MAXNUM items starting at the current list size. The
 * response comes back on activityHandler, which hands it to loadData. loadData appends the rows,
 * refreshes the adapter and writes the count into a tab indicator owned by the host activity. The
 * details list is shared between the loader and the adapter, and it stays null until a non-empty
 * page arrives; because of that offset rule, a pull-to-refresh fetches the next page rather than
 * reloading.
 */
package com.synenex.pay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.AbsFragment;
import com.synenex.R;
import com.synenex.bean.pay.PaySPCode;
import com.synenex.core.CommonResponse;
import com.synenex.enums.TicketTypeEnum;
import com.synenex.manager.ChargeManager;
import com.synenex.util.CommonUtil;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class ActKeyFragment extends AbsFragment {

	private LayoutInflater mInflater;
	private PullToRefreshListView mListView;
	private TextView tab3;
	private TextView empty;
	private ArrayList<PaySPCode> details;

	/**
	 * Request codes sent with each query and echoed back as msg.what: INIT_CODE marks a request
	 * starting at index 0, LOAD_CODE any later page.
	 */
	private final int INIT_CODE = 0;
	private final int LOAD_CODE = 1;

	// 每页请求的数据数目
	private final int MAXNUM = 15;

	private ListAdpater listAdpater;

	private ChargeManager manager = new ChargeManager();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout mView = (RelativeLayout) inflater.inflate(
				R.layout.user_flagment_act_key, container, false);
		mInflater = inflater;
		// tab3 is looked up in the host activity's layout, not the fragment's, so the activity's
		// view must already hold R.id.tab_indicator_3 here.
		tab3 = (TextView) getActivity().findViewById(
				R.id.tab_indicator_3);
		initData(mView);
		// The query is sent after initData so that listAdpater and mListView exist when loadData
		// later refreshes them.
		queryList();
		return mView;
	}

	private void initData(ViewGroup layout) {
		mListView = (PullToRefreshListView) layout
				.findViewById(R.id.pull_refresh_list);
		empty = (TextView) layout.findViewById(R.id.empty);
		// Tapping the empty view retries; details is still null or empty then, so the retry starts
		// at index 0.
		empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				queryList();
			}
		});
		initRefreshList();
	}

	private void queryList() {
		dialogShow();
		// Offset example: after two full pages details holds 30 items, so the next call asks for
		// 15 from index 30 with LOAD_CODE.
		int startIndex = details == null ? 0 : details.size();
		manager.loadTicketList(getActivity(),
				TicketTypeEnum.TICKET_TYPE_SPCODE, startIndex, MAXNUM,
				activityHandler, startIndex == 0 ? INIT_CODE : LOAD_CODE);
	}

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_CODE:
			case LOAD_CODE:
				loadData((CommonResponse) msg.obj, msg.what);
				break;
			}
		}
	};

	/**
	 * Merges one page into details; the unchecked cast assumes the response data is a list of
	 * PaySPCode.
	 */
	@SuppressWarnings("unchecked")
	private void loadData(CommonResponse _resposne, int type) {
		if (_resposne.isSuccess()) {
			int size = 0;
			ArrayList<PaySPCode> lists = (ArrayList<PaySPCode>) _resposne
					.getData();
			if (null != lists && lists.size() > 0) {
				// A first-page response replaces the list, while later pages append: 15 items give
				// a new list of 15, and the next 15 make 30. An empty page leaves details
				// unchanged, so it stays null if nothing ever loaded.
				if (INIT_CODE == type || details == null) {
					details = new ArrayList<PaySPCode>(lists.size());
				}
				size = lists.size();
				details.addAll(lists);
			}
			// A first-page response always refreshes the adapter, even when empty, but a later
			// empty page skips the refresh.
			if (INIT_CODE == type || 0 != size) {
				listAdpater.notifyDataSetChanged();
			}
			int i = details == null ? 0 : details.size();
			tab3.setText("活动码 " + i);
		} else {
			CommonUtil.showToast(getActivity(), _resposne.getErrorTip());
		}
		// Both paths close the progress dialog and end the refresh animation, so a failed request
		// does not leave the spinner running.
		dialogDismiss();
		mListView.onRefreshComplete();
	}

	private void initRefreshList() {
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						queryList();
					}
				});

		ListView mActualListView = mListView.getRefreshableView();
		registerForContextMenu(mActualListView);

		listAdpater = new ListAdpater();

		mActualListView.setAdapter(listAdpater);
		// ListView shows this view whenever getCount returns 0, which includes the time before the
		// first response.
		mActualListView.setEmptyView(empty);
	}

	/**
	 * Reads details directly; getCount reports 0 while it is null, so getView only indexes an
	 * existing list.
	 */
	class ListAdpater extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return details != null ? details.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PaySPCode detail = details.get(position);
			if (convertView != null) {
				// A recycled row reuses the ViewHolder stored in its tag and skips the
				// findViewById calls.
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.pay_bill_item, null);
				holder = new ViewHolder();
				holder.cardNoTxt = (TextView) convertView
						.findViewById(R.id.cardno_text);
				holder.cardFromTxt = (TextView) convertView
						.findViewById(R.id.cardfrom_text);
				holder.cardToTxt = (TextView) convertView
						.findViewById(R.id.cardto_text);
				holder.billNoteSpecialView = convertView
						.findViewById(R.id.speciall);
				holder.billNoteCommonView = convertView
						.findViewById(R.id.commonll);
				convertView.setTag(holder);

			}

			// The selector is hidden and the special section and icon are made visible on every
			// bind, so a recycled row always ends up in the same state.
			convertView.findViewById(R.id.selector).setVisibility(
					View.INVISIBLE);

			holder.cardNoTxt.setText("票券号 : " + detail.getSdid());
			holder.cardFromTxt.setText("有效期 : " + detail.getTimefrom());
			holder.cardToTxt.setText(detail.getTimeto());

			holder.billNoteSpecialView.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.cardimg).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.cardimg))
					.setImageResource(R.drawable.icon_activitycode);
			((TextView) holder.billNoteSpecialView.findViewById(R.id.cardtype))
					.setText("活动码");

			return convertView;
		}

		class ViewHolder {
			TextView cardNoTxt;
			TextView cardFromTxt;
			TextView cardToTxt;
			View billNoteSpecialView;
			View billNoteCommonView;
		}

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void scrollToTop() {
	}

}
