/*
 * Shows a paged list of the activities the user created, loaded from 0 in pages of 15. A pull-down
 * reloads from 0, a pull-up appends the next page, and a tap opens the detail screen with the
 * "builder" flag. A long press opens a bottom dialog that can toggle the sign-up status, edit the
 * activity or copy it. Both list results and status results come back through activityHandler
 * under different codes. A successful status change clears the list and reloads it so the new
 * status shows. Edit and copy fill a BuildActivityParam from the chosen ActivityDetail and open
 * BuildSportActivity. onDestroy cancels the dialog, drops pending messages and nulls the list
 * view, so any message that still arrives is ignored.
 */
package com.synenex.activitycenter.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.synenex.AbsFragment;
import com.synenex.R;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.activitycenter.activity.BuildSportActivity;
import com.synenex.activitycenter.adapter.ActivityListAdapter;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.activitycenter.bean.BuildActivityParam;
import com.synenex.activitycenter.bean.SportActivityListParam;
import com.synenex.activitycenter.manger.ActivityCenterManager;
import com.synenex.core.CommonResponse;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：我建的活动
 * 
 */
public class MBuildActivityFragment extends AbsFragment {

	/**
	 * 界面事件标识
	 */
	private final int ACTIVITY_BUILD_LIST = 1;
	/**
	 * Message code for the response to a sign-up status change, which is handled by
	 * loadActivityStatus.
	 */
	private final int ACTIVITY_STATUS = 2;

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
	 * 我建的活动
	 */
	private PullAllRefreshListView mBuildPullAllRefreshListView;
	private PullAllRefreshListView.PullPathListView mBuildPullPathListView;
	private ActivityListAdapter mActivityBuildListAdapter;
	/**
	 * Rows loaded so far; its size is the paging offset and its indexes serve the click and
	 * long-click lookups.
	 */
	private List<ActivityDetail> mBuildList;

	/**
	 * 对话框
	 */
	private Dialog dialog;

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

	/**
	 * 是否已结束
	 */
	private boolean isEnd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept because onCreateView inflates with this inflater instead of the one it is passed.
		mInflater = LayoutInflater.from(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		mRoot = (ViewGroup) mInflater.inflate(
				R.layout.my_activity_pagerview, null);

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
		mProgress = (CircularProgress) mRoot.findViewById(R.id.progress);
		mEntityView = (LinearLayout) mRoot.findViewById(R.id.empty);

		// Uses the same layout and view ids as the joined-activities list.
		mBuildPullAllRefreshListView = (PullAllRefreshListView) mRoot.findViewById(R.id.jion_activity_listview);

		// 初始化我建的活动
		initBuildListView();

		// 加载数据
		queryBuildActivityList();
	}

	/**
	 * 初始化我建的活动列表
	 */
	private void initBuildListView() {
		mBuildList = new ArrayList<ActivityDetail>();
		mActivityBuildListAdapter = new ActivityListAdapter(getActivity(),
				mBuildList);

		mBuildPullPathListView = (PullAllRefreshListView.PullPathListView) mBuildPullAllRefreshListView.getRefreshableView();
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
				mActivityBuildListAdapter);
		animationAdapter.setAbsListView(mBuildPullPathListView);
		mBuildPullPathListView.setCanPull(false);
		mBuildPullAllRefreshListView.setAdapter(animationAdapter);
		mBuildPullAllRefreshListView.setOnRefreshListener(mOnRefreshListener);
		mBuildPullAllRefreshListView.setOnItemClickListener(mOnItemClickListener);
		// The long-click listener is set on the inner list view, not on the pull wrapper.
		mBuildPullPathListView.setOnItemLongClickListener(mOnItemLongClickListener);
	}

	/**
	 * 查询我建的活动
	 */
	private void queryBuildActivityList() {
		// After a load that left nothing to show, the adapter is flagged empty and the list is
		// replaced, so the offset restarts at 0.
		if (mActivityBuildListAdapter.isNull()) {
			mBuildList = new ArrayList<ActivityDetail>();
		}

		mEntityView.setVisibility(View.GONE);
		// Offset equals the rows already held. For example, one full page gives from = 15.
		int from = mBuildList == null ? 0 : mBuildList.size();
		SportActivityListParam param = new SportActivityListParam();
		param.setFrom(from);
		param.setMaxnum(COUNT);
		// Asks for this user's own activities, and the result returns with code 1 to loadJionList.
		mActivityCenterManager.queryMemberActivityList(getActivity(),
				param, activityHandler, ACTIVITY_BUILD_LIST);
	}

	/**
	 * 修改活动报名状态回调
	 * 
	 * @param resposne
	 */
	private void loadActivityStatus(CommonResponse resposne) {
		if (resposne.isSuccess()) {
			CommonUtil.showToast("修改报名状态成功");
			// The list is cleared so the reload asks from 0 and the row shows its new status.
			mBuildList.clear();
			queryBuildActivityList();
		} else {
			CommonUtil.showToast(resposne.getErrorTip());
		}
		// Progress was made visible when the status button was tapped, and it is hidden here
		// whether the change succeeded or failed.
		mProgress.setVisibility(View.GONE);
	}

	/**
	 * 加载我建的活动列表
	 * 
	 * @param resposne
	 * @param what
	 */
	private void loadJionList(CommonResponse resposne, int what) {
		isPullRefresh = false;

		if (isPullDown && mBuildList != null) {
			isPullDown = false;
			mBuildList.clear();
		}

		// Appends a non-empty page and refreshes the adapter. A failure keeps the current rows and
		// shows the error tip.
		if (resposne.isSuccess()) {
			@SuppressWarnings("unchecked")
			List<ActivityDetail> mBuildTempList = (List<ActivityDetail>) resposne
					.getData();
			int size = 0;

			if (mBuildTempList != null && mBuildTempList.size() > 0) {
				size = mBuildTempList.size();
				mBuildList.addAll(mBuildTempList);
			}
			if (size > 0) {
				mActivityBuildListAdapter.setNull(false);
				mActivityBuildListAdapter.refresh(mBuildList);
			}
		} else {
			CommonUtil.showToast(getActivity(), resposne.getErrorTip());
		}

		// With no rows, the empty view is shown, and tapping it retries from offset 0 with the
		// spinner visible.
		if (null == mBuildList || (null != mBuildList && mBuildList.size() <= 0)) {
			mBuildList = new ArrayList<ActivityDetail>();
			mActivityBuildListAdapter.setNull(true);
			mActivityBuildListAdapter.refresh(mBuildList);
			mEntityView.setVisibility(View.VISIBLE);
			mEntityView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mEntityView.setVisibility(View.GONE);
					mProgress.setVisibility(View.VISIBLE);
					queryBuildActivityList();
				}
			});
		}

		// Runs in every case, so the pull indicator and the spinner stop.
		mBuildPullAllRefreshListView.onRefreshComplete();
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
			// Clearing first makes the reload start from 0 and replace the rows.
			mBuildList.clear();
			queryBuildActivityList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!isPullRefresh) {
				isPullRefresh = true;
			}

			// Keeps the rows so the next page is appended.
			queryBuildActivityList();
		}
	};

	/**
	 * listview item click
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			// Positions above 0 drop by one to index mBuildList, so position 1 maps to index 0.
			// Out-of-range results are ignored.
			if (position != 0) {
				position--;
			}

			if (position < mBuildList.size() && position >= 0) {
				// False adds the "builder" extra to the detail screen.
				toDetailsActivity(mBuildList.get(position),false);
			}
		}
	};

	/**
	 * listview item longclick
	 */
	private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			if (position != 0) {
				position--;
			}

			if (position < mBuildList.size() && position >= 0) {
				ActivityDetail detail = mBuildList.get(position);
				// isEnd is set from the adapter's end label, and it must be set before the dialog
				// is built because showBiudActivityDialog reads it to hide buttons.
				String endays = mActivityBuildListAdapter.getEndays(detail);
				if (endays.equals("已结束")) {
					isEnd = true;
				} else {
					isEnd = false;
				}
				showBiudActivityDialog(mBuildList.get(position));
			}

			// Returning true consumes the long press, so the item click does not also fire.
			return true;
		}
	};

	/**
	 * 跳转到活动详情页面
	 * @param detail 活动实体
	 */
	private void toDetailsActivity(ActivityDetail detail,boolean isJionbtn) {
		// Shares the isToIntent guard with toBuildSportActivity, so only one screen opens until
		// onResume clears it.
		if (!isToIntent) {
			isToIntent = true;
			Intent mIntent = new Intent(getActivity(),
					ActivityDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("detail", detail.getActivityid());
			if (!isJionbtn) {
				mBundle.putBoolean("builder", true);
			}
			mIntent.putExtras(mBundle);
			startActivityForResult(mIntent, 0);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
			MobclickAgent.onEvent(getActivity(), "GWSport_Activity_User_Detail","用户列表-->活动详情");
		}
	}

	/**
	 * 长按某个活动调起的对话框
	 */
	public void showBiudActivityDialog(final ActivityDetail activityDetail) {
		View showView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialoge_edit_activity, null);
		// Held in a field so that the button handlers and onDestroy can cancel it.
		dialog = new Dialog(getActivity(), R.style.shareDialog);
		dialog.setContentView(showView);
		// 获得window对象及布局参数
		Window window = dialog.getWindow();
		// 宽度适应屏幕
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// The window fills the screen width and sits at the bottom of the screen.
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button btnStates = (Button) showView.findViewById(R.id.btnstate);
		String status = activityDetail.getStatus();
		// Status "Y" labels the button with the stop text and "N" with the start text. Any other
		// value keeps the layout's default label.
		if (!StringUtil.isEmpty(status) && status.equals("Y")) {
			btnStates.setText(R.string.activity_status_stop);
		} else if (!StringUtil.isEmpty(status) && status.equals("N")) {
			btnStates.setText(R.string.activity_status_start);
		}

		btnStates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mProgress.setVisibility(View.VISIBLE);
				// The result comes back with code ACTIVITY_STATUS and goes to loadActivityStatus,
				// which reloads the list on success.
				mActivityCenterManager.queryApplyActivityStatus(getActivity(),
						activityDetail.getActivityid(), activityHandler,
						ACTIVITY_STATUS);
				dialog.cancel();
				MobclickAgent.onEvent(getActivity(),
						"GWSport_Activity_User_Copy",
						"用户复制活动");
			}
		});

		Button btnEdit = (Button) showView.findViewById(R.id.btnedit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				// True keeps the activity id, so BuildSportActivity receives it as an edit of this
				// activity.
				toBuildSportActivity(activityDetail,true);
				MobclickAgent.onEvent(getActivity(),
						"GWSport_Activity_User_Edit",
						"用户编辑活动");
			}
		});

		Button btnCpy = (Button) showView.findViewById(R.id.btncopy);
		btnCpy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				// False leaves the activity id out, so only the other fields are carried over.
				toBuildSportActivity(activityDetail,false);
				MobclickAgent.onEvent(getActivity(),
						"GWSport_Activity_User_Copy",
						"用户复制活动");
			}
		});
		// For an ended activity, only the copy and cancel buttons remain visible, and the copy
		// button gets another background.
		if (isEnd) {
			btnStates.setVisibility(View.GONE);
			btnEdit.setVisibility(View.GONE);
			btnCpy.setBackgroundResource(R.drawable.table_item_xml);
		}

		Button btnCancle = (Button) showView.findViewById(R.id.btncanlce);
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});
	}

	/**
	 * 跳转到创建活动界面
	 * 
	 * @param detail
	 *            活动实体
	 * @param isEdit
	 *            是否修改
	 */
	private void toBuildSportActivity(ActivityDetail detail, boolean isEdit) {
		if (!this.isToIntent) {
			this.isToIntent = true;
			Intent mIntent = new Intent(getActivity(),
					BuildSportActivity.class);
			BuildActivityParam param = new BuildActivityParam();
			param.setTitle(detail.getTitle());
			param.setAddress(detail.getAddress());
			// Only an edit carries the id. A copy fills every other field but has no id.
			if (isEdit) {
				param.setActivityId(detail.getActivityid());
			}

			param.setCategory(detail.getItemname());
			setSportDatetime(param,detail);
			// String concatenation turns the item id into text for the param.
			param.setCategoryId("" + detail.getItemid());
			param.setContactWay(detail.getContactway());
			param.setContentDetail(detail.getSummary());
			param.setFeetype(detail.getStatus());
			param.setJoinForm(detail.getJoinform());
			param.setPriceInfo(detail.getPriceinfo());
			param.setPic(detail.getLogo());
			// The param travels as an intent extra, so BuildActivityParam must be Serializable or
			// Parcelable.
			mIntent.putExtra(BuildSportActivity.BUILD_ACTIVITY_KEY, param);
			startActivityForResult(mIntent, 0);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
		}
	}

	/**
	 * Builds each time as "date#weekday#time". For example, a start date D with weekday W and
	 * start time T gives "D#W#T". A parse failure is caught and printed. If the end date fails
	 * after the start succeeds, only the begin time is set.
	 */
	private void setSportDatetime(BuildActivityParam param,ActivityDetail detail) {
		// 活动起始时间
		try{
			Date date = DateUtil.parseStringToDate(detail.getStartdate());
			param.setBgTime(detail.getStartdate() + "#" + DateUtil.getCnWeek(date) + "#" + detail.getStarttime()); 
			
			// 活动结束时期
			date = DateUtil.parseStringToDate(detail.getEnddate());
			param.setEdTime(detail.getEnddate() + "#" + DateUtil.getCnWeek(date) + "#" + detail.getEndtime());
		}catch(Exception e) {
			e.printStackTrace();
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
			// After onDestroy nulls the list view, late messages are dropped here.
			if (mBuildPullAllRefreshListView == null) {
				return;
			}
			mBuildPullAllRefreshListView.isLoadingData = true;
			switch (what) {
			case ACTIVITY_BUILD_LIST:
				loadJionList((CommonResponse) msg.obj, what);
				break;
			case ACTIVITY_STATUS:
				loadActivityStatus((CommonResponse) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Clears the navigation guard so that details, edit and copy can open again after
		// returning.
		isToIntent = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a dialog that is still open so it is not left attached to a destroyed screen.
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		
		if (mBuildPullAllRefreshListView != null) {
			mBuildPullAllRefreshListView = null;
		}
		
		if (activityHandler != null) {
			// Passing null removes every pending message and callback for this handler before it
			// is released.
			activityHandler.removeCallbacksAndMessages(null);
			activityHandler = null;
		}
		
		if (mActivityBuildListAdapter != null) {
			// Lets the adapter release its own resources along with the fragment.
			mActivityBuildListAdapter.onDestroy();
		}
	}
}
