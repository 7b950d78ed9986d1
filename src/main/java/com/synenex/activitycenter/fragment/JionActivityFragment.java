/*
 * Shows a paged list of the activities the user has joined, with pull-down refresh, pull-up paging
 * and a tap to open an activity's detail screen. onCreateView inflates the layout, initJionView
 * wires the list and adapter and asks for the first page, and each later request goes through
 * queryJionActivityList. The manager is handed activityHandler and the code ACTIVITY_JION_LIST,
 * and handleMessage casts the message payload to CommonResponse and passes it to loadJionList.
 * mJionList is the one list that the request offset, the adapter refresh and the click lookup all
 * share.
 */
package com.synenex.activitycenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.synenex.AbsFragment;
import com.synenex.R;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.activitycenter.adapter.ActivityListAdapter;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.activitycenter.bean.SportActivityListParam;
import com.synenex.activitycenter.manger.ActivityCenterManager;
import com.synenex.core.CommonResponse;
import com.synenex.util.CommonUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 
 * 描述：我参与的活动
 *
 */
public class JionActivityFragment extends AbsFragment{
	
	/**
	 * 界面事件标识
	 */
	private final int ACTIVITY_JION_LIST = 1;
	
	/**
	 * 每一页取多少数据 
	 */
	private final int COUNT = 15;
	
	private ViewGroup mRoot;
	
	private LayoutInflater mInflater;
	
	private CircularProgress mProgress;
	
	// 暂无活动提示信息
	private LinearLayout mEntityView;
	
	/**
	 * 我参与的活动
	 */
	private PullAllRefreshListView mJionPullAllRefreshListView;
	/**
	 * Inner list view taken from the pull wrapper; the animation adapter is bound to it.
	 */
	private PullAllRefreshListView.PullPathListView mJionPullPathListView;
	private ActivityListAdapter mActivityJionListAdapter;
	/**
	 * Rows loaded so far; its size is the offset of the next page request.
	 */
	private List<ActivityDetail> mJionList;
	
	/**
	 * 获取数据实例管理
	 */
	private ActivityCenterManager mActivityCenterManager = new ActivityCenterManager();
	
	/**
	 * 是否在下拉刷新
	 */
	private boolean isPullDown;
	
	/**
	 * 是否在加载数据
	 */
	private boolean isPullRefresh = false;

	/**
	 * 是否跳转到详情界面
	 */
	private boolean isToIntent = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because onCreateView inflates with this inflater rather than the one it
		// is passed.
		mInflater = LayoutInflater.from(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		
		// Inflated with no parent, so the layout's own root layout params are not applied.
		mRoot = (ViewGroup)mInflater.inflate(R.layout.my_activity_pagerview,null);
		
		// 初始化View
		initJionView();

		return mRoot;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void scrollToTop() {

	}
	
	/**
	 * 初始化View
	 */
	private void initJionView() {
		mProgress = (CircularProgress)mRoot.findViewById(R.id.progress);
		mEntityView = (LinearLayout)mRoot.findViewById(R.id.empty);
		
		mJionPullAllRefreshListView = (PullAllRefreshListView)mRoot.findViewById(R.id.jion_activity_listview);

		// 初始化我参与的活动
		initJionListView();

		// 加载数据
		queryJionActivityList();
	}
	
	/**
	 * 初始化我参与的活动列表
	 */
	private void initJionListView() {
		mJionList = new ArrayList<ActivityDetail>();
		mActivityJionListAdapter = new ActivityListAdapter(getActivity(), mJionList);

		mJionPullPathListView = (PullAllRefreshListView.PullPathListView) mJionPullAllRefreshListView.getRefreshableView();
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mActivityJionListAdapter);
		animationAdapter.setAbsListView(mJionPullPathListView);
		mJionPullPathListView.setCanPull(false);
		mJionPullAllRefreshListView.setAdapter(animationAdapter);
		mJionPullAllRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mJionPullAllRefreshListView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 查询我参与的活动
	 */
	private void queryJionActivityList() {
		// The adapter is flagged empty after a load that ends with no rows, and the list is then
		// replaced so the next request starts from 0.
		if (mActivityJionListAdapter.isNull()) {
			mJionList = new ArrayList<ActivityDetail>();
		}

		mEntityView.setVisibility(View.GONE);
		// The offset is the number of rows already held. For example, after two full pages of 15
		// rows, from is 30.
		int from = mJionList == null?0:mJionList.size();
		SportActivityListParam param = new SportActivityListParam();
		param.setFrom(from);
		param.setMaxnum(COUNT);
		// The response comes back through activityHandler with code 1, which routes it to
		// loadJionList.
		mActivityCenterManager.queryJoinActivityList(getActivity(), param,activityHandler,ACTIVITY_JION_LIST);
	}
	
	/**
	 * 加载我参与的活动列表
	 * @param resposne
	 * @param what
	 */
	private void loadJionList(CommonResponse resposne, int what) {
		isPullRefresh = false;

		if (isPullDown && mJionList != null) {
			isPullDown = false;
			mJionList.clear();
		}

		// New rows are appended, and the adapter is refreshed only when rows arrived, so a later
		// empty page leaves the display unchanged.
		if (resposne.isSuccess()) {
			@SuppressWarnings("unchecked")
			List<ActivityDetail> mJionTempList = (List<ActivityDetail>) resposne.getData();
			int size = 0;

			if (mJionTempList != null && mJionTempList.size() > 0) {
				size = mJionTempList.size();
				mJionList.addAll(mJionTempList);
			}
			if (size> 0) {
				mActivityJionListAdapter.setNull(false);
				mActivityJionListAdapter.refresh(mJionList);
			}
		} else {
			// On failure the rows already shown are kept and only the error tip is displayed.
			CommonUtil.showToast(getActivity(), resposne.getErrorTip());
		}

		// Nothing loaded, either because the first page was empty or because a first request
		// failed. The empty view is shown, and tapping it hides the view, shows progress and
		// queries again from 0.
		if (null == mJionList || (null != mJionList && mJionList.size() <= 0)) {
			mJionList = new ArrayList<ActivityDetail>();
			mActivityJionListAdapter.setNull(true);
			mActivityJionListAdapter.refresh(mJionList);
			mEntityView.setVisibility(View.VISIBLE);
			mEntityView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mEntityView.setVisibility(View.GONE);
					mProgress.setVisibility(View.VISIBLE);
					queryJionActivityList();
				}
			});
		}

		// This runs for every outcome, so the pull indicator and the spinner always stop.
		mJionPullAllRefreshListView.onRefreshComplete();
		mProgress.setVisibility(View.GONE);
	}
	
	/**
	 * 下拉刷新listview
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!isPullRefresh) {
				isPullRefresh = true;
			}
			// Clearing first makes the offset 0, so the fresh first page replaces the old rows.
			mJionList.clear();
			queryJionActivityList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!isPullRefresh) {
				isPullRefresh = true;
			}

			// The rows are kept, so the offset points at the next page and the results are
			// appended.
			queryJionActivityList();
		}
	};
	
	/**
	 * listview item click
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// Every position above 0 is shifted down by one to index mJionList, so positions 0 and
			// 1 both map to index 0 and position 3 maps to index 2. The bounds check then ignores
			// positions past the end.
			if (position != 0) {
				position--;
			}
			
			if (position < mJionList.size() && position >= 0) {
				// Passing true means the "builder" extra is left out.
				toDetailsActivity(mJionList.get(position),true);
			}
		}
	};
	
	/**
	 * 跳转到活动详情页面
	 * @param detail
	 */
	private void toDetailsActivity(ActivityDetail detail,boolean isJionbtn) {
		// A second tap before onResume is ignored, so a double tap opens only one detail screen.
		if (!isToIntent ) {
			isToIntent = true;
			Intent mIntent = new Intent(getActivity(),ActivityDetailActivity.class);
			Bundle mBundle = new Bundle();
			// Only the activity id is passed, under the key "detail".
			mBundle.putString("detail", detail.getActivityid());
			if (!isJionbtn) {
				mBundle.putBoolean("builder", true);
			}
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, 0);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
			
			MobclickAgent.onEvent(getActivity(), "GWSport_Activity_User_Detail", "用户列表-->活动详情");
		}
	}
	
	/**
	 * 界面刷新消息
	 */
	Handler activityHandler = new Handler() {	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			mJionPullAllRefreshListView.isLoadingData = true;
			switch(what) {
			case ACTIVITY_JION_LIST:
				loadJionList((CommonResponse)msg.obj, what);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables opening the detail screen once the user returns to this fragment.
		isToIntent = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
