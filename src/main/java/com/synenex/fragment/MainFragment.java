/*
 * Home screen with a pull-to-refresh list. Its header holds a sport project grid, an
 * auto-scrolling ad pager and a horizontal strip of recommended items, and the activity adverts
 * make up the list rows. Loading runs as a chain through activityHandler: init queries the
 * projects and the banner ads, the banner result starts the recommended query, that result starts
 * the activity list query, and the list result schedules an upgrade check three seconds later.
 * Every manager call is given activityHandler and a what code, and the handler casts msg.obj to
 * CommonResponse. The flags isPullRefresh, isPullDown and isToDteail are shared by the refresh
 * listeners, the loaders and the navigation methods.
 */
package com.synenex.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.synenex.AbsFragment;
import com.synenex.App;
import com.synenex.Constant;
import com.synenex.R;
import com.synenex.activity.AdActivity;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.activitycenter.bean.Advert;
import com.synenex.activitycenter.manger.ActivityCenterManager;
import com.synenex.adapter.AdPagerAdapter;
import com.synenex.adapter.OfficialActivityAdapter;
import com.synenex.adapter.SportAdapter;
import com.synenex.bean.sport.SportProject;
import com.synenex.bean.sys.SysAppUpgradeInfo;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.helper.ActionBarColorHelper;
import com.synenex.manager.SportManager;
import com.synenex.manager.UpgradeManager;
import com.synenex.mview.MHorizontalScrollView;
import com.synenex.mview.PromptMsgDialog;
import com.synenex.mview.roundimageview.RoundedImageView;
import com.synenex.mview.viewpager.LoopViewPager;
import com.synenex.util.CommonUtil;
import com.synenex.util.HorizontalScrollViewUITools;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends AbsFragment {

	private ViewGroup mRoot;

	private ActionBarColorHelper actionBarColorHelper;

	private RelativeLayout mRlActionBar;

	private PullAllRefreshListView mPullRefreshListView;

	protected PullAllRefreshListView.PullPathListView mActivityListView;

	private CircularProgress mProgress;

	private LinearLayout mEntityView;

	private GridView mGridView;

	private RelativeLayout mRlADView;

	private RelativeLayout mRlCommView;

	/**
	 * Grid data. It starts as the default project list and is replaced in place by loadProject, so
	 * mProjectAdapter keeps pointing at the same list.
	 */
	private ArrayList<SportProject> mPorjectList;

	/**
	 * Items of the horizontal recommended strip. loadActivityCommList replaces the reference with
	 * the response data, and the click listeners read it by child index.
	 */
	private List<Advert> mActivityCommendList;

	private SportAdapter mProjectAdapter;

	private OfficialActivityAdapter mOfficialActivityAdapter;

	private LayoutInflater mInflater;

	private final int COUNT = 15;
	private final int LOAD_ACTIVITY_DATA = 1;
	private final int LOAD_RECOMMENDED_DATA = 2;
	private final int LOAD_POPULAR_DATA = 3;
	private LoopViewPager mHeaderADView;
	private AdPagerAdapter mAdPagerAdapter;

	private TextView mNoDataTxt;

	private TextView mFavorableTitle;

	/**
	 * Rows of the main list. Clicks index into it after subtracting HEADERCOUNT, and loadList and
	 * queryActivityList may swap it for a new empty list.
	 */
	private List<Advert> mActivityList;

	private LinearLayout mHorizontalScrollLayout;

	private final int LOAD_POPULAR_LIST = 4;

	private final int LOAD_PROJECT_LIST = 5;
	private final int CHECK_VERSION = 6;
	private final int SEND_CHECK_VERSION = 7;

	// 列表头部视图数量
	private final int HEADERCOUNT = 2;

	/**
	 * Title above the main list, shown only while there are activity rows.
	 */
	private TextView mPopularTilt;

	private ActivityCenterManager mSportActivityManager = new ActivityCenterManager();

	private UpgradeManager upgradeManager = new UpgradeManager(getActivity());

	private PromptMsgDialog promptMsgDialog;

	/**
	 * Set by a pull-down so the loaders know the results are a refresh. loadList and
	 * loadActivityCommList clear it.
	 */
	private boolean isPullDown;

	/**
	 * Guards the pull listeners so that a second pull is ignored while one is running. It is set
	 * by the pull callbacks and cleared at the start of loadList.
	 */
	private boolean isPullRefresh = false;

	/**
	 * Blocks a second navigation from a quick double tap until onResume clears it.
	 */
	private boolean isToDteail = false;

	/**
	 * Number of banner ads from the last successful banner response. loadList shows the empty view
	 * only when both this and the activity list are empty.
	 */
	private int mADSize = 0;

	// 联动回调
	public interface toFragmentClickListener {
		/**
		 * 
		 * @param projectId
		 *            项目id
		 * 
		 */
		void toFragmentClick(int type, String projectId);
	}

	/**
	 * After the first successful upgrade response sets this, later responses never show the dialog
	 * again.
	 */
	private boolean isVersionDialoge = false;

	/**
	 * Single dispatcher for every asynchronous result and for the delayed upgrade trigger. Each
	 * what code is routed to its loader, and the loaders start the next query in the chain.
	 */
	private Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null activity means the fragment is detached. Results that arrive then are dropped
			// before any view is touched.
			if (getActivity() == null) {
				return;
			}
			mPullRefreshListView.isLoadingData = true;
			super.handleMessage(msg);
			switch (msg.what) {
			// 加载推荐的活动数据
			case LOAD_ACTIVITY_DATA:
				loadCommList((CommonResponse) msg.obj);
				break;
			// 加载精彩的推荐数据
			case LOAD_RECOMMENDED_DATA:
				loadActivityCommList((CommonResponse) msg.obj);
				break;
			case LOAD_POPULAR_LIST:
				loadList((CommonResponse) msg.obj);
				break;
			case LOAD_PROJECT_LIST:
				loadProject((CommonResponse) msg.obj);
				break;
			case CHECK_VERSION:
				checkVersionCallback((CommonResponse) msg.obj);
				break;

			case SEND_CHECK_VERSION:
				toUpgrad();
				break;
			}
		}

	};

	public void setActionBarHelper(ActionBarColorHelper actionBarColorHelper) {
		this.actionBarColorHelper = actionBarColorHelper;

	}

	/**
	 * The defaults stay in place on failure or on an empty list. A non-empty list replaces them,
	 * and the adapter is notified.
	 */
	private void loadProject(CommonResponse resposne) {

		if (resposne.isSuccess()) {

			@SuppressWarnings("unchecked")
			List<SportProject> list = (List<SportProject>) resposne.getData();

			if (null != list && list.size() > 0) {

				mPorjectList.clear();
				mPorjectList.addAll(list);
				mProjectAdapter.notifyDataSetChanged();

			}

		} else {
			CommonUtil.showToast(getActivity(), resposne.getErrorTip());
		}

	}

	/**
	 * Ends the loading chain. It fills or empties the activity rows, hides the spinner, finishes
	 * the pull indicator and schedules the upgrade check.
	 */
	private void loadList(final CommonResponse resposne) {
		// Clearing the flag here reopens the pull listeners for the next pull, whether this load
		// came from a pull or from the chain.
		isPullRefresh = false;
		if (isPullRefresh || isPullDown && mActivityList != null) {
			isPullDown = false;
			mActivityList.clear();
			isPullRefresh = false;
		}
		if (resposne.isSuccess()) {
			// 这里为活动数据
			@SuppressWarnings("unchecked")
			List<Advert> list = (List<Advert>) resposne.getData();

			int size = 0;

			if (null != list && list.size() > 0) {

				size = list.size();

				// Contents are copied into the existing list rather than the reference being
				// replaced, so the row-click handler and the adapter read the same data.
				mActivityList.clear();
				mActivityList.addAll(list);
				mPopularTilt.setVisibility(View.VISIBLE);

			}

			if (size > 0) {
				mOfficialActivityAdapter.setNull(false);
				mOfficialActivityAdapter.refresh(mActivityList);
			}

		} else {

			CommonUtil.showToast(getActivity(), resposne.getErrorTip());
		}

		// 判断无活动

		if ((null == mActivityList || mActivityList.size() <= 0)) {
			// A new empty list is installed, and the adapter is put in its empty state with the
			// title hidden.
			mActivityList = new ArrayList<Advert>();
			mOfficialActivityAdapter.setNull(true);
			mOfficialActivityAdapter.refresh(mActivityList);
			mPopularTilt.setVisibility(View.GONE);
			// The empty view restarts the whole chain from the banner query when tapped, hiding
			// itself first.
			mEntityView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mEntityView.setVisibility(View.GONE);
					// 点击重新加载
					queryCommendList();
				}
			});

			// 无活动且无广告
			if ((null == mActivityList || mActivityList.size() <= 0)
					&& mADSize == 0) {
				// 无数据
				mEntityView.setVisibility(View.VISIBLE);
			}
		}

		mProgress.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();

		// Each time the list loads, this queues the upgrade trigger for three seconds later.
		// toUpgrad itself ensures the check is started only while Constant.istoUpgrad is false.
		activityHandler.sendEmptyMessageDelayed(SEND_CHECK_VERSION, 3000);

	}

	/**
	 * Rebuilds the horizontal strip from the response and then always continues the chain with
	 * queryActivityList, even on failure.
	 */
	@SuppressWarnings("unchecked")
	private void loadActivityCommList(final CommonResponse resposne) {

		if (isPullDown && mActivityCommendList != null) {
			isPullDown = false;
		}
		if (resposne.isSuccess()) {
			if (mActivityCommendList != null) {
				mActivityCommendList.clear();
			}
			// Old children are removed before the rebuild, so a refresh never appends duplicates
			// to the strip.
			mHorizontalScrollLayout.removeAllViews();

			mActivityCommendList = (List<Advert>) resposne.getData();

			if (null != mActivityCommendList && mActivityCommendList.size() > 0) {

				mFavorableTitle.setVisibility(View.VISIBLE);

				LinearLayout rootLayout = new LinearLayout(getActivity());

				rootLayout.setOrientation(LinearLayout.HORIZONTAL);

				for (Advert advert : mActivityCommendList) {

					LinearLayout serveLayout = new LinearLayout(getActivity());
					serveLayout.setOrientation(LinearLayout.HORIZONTAL);
					mInflater.inflate(R.layout.horizontal_list_item,
							serveLayout);

					RoundedImageView roundedImageViewLeft = (RoundedImageView) serveLayout
							.findViewById(R.id.img_list_item);

					// Each item is about two thirds of the screen wide. For example, on a 1080 px
					// screen this is 540 + 180 = 720 px, so the next item peeks in at the edge.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							App.getScreenWidth() / 2 + App.getScreenWidth() / 6,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					// The default image is shown both while the logo loads and if the load fails.
					ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
							roundedImageViewLeft,
							R.drawable.default_activity,
							R.drawable.default_activity);

					// 设置宽高设置
					CommonDataLoader
							.getInstance(getActivity())
							.getmImageLoader()
							.get(advert.getLogo(), imageListener,
									App.getScreenWidth(),
									CommonUtil.dip2px(getActivity(), 200.0F));

					// Children are added in list order. horizontalOnClickListener relies on child
					// i matching advert i.
					mHorizontalScrollLayout.addView(serveLayout, layoutParams);
				}

				// This must run after every child is added, because it looks children up by index.
				horizontalOnClickListener();
				mRlCommView.setVisibility(View.VISIBLE);

			} else {
				// 隐藏精彩推荐
				mRlCommView.setVisibility(View.GONE);
			}
		} else {
			CommonUtil.showToast(getActivity(), resposne.getErrorTip());
		}

		queryActivityList();
	}

	/**
	 * 精彩推荐
	 */
	private void horizontalOnClickListener() {

		// A recommended item opens the activity detail when it has an activity id, otherwise the
		// ad page when it has a link. The analytics event is logged in either case.
		for (int i = 0; null != mHorizontalScrollLayout
				&& i < mActivityCommendList.size(); i++) {

			LinearLayout layout = (LinearLayout) mHorizontalScrollLayout
					.getChildAt(i);
			// The index is copied into a final local so that each listener captures its own
			// position.
			final int position = i;
			RoundedImageView roundedImageViewLeft = (RoundedImageView) layout
					.findViewById(R.id.img_list_item);
			roundedImageViewLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Advert detail = mActivityCommendList.get(position);

					if (StringUtil.isNotBlank(detail.getActivityid())) {

						toDetailsActivity(mActivityCommendList.get(position)
								.getActivityid(), mActivityCommendList
								.get(position).getLogo());

					} else if (StringUtil.isNotBlank(detail.getLink())) {

						toAdActivity(detail.getLink(), detail.getTitle(),detail.getLogo());

					}

					MobclickAgent.onEvent(getActivity(),"GWSport_Activity_List_Ad",
							"活动列表——>广告详情");

				}
			});
		}
	}

	/**
	 * Handles the banner response and then always moves on to the recommended query. On failure
	 * mADSize keeps its previous value.
	 */
	@SuppressWarnings("unchecked")
	private void loadCommList(final CommonResponse resposne) {

		if (resposne.isSuccess()) {

			List<Advert> list = (List<Advert>) resposne.getData();

			// 有广告
			if (null != list && list.size() > 0) {

				this.showAds(list, mHeaderADView);

				mRlADView.setVisibility(View.VISIBLE);

				// 无广告
			} else {

				list = new ArrayList<Advert>();

				mRlADView.setVisibility(View.GONE);
			}

			// Records 0 when the response has no ads, because the list was replaced by an empty
			// one.
			mADSize = list.size();

		} else {

			mRlADView.setVisibility(View.GONE);
			CommonUtil.showToast(getActivity(), resposne.getErrorTip());
		}

		queryActivityCommendList();
	}

	/**
	 * Gives the ads to the wrapped real adapter and then notifies the outer looping adapter. The
	 * pager is reset to the first page, and it auto-scrolls every 10000 ms.
	 */
	private void showAds(List<Advert> ads, final LoopViewPager adView) {

		if (null != ads && ads.size() > 0) {
			try {

				adView.setVisibility(View.VISIBLE);

				((AdPagerAdapter) adView.getRealAdapter()).setAdList(ads);

				adView.getAdapter().notifyDataSetChanged();

				mHeaderADView.setCurrentItem(0);

				adView.startAutoScroll(10000);
				adView.setInterval(10000);
			} catch (Exception e) {

				// Any exception while filling the banner is only printed, so the caller still
				// continues the loading chain.
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onBackPressed() {

		return false;

	}

	@Override
	public void scrollToTop() {
		// Makes the action bar fully transparent by setting its background alpha to 0.
		if (actionBarColorHelper != null) {
			actionBarColorHelper.setActionBarBackgroundDrawableAlpha(0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflater is kept because findView and loadActivityCommList inflate views later.
		mInflater = inflater;

		// The major version before the first dot is parsed. For example, "5.1" gives 5 and "10"
		// gives 10, and both select fragment_main_5_0.
		if (Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]) >= 5) {

			mRoot = (ViewGroup) mInflater
					.inflate(R.layout.fragment_main_5_0, null);
		} else {
			mRoot = (ViewGroup) mInflater.inflate(R.layout.fragment_main, null);
		}

		init();

		return mRoot;
	}

	private void init() {

		// The lists are created before findView, because the activity adapter is constructed
		// around mActivityList.
		mActivityCommendList = new ArrayList<Advert>();
		mActivityList = new ArrayList<Advert>();
		findView();
		// The project grid and the banner chain are queried independently; their results can
		// arrive in either order.
		queryProject();
		queryCommendList();

	}

	/**
	 * 查询默认的项目
	 */
	private void queryProject() {

		SportManager sportManager = new SportManager();
		sportManager.loadSportProjectItemList(getActivity(), activityHandler,
				LOAD_PROJECT_LIST);
	}

	private String getType() {

		String type = "";
		type = "gewa";

		return type;
	}

	/**
	 * 查询活动列表信息
	 */
	private void queryActivityList() {

		// While the adapter is in its empty state, a fresh list is installed before the query. The
		// result comes back to loadList through LOAD_POPULAR_LIST.
		if (mOfficialActivityAdapter.isNull()) {
			mActivityList = new ArrayList<Advert>();
		}
		mSportActivityManager.queryCommendList(getActivity(), activityHandler,
				LOAD_POPULAR_LIST);

	}

	/**
	 * 查询首页轮播显示图片信息
	 */
	private void queryCommendList() {

		// Starts the loading chain at the banner ads.
		mSportActivityManager.queryIndexCommendList(getActivity(),
				activityHandler, LOAD_ACTIVITY_DATA);

		// The centered spinner is shown only on the initial or retry load; during a pull the pull
		// indicator is used instead. loadList hides it again.
		if (!isPullRefresh) {
			mProgress.setVisibility(View.VISIBLE);
		}

	}

	private void queryActivityCommendList() {

		mSportActivityManager.queryActvityCommendList(getActivity(),
				activityHandler, LOAD_RECOMMENDED_DATA);
	}

	private void findView() {

		mOfficialActivityAdapter = new OfficialActivityAdapter(getActivity(),
				mActivityList);

		mAdPagerAdapter = new AdPagerAdapter(getActivity());

		mRlActionBar = (RelativeLayout) mRoot.findViewById(R.id.rel_titlebar);

		mRlActionBar.setBackgroundResource(R.color.theme);

		mPullRefreshListView = (PullAllRefreshListView) mRoot
				.findViewById(R.id.sport_activity_listview);

		// BOTH enables pull-down, which reloads everything, and pull-up, which reloads only the
		// activity list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mActivityListView = (PullAllRefreshListView.PullPathListView) mPullRefreshListView
				.getRefreshableView();
		mActivityListView.setCanPull(false);

		View headerView = mInflater.inflate(R.layout.sport_main_header, null);

		mFavorableTitle = (TextView) headerView
				.findViewById(R.id.recommended_activities_title);

		mGridView = (GridView) headerView.findViewById(R.id.sport_gridview);

		// The grid shows the default projects until loadProject receives the server list.
		mPorjectList = SportManager.getDefaultMianSportProjectList();

		mProjectAdapter = new SportAdapter(getActivity(), mPorjectList);

		mGridView.setAdapter(mProjectAdapter);

		mGridView.setOnItemClickListener(mProjectOnItemClickListener);
		// 头部广告视图
		mHeaderADView = (LoopViewPager) headerView
				.findViewById(R.id.home_header_ad_view);

		mHeaderADView.isScroll(true);

		mHeaderADView.setAdapter(mAdPagerAdapter);

		mAdPagerAdapter.setType(1);
		mAdPagerAdapter.setCornerRadius(0.0F);
		mHeaderADView.setPageMargin(5);
		mHeaderADView.setCurrentItem(0);
		mHeaderADView.setAutoScrollDurationFactor(10.0);
		mAdPagerAdapter.setOnADItemClickListener(onADItemClickListener);

		mRlADView = (RelativeLayout) headerView
				.findViewById(R.id.rel_sport_activity_image);

		mRlCommView = (RelativeLayout) headerView
				.findViewById(R.id.rel_commended_activity_image);

		mPopularTilt = (TextView) headerView
				.findViewById(R.id.popular_activities_title);

		mHorizontalScrollLayout = (LinearLayout) headerView
				.findViewById(R.id.horizontalScrollViewLayout);

		MHorizontalScrollView scrollView = (MHorizontalScrollView) headerView
				.findViewById(R.id.horizontalScrollView);
		HorizontalScrollViewUITools
				.elasticPadding(scrollView, App.getScreenWidth() / 2);
		scrollView.setVerticalScrollBarEnabled(true);

		mProgress = (CircularProgress) mRoot.findViewById(R.id.progress);
		mEntityView = (LinearLayout) mRoot.findViewById(R.id.empty);
		mNoDataTxt = (TextView) mRoot.findViewById(R.id.no_data_tv);
		mNoDataTxt.setText("暂无");
		// The header sits above the activity rows, so row positions are offset by HEADERCOUNT in
		// the item click handler.
		mActivityListView.addHeaderView(headerView);

		mActivityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView lv, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The activity adapter is wrapped for the swing-in row animation, and the wrapper is set
		// on the pull list.
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
				mOfficialActivityAdapter);

		animationAdapter.setAbsListView(mActivityListView);
		mPullRefreshListView.setAdapter(animationAdapter);
		mPullRefreshListView.setDividerPadding(10);
		mPullRefreshListView.setDividerDrawable(new ColorDrawable(Color.GRAY));
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pull-down marks the load as a refresh and restarts the full chain from
						// the banner.
						if (!isPullRefresh) {

							isPullRefresh = true;

							isPullDown = true;
							queryCommendList();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pull-up reloads only the activity list and does not touch the banner or
						// the recommended strip.
						if (!isPullRefresh) {
							isPullRefresh = true;
							queryActivityList();

						}

					}
				});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Converts a list position to an index in mActivityList. For example, position 3
				// gives index 1, and positions 0 and 1 give negative values, which are ignored.
				int i = position - HEADERCOUNT;
				if (i >= 0) {
					Advert advert = mActivityList.get(i);
					if (null != advert && StringUtil.isNotBlank(advert.getActivityid())) {

						toDetailsActivity(advert.getActivityid(),
								advert.getLogo());

					} else if (StringUtil.isNotBlank(advert.getLink())) {
						toAdActivity(advert.getLink(), advert.getTitle(),
								advert.getLogo());
					}

					MobclickAgent.onEvent(getActivity(),
							"GWSport_Activity_List_Detail", "活动列表——>活动详情");
				}
			}

		});
	}

	/**
	 * 到活动详情界面
	 */
	private void toDetailsActivity(String id,String logo) {

		// Skipped when a navigation is already pending or the id is blank. It passes the id as
		// "detail" and the logo as "logo", and starts the detail screen with request code 0.
		if (!isToDteail && StringUtil.isNotBlank(id)) {

			isToDteail = true;
			Intent mIntent = new Intent(getActivity(),
					ActivityDetailActivity.class);
			Bundle mBundle = new Bundle();

			mBundle.putString("detail", id);
			mBundle.putString("logo", logo);

			mIntent.putExtras(mBundle);

			startActivityForResult(mIntent, 0);
			getActivity().overridePendingTransition(
					R.anim.push_translate_in_right, 0);
		}

	}

	/**
	 * 到广告界面
	 * 
	 */
	private void toAdActivity(String url, String shatrTitle,String logo) {

		// Unlike the detail path, the link is not checked for blank here. It opens the ad page
		// with sharing enabled, using the title for both the page and the share title.
		if (!isToDteail) {

			isToDteail = true;

			Intent mIntent = new Intent(getActivity(), AdActivity.class);
			mIntent.putExtra("link", url);
			mIntent.putExtra("title", shatrTitle);
			// 显示分享
			mIntent.putExtra("share", true);
			// 分享标题
			mIntent.putExtra("share_title", shatrTitle);
			mIntent.putExtra("share_logo", logo);
			startActivity(mIntent);
			// 跳转动画
			getActivity().overridePendingTransition(
					R.anim.push_translate_in_right, 0);

			MobclickAgent.onEvent(getActivity(),
					"GWSport_Activity_Detail_WebPush", "活动介绍H5—>场馆详情");

		}

	}

	private AdapterView.OnItemClickListener mProjectOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long id) {

			// Only acts when the host activity implements toFragmentClickListener.
			if (getActivity() instanceof toFragmentClickListener) {

				String projectId = mPorjectList.get(i).getItemid();

				// 最后一项为全部
				if (i == mPorjectList.size() - 1) {
					projectId = "";
				}
				((toFragmentClickListener) getActivity()).toFragmentClick(0, projectId);
			}

		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);

	}

	@Override
	public void onResume() {

		super.onResume();

		// Clearing the flag re-enables navigation after returning from a detail or ad screen.
		isToDteail = false;

		if (mHeaderADView != null) {
			// Auto-scroll is restarted here because onPause stops it.
			mHeaderADView.startAutoScroll(10000);
		}

		if (actionBarColorHelper != null) {
			actionBarColorHelper.actionBarBackground(R.color.white);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mHeaderADView != null) {
			mHeaderADView.stopAutoScroll();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pending messages are removed, including the delayed upgrade trigger, so no loader runs
		// after destruction.
		activityHandler.removeCallbacksAndMessages(null);

		if (mHeaderADView != null) {
			mHeaderADView.stopAutoScroll();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (mHeaderADView != null) {
			mHeaderADView.stopAutoScroll();
		}

	}

	/**
	 * Banner clicks prefer the activity id. Otherwise any non-null link opens the ad page, without
	 * the blank check used for rows.
	 */
	private AdPagerAdapter.OnADItemClickListener onADItemClickListener = new AdPagerAdapter.OnADItemClickListener() {

		@Override
		public void onItemClick(Advert advert) {

			if (advert != null) {
				// 分享标题
				String shatrTitle = advert.getTitle();
				// 分享图片
				String logo = advert.getLogo();

				String id = advert.getActivityid();
				String url = advert.getLink();

				if (StringUtil.isNotBlank(id)) {

					toDetailsActivity(id, logo);

				} else if (null != url) {
					// 广告界面
					toAdActivity(url, shatrTitle, logo);

				}
			}

		}
	};

	// 判断版本

	private void toUpgrad() {
		// Constant.istoUpgrad is a static flag, so the check is started only while it is false,
		// and this call sets it.
		if (!Constant.istoUpgrad) {
			Constant.istoUpgrad = true;
			upgradeManager.checkNewVersion(getActivity(), activityHandler,
					CHECK_VERSION);
		}
	}

	/**
	 * The upgrade dialog is built on first use with the remark text and an update button. That
	 * button starts the download dialog with the upgrade url and closes the prompt.
	 */
	private void checkVersionCallback(final CommonResponse obj) {

		if (obj.isSuccess()) {
			if (!isVersionDialoge) {
				isVersionDialoge = true;
				final SysAppUpgradeInfo info = (SysAppUpgradeInfo) obj.getData();

				if (info.hasNewVersion()) {

					if (promptMsgDialog == null) {
						promptMsgDialog = new PromptMsgDialog(getActivity(),
								R.style.CustomDialogTheme);
						promptMsgDialog.setTitle(R.string.vosion_update);

						// 更新信息
						promptMsgDialog.setDescribe(info.getRemark());

						promptMsgDialog.setConfirmBtn(getActivity()
								.getResources().getString(R.string.update_now),
								new PromptMsgDialog.PromptMsgDialogOnClickListener() {

									// 马上更新
									@Override
									public void onClick(int viewFlag) {

										upgradeManager.showDownloadDialog(
												info.getUpgradeUrl(),
												getActivity());

										promptMsgDialog.cancel();
									}
								});

					} else {
						// On a later show, an already visible instance is cancelled first and then
						// shown again.
						if (promptMsgDialog.isShowing()) {
							promptMsgDialog.cancel();
						}

					}
					promptMsgDialog.show();
					promptMsgDialog.setCanceledOnTouchOutside(true);

				}
			}

		} else {
			CommonUtil.showToast(getActivity(), obj.getErrorTip());
		}

	}

}
