/*
 * Fills the detail screen for one activity: a header with title, end status, time, place, price,
 * counts and organizer, above a two-page pager that holds the intro list and the wala list.
 * setHotActDetailViews is the entry point. It stores the detail, builds new adapters for both
 * lists and the pager, and adds the tab strip only once. It then writes the header through
 * initJoinView, setShowDetail and actDetailFoot. Both lists get the same scroll logic, which
 * fetches the next wala page through queryWala at the bottom and asks the base class and the host
 * activity to show the scroller. setBaseActivity and setIsCommonActivity must run before
 * setHotActDetailViews, because the adapters are built with the host activity and isOfficial
 * decides the title style.
 */
package com.synenex.mview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.GalleryUrlActivity;
import com.synenex.activitycenter.activity.ActivityDetailActivity;
import com.synenex.activitycenter.adapter.DetailAdpater;
import com.synenex.activitycenter.adapter.NewWalaAdpater;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.bean.common.Picture;
import com.synenex.core.CommonDataLoader;
import com.synenex.util.CommonUtil;
import com.synenex.util.DateUtil;
import com.synenex.util.Log;
import com.synenex.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityDetailRootViewGroup extends DetailBaseRootView {

	public final int WALA_DETAIL_REQUEST_CODE = 1;
	private TextView addressTv, organizers;
	private TextView mAcPriceTv, mEnddaysTv, mAcJionNumTv, mAcCollectedtimesTv;
	private TextView datetimeTv,contactwayTv, mTitleTv, mSportItemName;
	private ImageView mImagLogo;
	private CircleNetworkImageView hedpic;
	private BigImagePreview mImgBig;
	private RelativeLayout mRootLayout;
	private LinearLayout headRootView;
	private ActivityDetail activityDetail;
	/**
	 * setShowDetail sets this to true when the end date or time has passed; no code here sets it
	 * back to false.
	 */
	public boolean isEnd = false;
	private boolean isGo = false;
	private TabUnderlinePageIndicator indicator;

	private MainAdapter viewPagerAdapter;

	private ActivityDetailActivity activity;
	private RelativeLayout mActionBar;
	/**
	 * Set by setIsCommonActivity and read by setShowDetail, which then shows the official logo and
	 * pads the title.
	 */
	private boolean isOfficial = false;

	/**
	 * init and findView both run after super, so the lists and views they reach must already exist
	 * once the base constructor returns.
	 */
	public ActivityDetailRootViewGroup(Context context, AttributeSet attr) {
		super(context, attr);
		this.init();
		this.findView();
	}

	private void init() {
		curWalaScreenType = "2";
		this.walaListView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			// Adds up dy since the last scroll-state change; onScrollStateChanged resets it, so it
			// measures the travel of one gesture.
			private int scrollY = 0;

			private boolean mLastItemVisible;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				scrollY = scrollY + dy;
				LinearLayoutManager lm = (LinearLayoutManager) walaListView.getLayoutManager();
				int lastVisibleItem = lm.findLastVisibleItemPosition();
				Log.d("test","last:"+lastVisibleItem+"all:"+lm.getItemCount());
				// True only while moving down with the last adapter item on screen, e.g. 20 items,
				// last visible position 19 and dy 5 gives true.
				mLastItemVisible = (dy > 0 && lastVisibleItem == lm.getItemCount() - 1);
				Log.SysPrintOut("scrollY=="+scrollY);
				// An upward drag of more than 100 px in one gesture (say dy sums to -120) shows
				// the scroller. Past the first item, a downward total above 100 resets the counter
				// so later upward travel is measured afresh.
				if (scrollY < -100) {
					onScrollerShow(true);
				}else if (lm.findFirstVisibleItemPosition() > 0) {
					if (scrollY > 100) {
						scrollY = 0;
					}
				}
				super.onScrolled(recyclerView,dx,dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				scrollY = 0;
				// The loadMore flag allows only one queryWala request at a time,
				// isLoadWalaComplete stops paging after the last page, and the null check skips
				// paging before any detail has arrived.
				if (mLastItemVisible && !isLoadWalaComplete && !loadMore && activityDetail != null) {
					walaListAdapter.setLoading(true); // 加载更多
					loadMore = true;
					queryWala(activityDetail.getActivityid());
				}

				// Once the list is idle at the bottom and every page is loaded, the scroller is
				// shown and the host activity is told.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && mLastItemVisible && isLoadWalaComplete) {
					onScrollerShow(true);
					if (activity != null) {
						activity.onScrollerListener(true);
					}
				}
				super.onScrollStateChanged(recyclerView,newState);
			}
		});

		// Mirrors the wala listener, so reaching the bottom of the intro list also loads the next
		// wala page.
		this.introListView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			private int scrollY = 0;

			private boolean mLastItemVisible;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				scrollY = scrollY + dy;
				LinearLayoutManager lm = (LinearLayoutManager) introListView.getLayoutManager();
				int lastVisibleItem = lm.findLastVisibleItemPosition();
				Log.d("test","last:"+lastVisibleItem+"all:"+lm.getItemCount());
				mLastItemVisible = (dy > 0 && lastVisibleItem == lm.getItemCount() - 1);
				if (scrollY < -100) {
					onScrollerShow(true);
				}else if(lm.findFirstVisibleItemPosition() > 0){
					if (scrollY > 100) {
						scrollY = 0;
					}
				}
				super.onScrolled(recyclerView,dx,dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				scrollY = 0;
				if (mLastItemVisible && !isLoadWalaComplete && !loadMore && activityDetail != null) {
					walaListAdapter.setLoading(true); // 加载更多
					loadMore = true;
					queryWala(activityDetail.getActivityid());
				}

				if (newState == RecyclerView.SCROLL_STATE_IDLE && mLastItemVisible && isLoadWalaComplete) {
					onScrollerShow(true);
					if (activity != null) {
						activity.onScrollerListener(true);
					}
				}
				super.onScrollStateChanged(recyclerView,newState);
			}
		});
	}

	@Override
	protected void getHeadView() {
		// Inflated with no parent, so layout params from the XML root are not applied here.
		headView = mInflater.inflate(R.layout.activity_detail_header_layout, null);
	}

	/**
	 * A common activity keeps the action bar's space (INVISIBLE); an official one removes it
	 * (GONE) and marks isOfficial.
	 */
	public void setIsCommonActivity(boolean isCommon) {
		if (isCommon) {
			isOfficial = false;
			mActionBar.setVisibility(View.INVISIBLE);
		} else {
			mActionBar.setVisibility(View.GONE);
			isOfficial = true;
		}
	}


	public View getHeadLayoutView() {
		return headView;
	}

	@Override
	protected String getRelatedTag() {
		return "activity";
	}

	@Override
	protected String getRelatedId() {
		// Falls back to the base value until setHotActDetailViews has stored a detail.
		return activityDetail != null ? activityDetail.getActivityid() : super
				.getRelatedId();
	}

	public void setBaseActivity(ActivityDetailActivity base) {
		activity = base;
	}

	public void setBigImg(BigImagePreview img) {
		mImgBig = img;
	}

	private void findView() {
		mActionBar = (RelativeLayout) findViewById(R.id.action_bar);
		headRootView = (LinearLayout) findViewById(R.id.activity_detail_header_root);
		mImagLogo = (ImageView) findViewById(R.id.detaile_header_officialad_view);
		mAcPriceTv = (TextView) findViewById(R.id.ac_sport_price);
		mAcJionNumTv = (TextView) findViewById(R.id.ac_jion_num);
		mAcCollectedtimesTv = (TextView) findViewById(R.id.ac_replay_count);
		mEnddaysTv = (TextView) findViewById(R.id.endDays_tv);
		mTitleTv = (TextView) findViewById(R.id.activitytitle_tv);
		mSportItemName = (TextView) findViewById(R.id.sport_type);
		mRootLayout = (RelativeLayout) findViewById(R.id.root_detail_layout);
		
		datetimeTv = (TextView) findViewById(R.id.detaile_text_datetime);
		addressTv = (TextView) findViewById(R.id.detaile_text_address);
		contactwayTv = (TextView) findViewById(R.id.detaile_text_contentway);
		organizers = (TextView) findViewById(R.id.ac_organizers_name);
		hedpic = (CircleNetworkImageView) findViewById(R.id.head_pic);
		findViewById(R.id.title_div).setVisibility(View.GONE);
	}


	public NewWalaAdpater getWalaAdapter() {
		return walaListAdapter;
	}

	public ImageView getOfficialPager() {
		return mImagLogo;
	}

	/**
	 * Each non-null call replaces both list adapters and the pager adapter. A null argument skips
	 * that and still calls initJoinView(0); setShowDetail and actDetailFoot then do nothing.
	 */
	public void setHotActDetailViews(ActivityDetail hotAct) {
		if (hotAct != null) {
			activityDetail = hotAct;
			// On a repeated call the tab strip already exists, so only its subtitle is refreshed
			// with the reply count, shortened by FullNumToK.
			if (indicator != null) {
				if (addIndicator) {
					indicator.setSubTitle(2, StringUtil.FullNumToK(hotAct.getReplycount()));
				}
			}
			walaListAdapter = new NewWalaAdpater (activity, walaDetails, 1);
			walaListAdapter.setFootMargin(CommonUtil.dip2px(mContext, 48));
			walaListAdapter.setImageViewOnClickListener(new NewWalaAdpater.ImageViewOnClickListener() {
				@Override
				public void onClick(ImageView view, List<Picture> list, int position) {
					// Opens the gallery on the tapped picture, with all pictures of that wala.
					preViewImageView(list.get(position).getPictureUrl(),list);
				}
			});
			// Ties the adapter's automatic horizontal scrolling to the host activity not being
			// finished; with no host, scrollOpen is false.
			walaListAdapter.setIScrollStateGetter(new AutoHScrollListview.IScrollStateGetter() {
				@Override
				public boolean scrollOpen() {
					return activity != null && !activity.isFinished();
				}

				@Override
				public boolean finished() {
					return activity != null ? activity.isFinished() : false;
				}
			});
			walaListView.setAdapter(walaListAdapter);
			detailAdpater = new DetailAdpater(activity);
			introListView.setAdapter(detailAdpater);
			viewPagerAdapter = new MainAdapter();
			mainViewPager.setAdapter(viewPagerAdapter);
			detailAdpater.setFootMargin(CommonUtil.dip2px(mContext, 48));
			// The head margin is the status bar height plus 78 dp, so list content starts below
			// the header; the foot margin is 48 dp.
			detailAdpater.setHeadMargin(App.getStatusBarHeight(mContext) + CommonUtil.dip2px(mContext, 78));
			walaListAdapter.setHeadMargin(App.getStatusBarHeight(mContext) + CommonUtil.dip2px(mContext, 78));
			detailAdpater.refresh(hotAct.getContent());

			// addIndicator keeps the tab strip from being added to the header again on later
			// calls.
			if (!addIndicator) {
				View flowLayout = mInflater.inflate(R.layout.activity_detail_flow_layout, null);
				indicator = (TabUnderlinePageIndicator) flowLayout.findViewById(R.id.hotact_detail_flow_indicator);
				String[] tips = new String[2];
				tips[0] = "活动介绍";
				tips[1] = "哇啦";
  			    indicator.setTabTitles(tips);
				indicator.setViewPager(mainViewPager);

				indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						// Switching pages always brings the scroller back.
						onScrollerShow(true);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

				headRootView.addView(flowLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				addIndicator = true;

			}
		}

		// A non-numeric reply count, e.g. "1.2k", makes valueOf throw, so the count stays 0; "12"
		// gives 12.
		int joinCount = 0;
		if (hotAct != null && StringUtil.isNotBlank(hotAct.getReplycount())) {
			try {
				joinCount = Integer.valueOf(hotAct.getReplycount());
			} catch (Exception e) {
			}
		}

		// setShowDetail later overwrites mAcJionNumTv with the member count when the detail is
		// non-null, so this text stays on screen only for a null detail.
		this.initJoinView(joinCount);
		this.setShowDetail(hotAct);
		this.actDetailFoot(hotAct);

	}

	public void queryWalaData(String relatedid) {
		queryWala(relatedid);
	}

	/**
	 * Draws the number large in orange with a small suffix through Html.fromHtml, e.g. 12 becomes
	 * a large "12" followed by the small suffix text.
	 */
	public void initJoinView(int joinNum) {
		StringBuffer joinSB = new StringBuffer();
		joinSB.append("<BIG><Font color=#ee6c2d>").append(joinNum)
				.append("</Font></BIG>").append("<SMALL>").append("人已参加")
				.append("</SMALL>");
		mAcJionNumTv.setText(Html.fromHtml(joinSB.toString()));
	}


	private void loadActPartner(String actid, int pageNo, boolean forceRefresh) {
	}

	private boolean addIndicator;

	/**
	 * The end date must split on "-" into at least three numeric parts (year, month, day); any
	 * other form throws out of this method.
	 */
	private void setShowDetail(ActivityDetail detail) {
		if (detail != null && !StringUtil.isBlank(detail.getEnddate())) {
			String enddays = "";
			String[] dateSplit = detail.getEnddate().split("-");
			// An end day earlier than today means the activity has ended.
			if (DateUtil.isBeforeDate(Integer.valueOf(dateSplit[0]),
					Integer.valueOf(dateSplit[1]), Integer.valueOf(dateSplit[2]))) {
				enddays = mContext.getString(R.string.isend);
				isEnd = true;
			} else {
				// On the end day, getHourTimes returns "hours:minutes" left. Zero or less means
				// ended, and under an hour rounds up, e.g. "0:25" shows 1 hour.
				if (DateUtil.ConverToString(new Date()).equals(detail.getEnddate())) {
					String [] times = DateUtil.getHourTimes(detail.getEnddate() + " " + detail.getEndtime()).split(":");
					int hour = Integer.parseInt(times[0]);
					int mine = Integer.parseInt(times[1]);
					if (hour <= 0 && mine <= 0) {
						enddays = mContext.getString(R.string.isend);
						isEnd = true;
					}else {
						if (hour == 0 && mine > 0) {
							hour = 1;
						}
						enddays = StringUtil.stringFormat(getContext(),R.string.endhours,hour+"");
					}
				}else {
					// Compares date strings lexically, which orders them like dates only when both
					// share the fixed-width format that ConverToString produces.
					if (DateUtil.ConverToString(new Date()).compareTo(detail.getEnddate()) > 0) {
						enddays = mContext.getString(R.string.isend);
						isEnd = true;
					}else {
						enddays = StringUtil.stringFormat(getContext(),
								R.string.enddays, detail.getEnddays());
					}
				}

			}
			mEnddaysTv.setText(enddays);

			//活动标题
			if (isOfficial) {
				TextView onfficial = (TextView) findViewById(R.id.official_logo);
				onfficial.setVisibility(View.VISIBLE);

				// For an official activity the logo view becomes visible and the title gets
				// leading tab characters.
				mTitleTv.setText(Html.fromHtml("\t\t\t\t\t\t" + detail.getTitle()));
			} else {
				mTitleTv.setText(detail.getTitle());
			}
			if (StringUtil.isBlank(detail.getItemname())) {
				mSportItemName.setVisibility(View.GONE);
			} else {
				mSportItemName.setText(detail.getItemname());
			}

			//活动地点
			String address = detail.getAddress();
			if (!StringUtil.isEmpty(address)) {
				addressTv.setText(address);
			}
			//活动时间
			String datetime = null;
			// The same start and end date gives "date weekday start -- end"; otherwise both dates
			// carry their weekday. A parse failure leaves datetime null, and the old text stays.
			try {
				Date date = DateUtil.parseStringToDate(detail.getStartdate());
				if (detail.getStartdate().equals(detail.getEnddate())) {
					datetime=detail.getStartdate() + "\t" + DateUtil.getCnWeek(date) + "\t" + detail.getStarttime() + " -- " + detail.getEndtime();
				}else {
					datetime = detail.getStartdate()
							+"\t" + DateUtil.getCnWeek(DateUtil.parseStringToDate(detail.getStartdate()))
							+"\t" + detail.getStarttime()
							+" -- " + detail.getEnddate()
							+"\t" + DateUtil.getCnWeek(DateUtil.parseStringToDate(detail.getEnddate()))
							+"\t" + detail.getEndtime();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!StringUtil.isEmpty(datetime)) {
				datetimeTv.setText(datetime);
			}

			//价格
			String price = detail.getPriceinfo();
			// An empty price shows the free label; otherwise the currency unit is appended.
			if (StringUtil.isEmpty(price)) {
				price = "免费";
			} else {
				price += "元";
			}
			mAcPriceTv.setText(price);

			if (!StringUtil.isEmpty(detail.getReplycount())) {
				mAcCollectedtimesTv.setText(detail.getCollectedtimes() + "人查看");
			} else {
				mAcCollectedtimesTv.setText("0人查看");
			}
			// Replaces the joined-count text that initJoinView set earlier in
			// setHotActDetailViews.
			if (StringUtil.isBlank(detail.getMembercount())) {
				mAcJionNumTv.setText("0人报名");
			} else {
				mAcJionNumTv.setText(detail.getMembercount() + "人报名");
			}

			// With no contact way, the whole contact row is hidden, not only the text.
			String contactway = detail.getContactway();
			if (!StringUtil.isEmpty(contactway)) {
				contactwayTv.setText(contactway);
			}else {
				((LinearLayout) findViewById(R.id.ll_contentWay_layout)).setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Has exactly two pages, which are the intro and wala lists owned by the base view.
	 * POSITION_NONE makes every notifyDataSetChanged rebuild both pages.
	 */
	private class MainAdapter extends PagerAdapter {
		public MainAdapter() {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			switch (position) {
				case 0:
					view = ActivityDetailRootViewGroup.this.introListView;
					break;
				case 1:
					view = ActivityDetailRootViewGroup.this.walaListView;
					break;
			}
			// The same list views are reused across instantiations, so destroyItem must detach a
			// view before it can be added again.
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Records the page view for its position so destroyItem can find it through
			// findViewFromObject.
			mainViewPager.setObjectForPosition(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView(mainViewPager.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	@Override
	protected void updateViewPageAdapter() {
		// The pager adapter is null until the first non-null setHotActDetailViews call.
		if (viewPagerAdapter != null) {
			viewPagerAdapter.notifyDataSetChanged();
		}
	}
	public void actDetailFoot(ActivityDetail detail) {
		if (detail != null) {
			if (!StringUtil.isBlank(detail.getMembername())) {
				organizers.setText(detail.getMembername());
			}
			// Loads the organizer avatar through the shared Volley ImageLoader, showing
			// default_head while it loads and if it fails.
			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(hedpic, R.drawable.default_head, R.drawable.default_head);
			CommonDataLoader.getInstance(mContext).getmImageLoader().get(detail.getHeadpic(), imageListener);
		}
	}


	// 点击大图显示
	private void preViewImageView(String curUrl,List<Picture> pictures) {
		// The gallery gets every picture URL plus the one to open first.
		ArrayList<String> picturesurl = new ArrayList<String>();
		for (Picture picture : pictures) {
			picturesurl.add(picture.getPictureUrl());
		}
		Intent mIntent = new Intent(mContext, GalleryUrlActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putStringArrayList("PAR_KEY", picturesurl);
		mBundle.putString("CUR_URL", curUrl);
		mIntent.putExtras(mBundle);
		mContext.startActivity(mIntent);
	}

	public void onResume() {
		isGo = false;
	}
}
