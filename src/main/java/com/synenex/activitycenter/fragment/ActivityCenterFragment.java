/*
 * Shows a paged list of activities under a header holding an auto-scrolling ad pager, a bonus
 * entry and a feedback entry. A full load runs in two steps: queryOfficialActivityList asks the
 * manager for ads, the handler hands the reply to loadActivityCommList, and that method shows the
 * ads and then calls queryActivityList, whose reply ends in loadList. The flag isPullRefresh is
 * set when a pull or stretch refresh starts and cleared only in loadList, so those triggers start
 * no second chain while one is pending. List scrolling drives the title bar look through the
 * helper and views passed to setActionBarHelper and setParentView, which must be set before the
 * list scrolls.
 */
package com.synenex.activitycenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.AbsFragment;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.AdActivity;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.activitycenter.adapter.ActivityListAdapter;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.activitycenter.bean.Advert;
import com.synenex.activitycenter.bean.SportActivityListParam;
import com.synenex.activitycenter.manger.ActivityCenterManager;
import com.synenex.adapter.AdPagerAdapter;
import com.synenex.core.CommonResponse;
import com.synenex.helper.ActionBarColorHelper;
import com.synenex.mview.viewpager.LoopViewPager;
import com.synenex.user.UserFeedbackActivity;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * [活动中心Fragment]
 */
public class ActivityCenterFragment extends AbsFragment implements View.OnClickListener {
	
	/**
	 * Page size sent as maxnum; each pull-up asks for up to this many more activities.
	 */
	private final int COUNT = 15; //默认获取场次个数
	/**
	 * Message code for the ad reply, routed by the handler to loadActivityCommList.
	 */
	private final int LOAD_RECOMMENDED_DATA = 2;   
	private final int LOAD_POPULAR_DATA = 3;
	/**
	 * Message code for the activity list reply, routed by the handler to loadList.
	 */
	private final int LOAD_POPULAR_LIST = 4;   //用来在热门推荐活动列表中取下一页数据
	/**
	 * Rows before the first activity; the click listener uses the same offset of 2.
	 */
	private final int HEADERCOUNT = 2; //列表头

	protected PullAllRefreshListView.PullPathListView mActivityListView; //活动列表
	private PullAllRefreshListView mPullRefreshListView; //下拉加载列表
	private ViewGroup mRoot;
	private LinearLayout mEntityView; //数据加载失败显示的页面
	private TextView mNoDataTxt; //无数据
	private CircularProgress mProgress; //初始加载
	private CircularProgress mUpdateProgress; //更新加载
	private List<ActivityDetail> mActivityList; //活动列表
	private ActivityListAdapter mActivityListAdapter;  //活动列表的适配器
	private List<Advert> mOfficialActivityList;  //推荐活动的列表
	private LayoutInflater mInflater;
	private AdPagerAdapter mAdPagerAdapter; //AD的适配器
	private LoopViewPager mHeaderADView; //广告轮播Viewpager
	private ActivityCenterManager mSportActivityManager = new ActivityCenterManager();
	private TextView mPopularTilt;  // 活动列表的头部

	private RelativeLayout mRlActionBar;  //头部title的背景
	private LinearLayout mEverydayBonusLayout; //赠票（红包）的整个布局

	/**
	 * Set when a load chain starts and cleared only in loadList; blocks pull and stretch refreshes
	 * from overlapping.
	 */
	private boolean isPullRefresh = false;  //是否正在刷新
	/**
	 * Tells loadList to drop the old list before appending, so a pull-down refresh replaces data
	 * instead of extending it.
	 */
	private boolean isPullDown; // 当前是否在下拉刷新
	/**
	 * Set before opening another screen and reset in onResume, so quick repeated taps open only
	 * one screen.
	 */
	private boolean isTo = false; // 是否正在跳转页面

	private ActionBarColorHelper actionBarColorHelper;  //titleBar的颜色渐变助手

	/**
	 * Distance the first row has scrolled above the list top, kept so onResume can restore the
	 * title bar colour.
	 */
	private int lastY; //滑动时距离顶部位置
	/**
	 * Height given to the ad pager, a quarter of the screen height, set in resetLogoViewHeight.
	 */
	private int logoHeight; //头部广告栏高度

	private View lineView;  //title下面线条
	private TextView titleView;  //titleBar的title
	private ImageView mAddImage;  //titleBar的添加活动按钮
	private ImageView mSearchRight;  //titleBar的搜索按钮

	public ActivityCenterFragment() {
		super();
	}

	public void setActionBarHelper(ActionBarColorHelper actionBarColorHelper) {
		this.actionBarColorHelper = actionBarColorHelper;
	}

	/**
	 * These views are used without null checks in onScroll whenever the helper is set, so both
	 * setters must be called before the list scrolls.
	 */
	public void setParentView(View lineView, TextView titleView, ImageView add, ImageView search) {
		this.lineView = lineView;
		this.titleView = titleView;
		this.mAddImage = add;
		this.mSearchRight = search;
	}

	private Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			// mProgress is nulled in onDestroy, so replies that arrive after the fragment is
			// destroyed are dropped here.
			if (mProgress == null) return;
			mPullRefreshListView.isLoadingData = true;
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
				case LOAD_RECOMMENDED_DATA: {
					loadActivityCommList((CommonResponse) msg.obj, what);
					break;
				}
				case LOAD_POPULAR_LIST: {
					loadList((CommonResponse) msg.obj, what);
					break;
				}
				default:
					break;

			}
		}
	};

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Clears both lists before asking for ads again; the ad reply then chains into the
			// activity query, which starts from offset 0.
			if (!isPullRefresh) {
				isPullRefresh = true;
				isPullDown = true;
				mOfficialActivityList.clear();
				mActivityList.clear();
				queryOfficialActivityList();
			}
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up only fetches the next page; queryActivityList uses the current list size as
			// the start offset.
			if (!isPullRefresh) {
				isPullRefresh = true;
				queryActivityList();
			}
		}

	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Positions 0 and 1 are header rows, so position 2 maps to index 0; clicks on a header
			// give p < 0 and are ignored.
			int p = position - 2;
			if (p >= 0) {
				ActivityDetail activityDetail = mActivityList.get(p);
				if (activityDetail != null) {
					String activityId = activityDetail.getActivityid();
					toDetailsActivity(activityId, null);
				}
				/**
				 * 友盟统计事件
				 */
				MobclickAgent.onEvent(getActivity(), "GWSport_Activity_List_Detail", "活动列表——>活动详情");

			}
		}

	};

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			//判断头部的广告栏达到指定的高度
			if (mHeaderADView.getHeight() >= logoHeight * 1.5) {
				if (!isPullRefresh) {
					isPullRefresh = true;
					isPullDown = true;
					mOfficialActivityList.clear();
					mActivityList.clear();
					mUpdateProgress.setVisibility(View.VISIBLE);
					queryOfficialActivityList();
				}
			}
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// The offset is only read while the header (row 0 or 1) is the first visible child,
			// since only then does its top reflect how far the ad pager scrolled away.
			if (firstVisibleItem == 0||firstVisibleItem == 1){
				View firstChild = absListView.getChildAt(0);
				if (firstChild != null) {
					if (actionBarColorHelper != null) {
						// lastY is the positive scroll distance; for a first child with top -50
						// and an ad height of 480, lastY is 50 and the bar stays transparent.
						lastY = -firstChild.getTop();
					// While the ad pager is still partly visible the title bar stays transparent
					// with gray icons and no title.
					if (-firstChild.getTop() < mHeaderADView.getHeight()) {
							lineView.getBackground().setAlpha(0);
							titleView.setVisibility(View.INVISIBLE);
							mSearchRight.setImageResource(R.drawable.search_gray);
							mAddImage.setImageResource(R.drawable.add_gray_icon);
							actionBarColorHelper.setActionBarBackgroundDrawable(0.0F,
										logoHeight);
					} else {
							titleView.setVisibility(View.VISIBLE);
							// Past the ad height the title shows, icons turn green and the line
							// and bar opacity follow the scrolled distance.
							lineView.getBackground().setAlpha(-firstChild.getTop()); 
							mSearchRight.setImageResource(R.drawable.search_green_icon);
							mAddImage.setImageResource(R.drawable.add_green_icon);
							actionBarColorHelper.setActionBarBackgroundDrawable(-firstChild.getTop(),
										logoHeight);
					}
					}
				}
			} else if (lastY < 0) {
				actionBarColorHelper.setActionBarBackgroundDrawable(-lastY,
						logoHeight);
			}
		}

	};


	/**
	 * Resets the refresh flag first so later pulls are accepted even if this reply failed.
	 */
	private void loadList(CommonResponse resposne, int type) {
		isPullRefresh = false;
		if (isPullDown && mActivityList != null) {
			isPullDown = false;
			mActivityList.clear();
		}
		int count = 0;
		// On success the new page is appended; the title and adapter refresh happen only when the
		// page holds at least one item.
		if (resposne.isSuccess()) {
			List<ActivityDetail> mActivityLists = (List<ActivityDetail>) resposne.getData();
			if (mActivityLists != null && mActivityLists.size() > 0) {
				count = mActivityLists.size();
				mActivityList.addAll(mActivityLists);
				mPopularTilt.setVisibility(View.VISIBLE);
			}
			if (count > 0) {
				mActivityListAdapter.setNull(false);
				mActivityListAdapter.refresh(mActivityList);
			}
		} else {
			CommonUtil.showToast(getActivity(), resposne.getErrorTip());
		}

		// With nothing to show, the adapter is put in its empty state and the empty view becomes a
		// retry button that reruns the full ad-then-list chain.
		if (mActivityList == null || mActivityList.size() <= 0) {
			mActivityList = new ArrayList<ActivityDetail>();
			mActivityListAdapter.setNull(true);
			mActivityListAdapter.refresh(mActivityList);
			mPopularTilt.setVisibility(View.GONE);
			mEntityView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					mEntityView.setVisibility(View.GONE);
					queryOfficialActivityList();
				}
			});
		}


		// The bonus layout is shown only once activities exist; otherwise the empty view is shown.
		if (mActivityList != null && mActivityList.size() > 0) {
			mEverydayBonusLayout.setVisibility(View.VISIBLE);
			mEntityView.setVisibility(View.GONE);
		} else {
			mEntityView.setVisibility(View.VISIBLE);
		}
		// Both the pull indicator and the two spinners are cleared here, since loadList ends every
		// load chain.
		mPullRefreshListView.onRefreshComplete();
		mProgress.setVisibility(View.GONE);

		mUpdateProgress.setVisibility(View.GONE);

	}

	/**
	 * Runs for both success and failure; on failure the list stays empty, so showAds clears the
	 * pager, and the activity query still follows.
	 */
	private void loadActivityCommList(CommonResponse resposne, int type) {
		List<Advert> activitycommdlist = new ArrayList<Advert>();
		if (resposne.isSuccess()) {
			activitycommdlist = (List<Advert>) resposne.getData();
			if ((activitycommdlist != null) && (activitycommdlist.size() > 0)) {
				LinearLayout mLayout = new LinearLayout(getActivity());
				mLayout.setOrientation(LinearLayout.HORIZONTAL);
				// Ads are appended to mOfficialActivityList, which the pull-down and stretch
				// refreshes clear before reloading.
				mOfficialActivityList.addAll(activitycommdlist);
			}
		} else {
			CommonUtil.showToast(getActivity(), resposne.getErrorTip());
		}
		showAds(activitycommdlist, mHeaderADView);
		queryActivityList();
	}

	/**
	 * 广告
	 *
	 * @param adData
	 * @param adViewPager
	 */
	private void showAds(List<Advert> adData, LoopViewPager adViewPager) {
		// A null list becomes empty so the pager adapter is cleared instead of keeping stale ads.
		if (adData == null) adData = new ArrayList<Advert>();
		// Errors here are printed and swallowed, so the caller still goes on to query the activity
		// list.
		try {
			((AdPagerAdapter) adViewPager.getRealAdapter()).setAdList(adData);
			adViewPager.getAdapter().notifyDataSetChanged();
			mHeaderADView.setCurrentItem(0);
			// Restarts rotation from the first page with a 10 second interval.
			adViewPager.startAutoScroll(10000);
			adViewPager.setInterval(10000L);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * scrollToTop
	 */
	@Override
	public void scrollToTop() {

	}

	/**
	 * Sent as the list type in every activity query.
	 */
	private String getType() {

		return "common";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = getActivity().getLayoutInflater();
		// The layout is inflated without a parent, and init builds views and starts the first ad
		// query before the view is returned.
		mRoot = (ViewGroup) mInflater.inflate(R.layout.activity_home, null);
		init();
		return mRoot;
	}

	/**
	 * Lists must exist before findView, since the adapter is built around mActivityList.
	 */
	private void init() {
		mOfficialActivityList = new ArrayList<Advert>();
		mActivityList = new ArrayList<ActivityDetail>();
		findView();
		queryOfficialActivityList();
	}

	private void queryActivityList() {
		// When the adapter is in its empty state the list is replaced so the offset starts at 0.
		if (mActivityListAdapter.isNull()) mActivityList = new ArrayList<ActivityDetail>();
		// The start offset is the number of activities already loaded; after two full pages it is
		// 30, asking for items 30 to 44.
		int count = mActivityList == null ? 0 : mActivityList.size();
		SportActivityListParam param = new SportActivityListParam();
		param.setFrom(count);
		param.setMaxnum(COUNT);
		param.setType(getType());
		mSportActivityManager.queryActvityList(getActivity(), param, activityHandler, LOAD_POPULAR_LIST);

	}

	private void queryOfficialActivityList() {
		// Shows the main spinner; loadList hides it when the chain finishes.
		mProgress.setVisibility(View.VISIBLE);
		mSportActivityManager.queryCommendList(getActivity(), activityHandler, LOAD_RECOMMENDED_DATA);
	}

	private void findView() {
		mActivityListAdapter = new ActivityListAdapter(getActivity(), mActivityList);
		mAdPagerAdapter = new AdPagerAdapter(getActivity());
		mRlActionBar = (RelativeLayout) mRoot.findViewById(R.id.rel_titlebar);
		mRlActionBar.setBackgroundResource(R.color.theme);

		//head
		View headerView = mInflater.inflate(R.layout.sport_activity_header, null);
		//广告
		mHeaderADView = (LoopViewPager) headerView.findViewById(R.id.home_header_ad_view);
		headerView.findViewById(R.id.red_packet_layout).setOnClickListener(this);
		headerView.findViewById(R.id.user_feedback_layout).setOnClickListener(this);
		mHeaderADView.setAdapter(mAdPagerAdapter);
		mHeaderADView.setPageMargin(1);
		mHeaderADView.setCurrentItem(0);
		mHeaderADView.setAutoScrollDurationFactor(5.0);
		mAdPagerAdapter.setOnADItemClickListener(onADItemClickListener);
		mEverydayBonusLayout = (LinearLayout) headerView.findViewById(R.id.everydayBonus_layout);

		mUpdateProgress = (CircularProgress) headerView.findViewById(R.id.smallprogress);

		mPopularTilt = (TextView) headerView.findViewById(R.id.popular_activities_title);

		mPullRefreshListView = (PullAllRefreshListView) mRoot.findViewById(R.id.sport_activity_listview);
		// Pull-up works through this mode; reloads from the top come from stretching the ad
		// header, handled in onScrollStateChanged.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mProgress = (CircularProgress) mRoot.findViewById(R.id.progress);
		mEntityView = (LinearLayout) mRoot.findViewById(R.id.empty);
		mNoDataTxt = (TextView) mRoot.findViewById(R.id.no_data_tv);
		mNoDataTxt.setText("暂无");

		mActivityListView = (PullAllRefreshListView.PullPathListView) mPullRefreshListView.getRefreshableView();
		// The header row is not selectable, so taps on it reach only its own clickable children.
		mActivityListView.addHeaderView(headerView, Boolean.valueOf(false), false);
		mActivityListView.setPullPathView(mHeaderADView, mHeaderADView);

		// The list adapter is wrapped so rows animate in from the bottom.
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mActivityListAdapter);
		animationAdapter.setAbsListView(mActivityListView);
		mPullRefreshListView.setAdapter(animationAdapter);
		mPullRefreshListView.setOnRefreshListener(mOnRefreshListener2);
		mPullRefreshListView.setOnItemClickListener(mOnItemClickListener);
		mActivityListView.setOnScrollListener(mOnScrollListener);

		// Must run after mActivityListView is assigned, since it sets the list's default header
		// height.
		resetLogoViewHeight(mHeaderADView);
	}

	protected void resetLogoViewHeight(LoopViewPager mHeaderADView) {

		int h = App.getScreenHeight();
		// Multiplying before dividing keeps precision; a 1920 px screen gives 480.
		logoHeight = h * 2 / 8;

		ViewGroup.LayoutParams layoutParams = mHeaderADView.getLayoutParams();
		layoutParams.height = logoHeight;
		mHeaderADView.setLayoutParams(layoutParams);
		mActivityListView.setDefault_height(logoHeight);
	}

	private AdPagerAdapter.OnADItemClickListener onADItemClickListener = new AdPagerAdapter.OnADItemClickListener() {
		@Override
		public void onItemClick(Advert activityCommendDetail) {
			if (activityCommendDetail != null) {
				String activityId = activityCommendDetail.getActivityid();
				String linkurl = activityCommendDetail.getLink();
				String shatrTitle = activityCommendDetail.getTitle();
				String logo = activityCommendDetail.getLogo();
				// Ads tied to an activity open its detail screen with the ad logo; others open the
				// ad link in a web screen with sharing on.
				if (StringUtil.isNotBlank(activityId)) {
					toDetailsActivity(activityId, logo);
				} else {
					toAdActivity(linkurl, shatrTitle, logo);
				}
			}
		}
	};

	private void toAdActivity(String url, String shatrTitle, String logo) {
		// Passes the title and logo as share data as well as the page title.
		if (!isTo) {
			isTo = true;
			Intent mIntent = new Intent(getActivity(), AdActivity.class);
			mIntent.putExtra("link", url);
			mIntent.putExtra("title", shatrTitle);
			mIntent.putExtra("share", true);
			mIntent.putExtra("share_title", shatrTitle);
			mIntent.putExtra("share_logo", logo);
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
			MobclickAgent.onEvent(getActivity(), "GWSport_Activity_Detail_WebPush", "活动介绍H5—>场馆详情");
		}
	}

	private void toDetailsActivity(String id, String adLogo) {
		if (!isTo) {
			isTo = true;
			Intent mIntent = new Intent(getActivity(), ActivityDetailActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("detail", id);
			mBundle.putString("logo", adLogo);
			mIntent.putExtras(mBundle);
			// Started for a result so onActivityResult can copy updated counts back into the list.
			startActivityForResult(mIntent, 0);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables navigation once this screen is visible again.
		isTo = false;
		if (mHeaderADView != null) {
			mHeaderADView.startAutoScroll(10000);
		}

		if (actionBarColorHelper != null) {
			// Restores the title bar colour from the last recorded scroll offset.
			actionBarColorHelper.setActionBarBackgroundDrawable(
					lastY, logoHeight);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (mHeaderADView != null) {
			// Stops ad rotation while the fragment is not visible; onResume restarts it.
			mHeaderADView.stopAutoScroll();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHeaderADView != null) {
			mHeaderADView.stopAutoScroll();
		}
		if (mUpdateProgress != null) {
			// Nulling mProgress makes the handler ignore replies that arrive later.
			mUpdateProgress = null;
		}
		if (mProgress != null) {
			mProgress = null;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 0 with data is used; the detail screen's updated activity is read from
		// the extra.
		if (resultCode == 0 && data != null) {
			ActivityDetail mActivityDetail = data.getParcelableExtra("ACTIVITY_DETAIL_KEY");
			if (mActivityDetail != null) {
				// The first activity with the same id gets the new member and collection counts,
				// then the loop stops.
				for (int i = 0; i < mActivityList.size(); i++) {
					if (mActivityList.get(i).getActivityid().equals(mActivityDetail.getActivityid())) {
						if (i < mActivityList.size()) {
							mActivityList.get(i).setMembercount(mActivityDetail.getMembercount());
							mActivityList.get(i).setCollectedtimes(mActivityDetail.getCollectedtimes());
							mActivityListAdapter.notifyDataSetChanged();
						}
						return;
					}
				}
			}
		}
	}


	/**
	 * 红包界面
	 */
	public void goRedPacket() {
		// Opens the bonus page in the web screen, with flags asking for login and a bound phone
		// and with sharing off.
		if (!isTo) {
			isTo = true;
			Intent intent = new Intent(getActivity(), AdActivity.class);
			intent.putExtra("title", "领红包");
			intent.putExtra("link", "http://m.sports-portal.example/touch/app/point/index.xhtml");
			intent.putExtra("login", true);
			intent.putExtra("share", false);
			intent.putExtra("bindphone", true);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
		}
	}

	public void goUserFreeBack() {//意见反馈页面
		// Opens the feedback screen unless another navigation is pending; it does not set isTo
		// itself.
		if (!isTo) {
			Intent it = new Intent(getActivity(), UserFeedbackActivity.class);
			startActivity(it);
			getActivity().overridePendingTransition(R.anim.push_translate_in_right, 0);
		}
	}


	@Override
	public void onClick(View v) {
		// Dispatches taps from the two header entries registered in findView.
		switch (v.getId()) {
			case R.id.red_packet_layout://领红包
				goRedPacket();
				break;
			case R.id.user_feedback_layout://意见反馈
				goUserFreeBack();
				break;
		}
	}
}
