/*
 * Shows the user's orders in a pull-to-refresh list, fetched from OrderManager ten at a time. init
 * runs findViews and initListView before the first queryList, because queryList and the reply path
 * use the error view, progress spinner and adapter that those two set up. Each request passes
 * activityHandler and a message code. Replies come back through handleMessage to loadedOrderList,
 * which replaces or extends the shared list and hands it to the adapter. An order number passed in
 * the intent is moved to the top of the list, and cancel replies on the same handler update the
 * adapter.
 */
package com.synenex.user;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.R;
import com.synenex.adapter.OrderListAdapter;
import com.synenex.bean.order.OrderDetail;
import com.synenex.core.CommonResponse;
import com.synenex.manager.OrderManager;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 用户的订单列表
 */
public class UserOrderActivity extends AbsAcitvity {

	private PullToRefreshListView refreshListView;
	
	private TextView userOrderError;

	private OrderManager orderManager = new OrderManager();

	private ListView mActualListView;

	private CircularProgress progress;

	private OrderListAdapter orderListAdapter;
	
	private ArrayList<OrderDetail> list;
	
	private String tradeno;

	/**
	 * Message codes for activityHandler. INIT_ORDER_LIST marks a first-page request, whose reply
	 * replaces the list and hides the spinner; LOAD_ORDER_LIST appends a later page.
	 */
	public static final int LOAD_ORDER_LIST = 0;

	public static final int INIT_ORDER_LIST = 1;

	public static final int CANCEL_ORDER = 2;
	
	public static final int GOPAY_ORDER = 3;

	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case LOAD_ORDER_LIST:
			case INIT_ORDER_LIST:
				loadedOrderList((CommonResponse) msg.obj, what);
				break;
			case CANCEL_ORDER:
				cancelOrderCallback((CommonResponse) msg.obj);
				break;
			}
		}

	};

	@Override
	public void EInit() {
		super.EInit();
		String orderIds = getIntent().getStringExtra("order_id_key");
		if(orderIds != null){
			// Only the first id of a semicolon-separated value is kept, e.g. "A;B" gives "A". It
			// is later matched against each order's getTradeno.
			tradeno = orderIds.split(";")[0];
		}
		init();
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
	}

	private void init() {
		findViews();
		initListView();
		progress.setVisibility(View.VISIBLE);
		queryList();
	}

	@Override
	public void initActionBar() {
		final TextView titleTV = (TextView) getToolbar().findViewById(R.id.title);
		titleTV.setText(R.string.user_order);
		titleTV.setTextSize(18.0F);
	}

	@Override
	public int getContentView() {
		return R.layout.user_order;
	}

	private void findViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_user_order_list);
		progress = (CircularProgress) findViewById(R.id.progress);
		userOrderError = (TextView) findViewById(R.id.user_order_error);
	}

	private void initListView() {
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull loads the next page rather than reloading, because queryList
						// starts at the current list size.
						queryList();
					}
				});
		mActualListView = refreshListView.getRefreshableView();
		registerForContextMenu(mActualListView);
		orderListAdapter = new OrderListAdapter(this, list);
		orderListAdapter.setHandler(activityHandler);
		mActualListView.setAdapter(orderListAdapter);
	}
	
	private void queryList() {
		userOrderError.setVisibility(View.GONE);
		int startIndex;
		if(list == null){
			startIndex = 0;
		}else{
			startIndex = list.size();
		}
		// The offset is the number of orders already held and the page size is 10. After two full
		// pages startIndex is 20 and the code is LOAD_ORDER_LIST; with no list yet it is 0 and the
		// code is INIT_ORDER_LIST.
		orderManager.loadOrderList(this, startIndex, 10, activityHandler, startIndex == 0 ? INIT_ORDER_LIST : LOAD_ORDER_LIST);
	}

	@SuppressWarnings("unchecked")
	private void loadedOrderList(CommonResponse resposne, int type) {
		// A failed reply keeps not_data as the empty-state text, while a successful but empty
		// result switches it to user_error_order. Either text is shown only if the list ends up
		// empty.
		int errorid = R.string.not_data;
		if (resposne.isSuccess()) {
			errorid = R.string.user_error_order;
			ArrayList<OrderDetail> orderList = (ArrayList<OrderDetail>) resposne.getData();
			if (orderList != null && orderList.size() > 0) {
				// A first-page reply starts a fresh list so earlier orders are dropped; a null
				// list must also be created before addAll.
				if(type == INIT_ORDER_LIST || list == null){
					list = new ArrayList<OrderDetail>(orderList.size());
				}
				list.addAll(orderList);
				if(StringUtil.isNotBlank(tradeno)){
					// Moves the first order whose trade number matches tradeno to index 0, e.g. a
					// match at index 2 of 3 becomes the first item. The loop breaks after one
					// move, so the shifted indices are not visited again.
					for(int i=0; i<list.size(); i++){
						if(StringUtil.isNotBlank(tradeno) && tradeno.equals(list.get(i).getTradeno())){
							OrderDetail item = list.get(i);
							list.remove(i);
							list.add(0, item);
							break;
						}
					}
				}
				orderListAdapter.refresh(list);
			}
		}else{
			CommonUtil.showToast(this, resposne.getErrorTip());
		}

		// The spinner shown in init is hidden only by a first-page reply.
		if(type == INIT_ORDER_LIST){
			progress.setVisibility(View.GONE);
		}
		if(list == null || list.size() <= 0){
			userOrderError.setText(errorid);
			userOrderError.setVisibility(View.VISIBLE);
		}
		// Called on every reply, success or failure, so the pull indicator always stops.
		refreshListView.onRefreshComplete();
	}

	private void cancelOrderCallback(CommonResponse obj) {
		if(obj.isSuccess()){
			orderListAdapter.cancelOrder();
		}else{
			CommonUtil.showToast(this, obj.getErrorTip());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(progress != null){
			progress = null;
		}
		
		if(list != null){
			list.clear();
			list = null;
		}
		
		if(activityHandler != null){
			// Drops any pending reply messages so none reaches loadedOrderList after the list and
			// views are released.
			activityHandler.removeCallbacksAndMessages(null);
			activityHandler = null;
		}
		
		if(mActualListView != null){
			refreshListView = null;
		}
	}

}
