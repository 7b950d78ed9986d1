/*
 * Shows 兑换券 tickets (TICKET_TYPE_DUIHUAN) in a pull-to-refresh list that is fetched in pages
 * through ChargeManager. onCreateView inflates the layout, wires the list and adapter through
 * initData, then calls queryList for the first page. Results come back as messages to
 * activityHandler, which hands them to loadData. loadData appends them to details, refreshes the
 * adapter and writes the count into the activity's second tab. details is the state all of these
 * share: its size sets the next start index, and the adapter reads it directly.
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
import com.synenex.bean.charge.ChargeTicketDetail;
import com.synenex.core.CommonResponse;
import com.synenex.enums.TicketTypeEnum;
import com.synenex.manager.ChargeManager;
import com.synenex.util.CommonUtil;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 兑换券
 *
 */
public class DhjFragment extends AbsFragment {
	
	/**
	 * Tab label owned by the host activity, not by this fragment's layout; loadData rewrites it
	 * with the ticket count.
	 */
	private TextView tab2;
	
	private LayoutInflater mInflater;	
	
	private ChargeManager manager = new ChargeManager();
	
	private PullToRefreshListView mListView;
	
    private ListAdpater listAdpater;
    
    /**
     * Every row loaded so far, in arrival order; stays null until the first non-empty page, and
     * the adapter treats null as zero rows.
     */
    private ArrayList<ChargeTicketDetail> details;
    
    private TextView empty;  
    
    /**
     * Used both as the request's callback code and as msg.what: 0 means the first page.
     */
    private static final int INIT_CODE = 0;
    
    private static final int LOAD_CODE = 1;
    
    /**
     * Page size asked for in each request.
     */
    private static final int MAXNUM = 15;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout mView = (RelativeLayout) inflater.inflate(R.layout.user_flagment_dhj, container, false);
		this.mInflater = inflater;
		// Looked up on the activity, so the activity must already hold tab_indicator_2 when this
		// view is created.
		tab2 = (TextView) this.getActivity().findViewById(R.id.tab_indicator_2);
		initData(mView);
		// Must follow initData, because loadData needs listAdpater and mListView to be set.
		queryList();		
		return mView;
	}	
	
	private void initData(ViewGroup layout) {
		mListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
		empty = (TextView) layout.findViewById(R.id.empty);
		// Tapping the empty placeholder retries the load.
		empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				queryList();
			}
		});
		initRefreshList();
	}
	
    private void queryList() {
    	this.dialogShow();
    	// The next page starts after the rows already held, e.g. 15 rows loaded gives startIndex
    	// 15 and LOAD_CODE; no rows yet gives 0 and INIT_CODE.
    	int startIndex =details==null? 0: details.size(); 
    	manager.loadTicketList(getActivity(), TicketTypeEnum.TICKET_TYPE_DUIHUAN, startIndex, MAXNUM, activityHandler, startIndex==0 ? INIT_CODE : LOAD_CODE);
    }

	
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so loadData
	 * touches views on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_CODE:
			case LOAD_CODE:
				CommonResponse _resposne = (CommonResponse) msg.obj;
				loadData(_resposne, msg.what);
				break;
			}
		}
	};
	
	@SuppressWarnings("unchecked")
	private void loadData(CommonResponse _resposne, int type){
		if (_resposne.isSuccess()) {
			int size = 0;
			ArrayList<ChargeTicketDetail> lists = (ArrayList<ChargeTicketDetail>) _resposne.getData();
			if(lists!=null && lists.size()>0){
				// A first-page result replaces the list instead of appending to it; an empty
				// result leaves details as it was.
				if(type == INIT_CODE || details == null){
					details = new ArrayList<ChargeTicketDetail>(lists.size());
				}
				size = lists.size();
				details.addAll(lists);
			}
			// A later page that returns nothing changes no rows, so the adapter is not notified.
			if(type ==INIT_CODE || size != 0){
				listAdpater.notifyDataSetChanged();
			}
			int count = details==null ? 0 : details.size();
			// With 30 rows held, the tab reads "兑换券 30".
			tab2.setText("兑换券 "+ count);
		}else{
			CommonUtil.showToast(getActivity(), _resposne.getErrorTip());
		}
		// Runs after success and after failure alike, so the progress dialog and the pull
		// indicator never stay open.
		dialogDismiss();
		mListView.onRefreshComplete();
	}
	
	private void initRefreshList() {

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling calls queryList, which loads the next page after the current
						// rows rather than reloading from the start.
						queryList();
					}

				});

		ListView mActualListView = mListView.getRefreshableView();
		this.registerForContextMenu(mActualListView);
		listAdpater = new ListAdpater();
		mActualListView.setAdapter(listAdpater);
		// The list shows empty whenever getCount returns 0.
		mActualListView.setEmptyView(empty);
	}
	
	class ListAdpater extends BaseAdapter {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return details != null ? details.size() :  0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View cardItemView, ViewGroup arg2) {
			// position is always below getCount, so details is non-null here.
			ChargeTicketDetail detail = details.get(position);
			if (cardItemView != null) {
				// A recycled row already carries its ViewHolder from the inflate branch below.
				holder = (ViewHolder) cardItemView.getTag();
			} else {				
				cardItemView = mInflater.inflate(R.layout.pay_bill_item, null); // 获得每一行的容器

				holder = new ViewHolder();
				holder.cardNoTxt = (TextView) cardItemView.findViewById(R.id.cardno_text);
				holder.cardFromTxt = (TextView) cardItemView.findViewById(R.id.cardfrom_text);
				holder.cardToTxt = (TextView) cardItemView.findViewById(R.id.cardto_text);
				holder.billNoteSpecialView = cardItemView.findViewById(R.id.speciall);
				holder.billNoteCommonView = cardItemView.findViewById(R.id.commonll);

				cardItemView.setTag(holder);
			}

			// Each visible field is set on every call, because a recycled row still shows the
			// previous ticket's values.
			cardItemView.findViewById(R.id.selector).setVisibility(View.INVISIBLE);
			holder.cardNoTxt.setText("票券号 : " + detail.getCardno());
			holder.cardFromTxt.setText("有效期 : " + detail.getStarttime());
			holder.cardToTxt.setText(detail.getEndtime());

			// This list shows the special note block with a fixed image and type label; the common
			// block is never shown here.
			holder.billNoteSpecialView.setVisibility(View.VISIBLE);
			cardItemView.findViewById(R.id.cardimg).setVisibility(View.VISIBLE);
			((ImageView)cardItemView.findViewById(R.id.cardimg)).setImageResource(R.drawable.coupon_energy);
			((TextView)holder.billNoteSpecialView.findViewById(R.id.cardtype)).setText("兑换券");

			return cardItemView;
		}

		class ViewHolder {
			private TextView cardNoTxt;
			private TextView cardFromTxt;
			private TextView cardToTxt;
			private View billNoteSpecialView;
			private View billNoteCommonView;

		}
		
	}

	@Override
	public void scrollToTop() {

	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
