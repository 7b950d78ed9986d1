/*
 * Shows the detail screen for one sports venue passed in through the intent extras. It asks
 * SportManager for the full venue record and then for the discounts of the chosen sport item; both
 * replies come back through activityHandler. The header holds a blurred background, an item
 * picker, a sessions row and a discount list, followed by a three-tab pager of booking, pictures
 * and reviews fragments. Scrolling makes the custom title bar opaque or transparent, touch
 * movement hides or shows the footer bar, and the footer's like, review and share buttons work
 * behind a login check. The static SportItemID and discountId are shared by every instance.
 */
package com.synenex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bin.viewpagerformer.CirclePageIndicator;
import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.wala.WalaAddActivity;
import com.synenex.adapter.TabPagerAdapter;
import com.synenex.adapter.WalaListAdapter;
import com.synenex.bean.common.Picture;
import com.synenex.bean.common.ShareModule;
import com.synenex.bean.sport.DiscountItem;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportPlaceItem;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.core.CommonResponse;
import com.synenex.fragment.ShowBookingFragment;
import com.synenex.fragment.ShowPicsFragment;
import com.synenex.fragment.ShowReviewFragment;
import com.synenex.helper.ActionBarColorHelper;
import com.synenex.helper.LocationHelper;
import com.synenex.manager.MemberManager;
import com.synenex.manager.SportManager;
import com.synenex.mview.ScoreView;
import com.synenex.mview.WorkspaceView;
import com.synenex.mview.roundimageview.MyRoundImageView;
import com.synenex.util.ColorsUtil;
import com.synenex.util.CommonUtil;
import com.synenex.util.ShareUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.paveldudka.util.FastBlur;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.imid.swipebacklayout.SwipeBackLayout;

/**
 * Registered as a WorkspaceView page listener, but pageChanged does nothing.
 */
public class SportMerchantActivity extends AbsAcitvity implements WorkspaceView.PageChangedListener {
	/**
	 * Request codes passed to SportManager. They come back as msg.what, and activityHandler uses
	 * them to pick the reply handler.
	 */
	private static final int INIT_MERCHANT_DATA = 0x01;
	private static final int INIT_DISCOUNT_DATA = 0x08;
	private SportManager sportManager = new SportManager();
	private MemberManager memberManager = new MemberManager();
	public static final String PAR_KEY = "PAR_KEY";
	public static final String ITEM_ID = "ITEM_ID";
	protected PullAllRefreshListView mMerchantListView;
	protected PullAllRefreshListView.PullPathListView mWalaPathListView;
	View headerView0;
	private View footerL;
	private SportMerchant merchant;
	private RelativeLayout relativeLayout;
	private Toolbar viewTitleBar;
	public CircularProgress mProgress;
	private RelativeLayout itemInfo1;
	private RelativeLayout itemInfo2;
	private RelativeLayout itemInfo3;
	private RelativeLayout itemInfo4;
	private TextView titleTV;
	private TextView item_1;
	private TextView item_2;
	private TextView item_3;
	private TextView item_4;
	private TextView loactionText;
	private TextView merchantName;
	private CirclePageIndicator pageIndicator;
	private ScoreView scoreValue;
	private LinearLayout screenings;
	private ImageView likeIV;
	private ImageView addWalaIV;
	private ImageView shareIV;
	private int indexItem;
	/**
	 * Static, so the chosen item id outlives this instance. onCreate sets it from the ITEM_ID
	 * extra, and queryDiscountInfo overwrites it each time an item is queried.
	 */
	public static long SportItemID;
	/**
	 * Static list of discount ids already shown, with no duplicates. setDiscountData adds to it
	 * and never clears it.
	 */
	public static List<Long> discountId = new ArrayList<Long>();
	private ArrayList<WalaDetail> walaDetails;//场馆点评模块数据
	private WalaListAdapter walaListAdapter;//场馆点评模块数据适配器 
	// 潜在的默认动画效果
	private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
	// 显示隐藏动画的时间
	private final int TRANSLATE_DURATION_MILLIS = 200;
	// 移动超过该偏移值后隐藏底部栏
	private final float maxOfferY = 10;
	// 是否显示
	private boolean isShow = true;
	/**
	 * downY holds the y of the last ACTION_DOWN. moveY adds up the distances measured from that
	 * point across move events, and only ACTION_UP sets it back to zero.
	 */
	private float downY;
	private float moveY;
	private RelativeLayout discountView;
	private LinearLayout discount_project;
	private boolean isToSportMerchant=false;
	private int[] colors;
	private boolean isLike = false;
	private boolean isQuery = false;
	private int pagerIndex;
	private ImageView mMerchantLogo;
	private int logoHeight;
	private boolean isChoose=false;
	private ScoreView right_score;
	private ImageView call;
	private ImageView call_icon;
	private TextView address;
	private TextView merchantNameText;
	private View div;
	/**
	 * Parallel lists filled in findView, four entries each. textViews.get(i) is the text of slot i
	 * and views.get(i) is its container, so the two orders must stay the same.
	 */
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	private ArrayList<View> views = new ArrayList<View>();
	private View mDiv;
	private int mIndex;
	/**
	 * Read from dimension resources in EInit. Nothing else in the code reads them.
	 */
	private int project_sreening_height;
	private int project_whole_height;
	private View mLogo;
	private ViewPager mViewPager;
	private TextView booking_text;
	private TextView pic_text;
	private TextView review_text;
	private TabPagerAdapter merchantDetailPagerAdapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private View merchant_detail_title;
	private ShowReviewFragment reviewFragment;
	private ShowBookingFragment bookingFragment;
	private ShowPicsFragment picsFragment;
	private ActionBarColorHelper actionBarColorHelper;
	private Bitmap bitmap;
	private MyRoundImageView bgIcon;
	
	/**
	 * Runs on the main thread and receives the replies to queryMerchant and queryDiscountInfo.
	 * msg.what holds the request code and msg.obj holds a CommonResponse.
	 */
	@SuppressLint("HandlerLeak")
	private Handler activityHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Marks loading as finished on the list before any reply is handled; queryMerchant
			// sets the flag to false.
			mMerchantListView.isLoadingData = true;
			super.handleMessage(msg);
			int requestCode = msg.what;
			switch (requestCode) {
			case INIT_MERCHANT_DATA:
				loadedMerchant((CommonResponse) msg.obj);
				break;
			case INIT_DISCOUNT_DATA:
				loadedDiscountInfo((CommonResponse) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * On success with a merchant, this builds the title bar and the item picker. It then requests
	 * discounts for the selected item, but only when the item list is not empty. On failure the
	 * error tip is shown as a toast and the progress is hidden. walaDetails is reset whatever the
	 * outcome.
	 */
	private void loadedMerchant(CommonResponse resposne) {
		if(resposne.isSuccess()){
			merchant = (SportMerchant) resposne.getData();
			if (merchant != null) {
				initActionBar();
				ArrayList<SportPlaceItem> placeItems = merchant.getItemList();
				setProjectPagerData(placeItems);
				if(placeItems!=null&&placeItems.size()>0){
					// indexItem has just been set by setProjectPagerData to the item matching
					// SportItemID, so that call must come first.
					queryDiscountInfo(merchant, merchant.getItemList()
							.get(indexItem));
				}
			}
		}else{
			CommonUtil.showToast(this, resposne.getErrorTip());
			mProgress.setVisibility(View.GONE);
		}
		// This field is replaced after walaListAdapter was built in findView, so the adapter keeps
		// the list it was given then.
		walaDetails = new ArrayList<WalaDetail>();
	}

	// 折扣信息
	private void loadedDiscountInfo(CommonResponse response) {
		// The progress spinner is hidden for every discount reply, success or failure. An empty or
		// failed result hides the whole discount block.
		mProgress.setVisibility(View.GONE);
		if(response.isSuccess()){				
			ArrayList<DiscountItem> discountItems = (ArrayList<DiscountItem>) response.getData();				
			if(discountItems != null && discountItems.size() > 0){//有优惠活动时显示
				discountView.setVisibility(View.VISIBLE);
				setDiscountData(discountItems);
			}else{
				discountView.setVisibility(View.GONE);
			}
		}else{
			discountView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows progress and sends the detail request, keyed by the venue's sport id parsed as a long.
	 * The reply goes to loadedMerchant.
	 */
	private void queryMerchant(SportMerchant merchant) {
		mProgress.setVisibility(View.VISIBLE);
		mMerchantListView.isLoadingData = false;
		sportManager.loadSportMerchantDetail(this,
				Long.parseLong(merchant.getSportid()), activityHandler,
				INIT_MERCHANT_DATA);
	}

	/**
	 * This also updates the static SportItemID, so a later setProjectPagerData selects this item
	 * again. The item id and the sport id must parse as longs.
	 */
	private void queryDiscountInfo(SportMerchant merchant,
			SportPlaceItem placeItem) {
		mProgress.setVisibility(View.VISIBLE);
		SportItemID = Long.parseLong(placeItem.getItemid());
		sportManager.loadDiscountList(this, Long.parseLong(placeItem.getItemid()),
				Long.parseLong(merchant.getSportid()), activityHandler,
				INIT_DISCOUNT_DATA);
	}

	/**
	 * The extras are read before super.onCreate, so merchant, SportItemID and isLike are already
	 * set for anything the base class runs during creation. A missing bundle or merchant throws
	 * here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		merchant = bundle.getParcelable(PAR_KEY);
		// getLong returns 0 when ITEM_ID is absent. setProjectPagerData then matches no item and
		// keeps indexItem's current value.
		SportItemID = bundle.getLong(ITEM_ID);
		isLike=merchant.isLike();
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "GWSport_Venue_Detail", "场馆详情_"+merchant.getName());
	}

	@Override
	public void EInit() {
		super.EInit();
		// When the swipe-back state reaches 2, the like result is set for the caller, as on a back
		// press.
		mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
			
			@Override
			public void onScrollStateChange(int state, float scrollPercent) {
				if(state==2){
					toMainActivity();
				}
			}
			
			@Override
			public void onEdgeTouch(int edgeFlag) {
				
			}
			
			@Override
			public void onScrollOverThreshold() {
				
			}
		});
		// findView must come before initOnClick, because the click setup uses the footer buttons
		// and tab labels that findView looks up. The detail query goes last.
		findView();
		initOnClick();
		project_sreening_height = getResources().getDimensionPixelSize(
				R.dimen.project_screenings_height);
		project_whole_height= getResources().getDimensionPixelSize(
				R.dimen.project_screenings_height_min);
		mMerchantListView.isLoadingData = false;
		queryMerchant(merchant);
	}

	@Override
	public void EDestroy() {
		super.EDestroy();
	}

	/**
	 * Builds the list adapter, the footer buttons and the header view, and adds the three-tab
	 * pager as a second list header. It also wires the item picker, the scroll behaviour of the
	 * title and the tab indicator.
	 */
	private void findView() {
		walaListAdapter = new WalaListAdapter(this, walaDetails);//场馆点评数据适配器 
		footerL = findViewById(R.id.fabview);
		mProgress = (CircularProgress) findViewById(R.id.progress);
		if (mMerchantListView == null) {
			mMerchantListView = (PullAllRefreshListView) findViewById(R.id.sportmerchant);
		}
		mWalaPathListView = (PullAllRefreshListView.PullPathListView) mMerchantListView
				.getRefreshableView();
		likeIV = (ImageView) footerL.findViewById(R.id.islike);
		addWalaIV = (ImageView) footerL.findViewById(R.id.addwala);
		shareIV = (ImageView) footerL.findViewById(R.id.share);
		// The initial like icon comes from the merchant passed in the intent, the same source as
		// isLike in onCreate.
		if(merchant.isLike()){
			likeIV.setImageResource(R.drawable.bottom_icon_like_after);
		}else{
			likeIV.setImageResource(R.drawable.bottom_icon_like_before);	
		}
		View headerView = (View) mInflater.inflate(
				R.layout.sportmerchant_header, null);
		headerView0 =headerView;
		discountView = (RelativeLayout) headerView.findViewById(R.id.discount_project_view);
		discount_project = (LinearLayout) headerView.findViewById(R.id.discount_projects);
		booking_text = (TextView) headerView.findViewById(R.id.booking);
		pic_text = (TextView) headerView.findViewById(R.id.pic);
		review_text = (TextView) headerView.findViewById(R.id.review);
		mDiv=headerView.findViewById(R.id.div);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The tab underline is one third of the screen width, one third per tab.
		params1.width = App.getScreenWidth()/3;
		params1.height=getResources().getDimensionPixelOffset(R.dimen.line_h);
		mDiv.setLayoutParams(params1);
		// The pager is inflated against the list so it gets list layout params. Its height is then
		// forced to the full screen height so the tab pages have room inside the list.
		mViewPager = (ViewPager)getLayoutInflater().inflate(R.layout.sportmerchant_header_viewpager, mWalaPathListView,false);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		param.height=App.getScreenHeight();
		mViewPager.setLayoutParams(param);
		reviewFragment = new ShowReviewFragment();
		bookingFragment = new ShowBookingFragment();
		picsFragment= new ShowPicsFragment();
		Bundle bundle=new Bundle();
		bundle.putParcelable(PAR_KEY, merchant);
		bookingFragment.setArguments(bundle);
		picsFragment.setArguments(bundle);
		reviewFragment.setArguments(bundle);
		// All three fragments share one Bundle holding the merchant. Their order here sets the tab
		// indexes 0, 1 and 2, which the tab clicks and onPageScrolled rely on.
		fragments.addAll(Arrays.asList(bookingFragment,picsFragment,reviewFragment));
		merchantDetailPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),fragments);
		mViewPager.setAdapter(merchantDetailPagerAdapter);
		// A limit of 3 keeps both other pages alive around the current one, so no tab fragment is
		// destroyed when switching tabs.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
							
			}
			
			@Override
			public void onPageScrolled(int pageIndex, float arg1, int arg2) {
				// Slides the underline to the left edge of the tab for the leftmost visible page.
				// For example, with a width of 1080 and page 2 it moves to 1080*2/3 = 720. The
				// label of that page is then set to the theme color and the other two to the
				// normal text color.
				ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(mDiv, "translationX", (App.getScreenWidth()*pageIndex/3)).setDuration(50);
				 mObjectAnimator.start(); 
				if(pageIndex==0){
					booking_text.setTextColor(getResources().getColor(R.color.theme));
					pic_text.setTextColor(getResources().getColor(R.color.text_color1));
					review_text.setTextColor(getResources().getColor(R.color.text_color1));
				} else if (pageIndex==1) {
					pic_text.setTextColor(getResources().getColor(R.color.theme));
					booking_text.setTextColor(getResources().getColor(R.color.text_color1));
					review_text.setTextColor(getResources().getColor(R.color.text_color1));
				} else if (pageIndex==2) {
					review_text.setTextColor(getResources().getColor(R.color.theme));
					pic_text.setTextColor(getResources().getColor(R.color.text_color1));
					booking_text.setTextColor(getResources().getColor(R.color.text_color1));
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		relativeLayout = (RelativeLayout) headerView
				.findViewById(R.id.sport_project_layout);
		 bgIcon= (MyRoundImageView) relativeLayout
				.findViewById(R.id.merchant_logo);
		 // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the memory
		 // of the background bitmap.
		 BitmapFactory.Options options = new BitmapFactory.Options();  
         options.inSampleSize = 1;  
         options.inJustDecodeBounds = false;  
          //设置每个像素的长度
          options.inPreferredConfig = Bitmap.Config.RGB_565;    
         options.inPurgeable = true;  
         options.inInputShareable = true;  
         // Decoded once per instance. The image is halved in each dimension (for example 720x400
         // becomes 360x200) and then blurred with radius 2. If memory runs out, the error is
         // caught, bitmap may stay null and no background is set.
         if(bitmap==null
        		 ){
    			try {
    				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_share_details_page,options);
    				int scaleFactor=2;
    				int radius=2;
    				bitmap=Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/scaleFactor, bitmap.getHeight()/scaleFactor, true);
    				bitmap=FastBlur.doBlur(bitmap, radius, true); 
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}	
    		}
		 if(bitmap!=null){
     		bgIcon.setImageBitmap(bitmap);
     	}
		loactionText = (TextView) relativeLayout.findViewById(R.id.address_tv);
		merchantName = (TextView) relativeLayout
				.findViewById(R.id.merchant_name);
		scoreValue = (ScoreView) relativeLayout.findViewById(R.id.score_value);
		call = (ImageView) relativeLayout.findViewById(R.id.call);
		// A rotation of -270 degrees turns the call icon the same way as +90.
		call.setRotation(-270);
		ly = (LinearLayout) relativeLayout.findViewById(R.id.merchant_info);
		titleTV = (TextView) relativeLayout.findViewById(R.id.project_title);
		pageIndicator = (CirclePageIndicator) relativeLayout
				.findViewById(R.id.project_indicator);
		item_1 = (TextView) relativeLayout.findViewById(R.id.item_1);
		itemInfo1 = (RelativeLayout) relativeLayout.findViewById(R.id.item_info1);
		// The slots are added in the order item_1 to item_4, which gives setItem four places for
		// item details.
		textViews.add(item_1);
		views.add(itemInfo1);
		item_2 = (TextView) relativeLayout.findViewById(R.id.item_2);
		itemInfo2 = (RelativeLayout) relativeLayout.findViewById(R.id.item_info2);
		textViews.add(item_2);
		views.add(itemInfo2);
		item_3 = (TextView) relativeLayout.findViewById(R.id.item_3);
		itemInfo3 = (RelativeLayout) relativeLayout.findViewById(R.id.item_info3);
		textViews.add(item_3);
		views.add(itemInfo3);
		item_4 = (TextView) relativeLayout.findViewById(R.id.item_4);
		itemInfo4 = (RelativeLayout) relativeLayout.findViewById(R.id.item_info4);
		textViews.add(item_4);
		views.add(itemInfo4);
		// Choosing another item in the round image picker moves the page indicator when it is
		// shown, redraws the item fields and tells the booking tab the new index. It then loads
		// that item's sessions and its discounts.
		bgIcon
				.setOnSelectChangeListener(new MyRoundImageView.OnSelecteChangeListener() {

					@Override
					public void onSelect(int index) {
						if (pageIndicator.getVisibility() == View.VISIBLE) {
							pageIndicator.setCurrentItem(index);
						}
						indexItem = index;
						setItem();
						bookingFragment.setIndex(indexItem);
						bookingFragment.queryItemInfo(merchant, merchant
								.getItemList().get(indexItem));
						queryDiscountInfo(merchant, merchant.getItemList()
								.get(indexItem));
					}
				});
		// Neither header carries data. The info header cannot be selected, while the tab pager
		// header can.
		mWalaPathListView.addHeaderView(headerView, false, false);
		// The pager header is added after the info header, so the tabs sit just below it.
		mWalaPathListView.addHeaderView(mViewPager, false, true);
		walaListAdapter.setImageViewOnClickListener(new WalaListAdapter.ImageViewOnClickListener() {			
			@Override
			public void onClick(ImageView view, List<Picture> list, int index) {
					preViewImageView(list.get(index).getPictureUrl(),list);
			}
		});
		mWalaPathListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// Both values are on-screen y positions. While the merchant info row lies below
				// the title bar, the title stays transparent with the large name, score, address
				// and call button. Once the row scrolls up to or past the bar, the bar turns
				// opaque and shows its compact name and score.
				int topOfTitle=getMerchantnNameTextViewTop();
				int topOfTitleInList=getMerchantNameInListTop();
				if(topOfTitleInList>topOfTitle){
					merchant_detail_title.getBackground().setAlpha(0);
					menuLeft.setImageResource(R.drawable.icon_back_white);
					merchantNameText.setVisibility(View.INVISIBLE);
					merchantName.setVisibility(View.VISIBLE);
					right_score.setVisibility(View.INVISIBLE);
					scoreValue.setVisibility(View.VISIBLE);
					loactionText.setVisibility(View.VISIBLE);
					div.setVisibility(View.GONE);
					call.setVisibility(View.VISIBLE);
					call_icon.setVisibility(View.GONE);
					address.setVisibility(View.GONE);
					}else {
						merchant_detail_title.getBackground().setAlpha(255);
						menuLeft.setImageResource(R.drawable.icon_back_black);
						merchantName.setVisibility(View.INVISIBLE);
						merchantNameText.setVisibility(View.VISIBLE);
						scoreValue.setVisibility(View.INVISIBLE);
						right_score.setVisibility(View.VISIBLE);
						loactionText.setVisibility(View.INVISIBLE);
						div.setVisibility(View.VISIBLE);
						call.setVisibility(View.INVISIBLE);
						call_icon.setVisibility(View.GONE);
						address.setVisibility(View.GONE);
					}
			}
		});
		// The review adapter is wrapped so that rows swing in from the bottom. The wrapper must
		// know the list view before it is set as the adapter.
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
				walaListAdapter);
		animationAdapter.setAbsListView(mWalaPathListView);
		mMerchantListView.setAdapter(animationAdapter);
		mMerchantListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> arg0) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> arg0) {

					}
				});
		mMerchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
	}

	/**
	 * For each item it sets an indicator color by position and looks up a drawable named
	 * "item_id_" plus the item id, using icon_others when there is none. It also selects the item
	 * whose id equals SportItemID. For example, with ids "5" and "9" and SportItemID 9, indexItem
	 * becomes 1. If no item matches, indexItem keeps its previous value. A null list changes
	 * nothing.
	 */
	private void setProjectPagerData(ArrayList<SportPlaceItem> items) {
		if (items != null) {
			int count = 0;
			colors = new int[items.size()];
			List<Drawable> list = new ArrayList<Drawable>();
			for (SportPlaceItem item : items) {
				colors[count] = ColorsUtil.getColorByIndex1(count);
				// SportItemID is turned into a string with +"", so item ids must match its decimal
				// form exactly.
				if (item.getItemid().equals(SportItemID+"")) {
					indexItem = count;
				}
				count++;
				int id = getResources().getIdentifier(
						"item_id_" + item.getItemid(), "drawable",
						getPackageName());
				Drawable drawable;
				// getIdentifier returns 0 when no resource has that name, so 0 and below mean that
				// no icon exists.
				if (id <= 0) { 
					drawable = null;
				} else
					drawable = getResources().getDrawable(id);
				if (drawable == null) {
					drawable = getResources().getDrawable(
							R.drawable.icon_others);
				}
				list.add(drawable);
			}
			// The indicator is shown only for two or more items. With a single item it is hidden
			// and its current position is never set.
			if (colors.length > 1) {
				pageIndicator.setColors(colors);
				pageIndicator.setVisibility(View.VISIBLE);
			} else {
				pageIndicator.setVisibility(View.GONE);
			}
			bgIcon.setIcon(list);
			bgIcon.setSelection(indexItem);
			if (colors.length > 1) {
				pageIndicator.setCurrentItem(indexItem);
			}
			setItem();
		}
	}
private LinearLayout ly;
	/**
	 * Fills the header with the venue name, score and address, and sets the map and call actions.
	 * It then shows the name of the item at indexItem and its details, split on commas, in up to
	 * four slots.
	 */
	private void setItem() {
		merchantName.setText(merchant.getName());
		scoreValue.setTextColor(getResources().getColor(R.color.text_orange));
		scoreValue.setSize(18, 18);
		scoreValue.setBoldText(false);
		scoreValue.setText(merchant.getGeneralmark());
		loactionText.setVisibility(View.VISIBLE);
		loactionText.setText(merchant.getAddress());
		ly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toMapActivity(merchant);
			}
		});
		call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendCall(merchant.getContactphone());
				MobclickAgent.onEvent(SportMerchantActivity.this, "GWSport_Venue_Detail", "详情电话");
			}
		});
		// An empty item list hides the detail slots and the title but keeps their space. indexItem
		// must be a valid index into the list.
		if (merchant.getItemList().size() > 0) {
			SportPlaceItem item = merchant.getItemList()
					.get(indexItem);
			if(item!=null){
			String title = item.getName();
			if (StringUtil.isNotBlank(title)) {
				titleTV.setText(title);
				titleTV.setVisibility(View.VISIBLE);
			}
			String itemInfo = item.getIteminfo();
			// All slots are reset to GONE first, so slots left over from an item with more details
			// do not stay visible.
			itemInfo1.setVisibility(View.GONE);
			itemInfo2.setVisibility(View.GONE);
			itemInfo3.setVisibility(View.GONE);
			itemInfo4.setVisibility(View.GONE);	
			if (itemInfo != null) {
				// Only as many slots as there are parts are shown. For example, "a,b,c,d,e" fills
				// all four slots and drops "e", while "a,b" shows two slots and keeps the other
				// two GONE.
				final String[] iteminfo = itemInfo.split(",");
				// 最多只有 textViews.size() 个位置可以显示
				for (int i = 0; i < iteminfo.length && i < textViews.size(); i++) {
					textViews.get(i).setText(iteminfo[i]);
					views.get(i).setVisibility(View.VISIBLE);
				}
			} else {
		
				// A null info string uses INVISIBLE instead of GONE, so the empty slots still take
				// up space.
				itemInfo1.setVisibility(View.INVISIBLE);
				itemInfo2.setVisibility(View.INVISIBLE);
				itemInfo3.setVisibility(View.INVISIBLE);
				itemInfo4.setVisibility(View.INVISIBLE);
			}
			relativeLayout.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					// The sessions row is in the booking tab's list header.
					screenings = (LinearLayout) findViewById(R.id.sportmerchant_project_screenings);
					// Tapping the header reloads the sessions and discounts of the current item
					// only when the sessions row is missing or has no children.
					if(merchant!=null&&merchant.getItemList()!=null
							&&(screenings==null||screenings.getChildCount()<=0)){	
						bookingFragment.queryItemInfo(merchant,merchant.getItemList().get(indexItem));
						queryDiscountInfo(merchant,merchant.getItemList().get(indexItem));
					}
				}
			});
			}
		} else {
			itemInfo1.setVisibility(View.INVISIBLE);
			itemInfo2.setVisibility(View.INVISIBLE);
			itemInfo3.setVisibility(View.INVISIBLE);
			itemInfo4.setVisibility(View.INVISIBLE);
			titleTV.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Collects every picture URL and opens the gallery at curUrl, passing the URL list under
	 * PAR_KEY and the current URL under CUR_URL.
	 */
	private void preViewImageView(String curUrl,List<Picture> pictures) {
		ArrayList<String> picturesurl = new ArrayList<String>();
		for (Picture picture : pictures) {
			picturesurl.add(picture.getPictureUrl());
		}
		Intent mIntent = new Intent(SportMerchantActivity.this,
				GalleryUrlActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putStringArrayList(PAR_KEY, picturesurl);
		mBundle.putString("CUR_URL", curUrl);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
		overridePendingTransition(R.anim.push_translate_in, 0);
	}
	
	/**
	 * Every touch is passed to the footer logic before normal dispatch, so the footer reacts even
	 * while the list handles the gesture.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		setFooterViewState(action, y);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 根据触摸移动距离显示或隐藏底部栏
	 */
	private void setFooterViewState(int action, float y) {
		// ACTION_DOWN only records the start point. Each ACTION_MOVE adds the distance from that
		// start point, not from the previous move.
		if (action == MotionEvent.ACTION_DOWN) {
			downY = y;
		} else if (action == MotionEvent.ACTION_MOVE) {

			// Example: down at y=100, then a move to 106 adds 6 and a move to 112 adds 12, so
			// moveY is 18. That passes the limit of 10 and the footer hides.
			float offerY = offerEffective(downY, y);
			moveY += offerY;
			if (moveY >= maxOfferY) {
				hide();
			}

		} else if (action == MotionEvent.ACTION_UP) {
			// Lifting the finger resets the total and always shows the footer again.
			moveY = 0;
			show();
		}
	}

	/**
	 * Returns the absolute vertical distance between the two positions, so moving up and moving
	 * down count the same.
	 */
	private float offerEffective(float offer, float dOffer) {
		return Math.abs(dOffer - offer);
	}

	public void show() {
		show(true);
	}

	public void hide() {
		hide(true);
	}

	/** Show the footer bar **/
	public void show(boolean animate) {
		// isShow blocks repeated calls: the footer is only animated when its state actually
		// changes.
		if (!isShow) {
			isShow = true;
			toggle(true, animate, false);
		}
	}

	/** Hide the footer bar **/
	public void hide(boolean animate) {
		if (isShow) {
			isShow = false;
			toggle(false, animate, false);
		}
	}

	/**
	 * A hidden footer is moved down by its own height and a shown one is moved back to 0, with or
	 * without a 200 ms animation.
	 */
	private void toggle(final boolean visible, final boolean animate, boolean force) {		
		int height = footerL.getHeight();
		// Before layout the height is 0, so the work waits until the next pre-draw pass. It then
		// runs again with force set, uses the measured height and removes itself so it fires only
		// once.
		if (height == 0 && !force) {
			ViewTreeObserver vto = footerL.getViewTreeObserver();
			if (vto.isAlive()) {
				vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						ViewTreeObserver currentVto = footerL
								.getViewTreeObserver();
						if (currentVto.isAlive()) {
							currentVto.removeOnPreDrawListener(this);
						}
						toggle(visible, animate, true);
						return true;
					}
				});
				return;
			}
		}
		int translationY = visible ? 0 : height;
		if (animate) {
			ViewPropertyAnimator.animate(footerL).setInterpolator(mInterpolator).setDuration(TRANSLATE_DURATION_MILLIS)
					.translationY(translationY);
		} else {
			ViewHelper.setTranslationY(footerL, translationY);
		}
	}

	/**
	 * Opens the review editor with the venue id under PAR_KEY and the tag "sport". The request
	 * code is 0, and the result is handled in onActivityResult.
	 */
	private void toWalaAddActivity() {
		Intent mIntent = new Intent(SportMerchantActivity.this,
				WalaAddActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putLong(PAR_KEY, Long.parseLong(merchant.getSportid()));
		mBundle.putString("TAG_KEY", "sport");
		mIntent.putExtras(mBundle);
		startActivityForResult(mIntent, 0);
		overridePendingTransition(R.anim.push_translate_in, 0);
	}
	private void initOnClick() {
		likeIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
						// Liking needs a login. sendLike runs when the user is already logged in
						// or after a successful login, and a failed login does nothing.
						LoginActivity.isLoginActivity(SportMerchantActivity.this, new LoginActivity.OnCallBack() {

							@Override
							public void onSuccess() {

								sendLike();
							}

							@Override
							public void onFailure() {

							}

							@Override
							public void onIsLogin() {
								sendLike();

							}
						});
			}
		});
		addWalaIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LoginActivity.isLoginActivity(SportMerchantActivity.this, new LoginActivity.OnCallBack() {

					@Override
					public void onSuccess() {

					 toWalaAddActivity();
					}

					@Override
					public void onFailure() {

					}

					@Override
					public void onIsLogin() {
						toWalaAddActivity();

					}
				});
			}
		});
		shareIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The share uses the venue name as the title and the address as the content, with
				// a venue link built from the sport id. The share image is decoded from resources
				// on each tap.
				ShareModule module = new ShareModule();
				module.title = merchant.getName();
				module.content="地址:" + merchant.getAddress();
				module.shareUrl = "http://m.sportvenue.example/touch/sport/sportDetail.xhtml?sportid="+merchant.getSportid();			
				module.imgBm = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.img_share_details_page);
				ShareUtil.showShareDialog(SportMerchantActivity.this,module, null, 1);
				MobclickAgent.onEvent(SportMerchantActivity.this, "GWSport_Venue_Detail", "详情分享");
			}
		});
		// Each tab label moves the pager to its fragment: 0 is booking, 1 is pictures and 2 is
		// reviews, as added in findView.
		booking_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
				
			}
		});
		
		pic_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		
		review_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(2);
			}
		});
	}
	
	/**
	 * A blank number shows a toast and dials nothing.
	 */
	private void sendCall(String phoneNum) {
		if (StringUtil.isBlank(phoneNum)) {
			CommonUtil.showToast(SportMerchantActivity.this, "暂无联系方式");
			return;
		}
		// Only the first part before a space is used. Within it, anything from the character 转
		// onward is dropped. For example, "123转45 678" dials "123".
		String[] nums=StringUtil.split(phoneNum, " ");
		int index=nums[0].indexOf("转");
		String s=nums[0];
		if(index!=-1){
			 s=nums[0].substring(0, index);
		}
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+s));
		startActivity(it);
		overridePendingTransition(R.anim.push_translate_in_right, 0); 
	}
	
	/**
	 * Flips isLike, sends the add or cancel collection request for the venue, and animates the
	 * icon. The icon changes at once, whatever the request returns.
	 */
	private void sendLike(){
		if(!isLike){
			isLike=true;
			memberManager.addCollection(SportMerchantActivity.this,Long.parseLong(merchant.getSportid()), null, 0);
			viewScaleAnimation(likeIV);
			likeIV.setImageResource(R.drawable.bottom_icon_like_after);	
			
		} else {
			isLike=false;
			memberManager.cancelCollection(SportMerchantActivity.this,Long.parseLong(merchant.getSportid()), null, 0);
			viewScaleAnimation(likeIV);
			likeIV.setImageResource(R.drawable.bottom_icon_like_before);
			
		}
		MobclickAgent.onEvent(SportMerchantActivity.this, "GWSport_Venue_Detail", "详情关注");
	}
	
	/**
	 * Pulses the view from 1 to 1.3 times its size and back over 150 ms.
	 */
	private void viewScaleAnimation(View view){
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f , 1.3f , 1f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f , 1.3f , 1f);
		// The shifts halve the width and height, which puts the pivot at the view's center.
		ViewHelper.setPivotX(view, view.getWidth() >> 1);
		ViewHelper.setPivotY(view, view.getHeight() >> 1);
		ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(150);
		mObjectAnimator.setInterpolator(mInterpolator);
		mObjectAnimator.start();		
	}
	
	/**
	 * Runs from AbsAcitvity.onCreate (the layout has a toolbar) and again from loadedMerchant once
	 * the detail arrives. It hides the stock toolbar, and it assigns merchant_detail_title and the
	 * compact views that the scroll listener toggles.
	 */
	@Override
	public void initActionBar() {
		viewTitleBar = getToolbar();
		viewTitleBar.setVisibility(View.GONE);
		merchant_detail_title = findViewById(R.id.merchant_detail_title);
		menuLeft = (ImageView) merchant_detail_title.findViewById(R.id.left_btn);
		menuLeft.setImageResource(R.drawable.icon_back_white);
		menuLeft.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		merchantNameText = (TextView) merchant_detail_title.findViewById(R.id.merchant_name);
		div = merchant_detail_title.findViewById(R.id.title_div);
		merchantNameText.setText(merchant.getName());
		merchantNameText.setTextSize(16);
		merchantNameText.setTextColor(getResources().getColor(R.color.text_color1));
		right_score = (ScoreView) merchant_detail_title.findViewById(R.id.score_value);
		right_score.setTextColor(getResources().getColor(R.color.text_orange));
		right_score.setSize(20, 18);
		right_score.setBoldText(false);
		right_score.setText(merchant.getGeneralmark());
		call_icon = (ImageView) merchant_detail_title.findViewById(R.id.call);
		call_icon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				sendCall(merchant.getContactphone());
			}
		});
		address = (TextView) merchant_detail_title.findViewById(R.id.address_tv);
		address.setText(merchant.getAddress());
		address.setTextSize(12);
		address.setTextColor(getResources().getColor(R.color.text_black_));
		address.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				toMapActivity(merchant);
			}
		});
		right_score.setVisibility(View.INVISIBLE);
		merchantNameText.setVisibility(View.INVISIBLE);
		call_icon.setVisibility(View.GONE);
		address.setVisibility(View.GONE);
		merchant_detail_title.setBackgroundResource(R.color.theme_title);
		merchant_detail_title.getBackground().setAlpha(0);		
	}
	/**
	 * Returns the title bar's y on screen. The scroll listener compares it with the y of the
	 * merchant info row.
	 */
	private int getMerchantnNameTextViewTop(){
		int[] loc=new int[2];
		merchant_detail_title.getLocationOnScreen(loc);
		return loc[1];
	}
	/**
	 * Returns the y on screen of the merchant info row in the list header.
	 */
	private int getMerchantNameInListTop(){
		int[] loc=new int[2];
		ly.getLocationOnScreen(loc);
		return loc[1];
	}
	@Override
	public int getContentView() {

		return R.layout.activity_sportmerchant;
	}

	/**
	 * Rebuilds the discount rows each time it is called. The old rows are removed first so a new
	 * item's discounts do not pile up.
	 */
	private void setDiscountData(ArrayList<DiscountItem> discountItems){
		discount_project.removeAllViews();
		for(int i=0;i<discountItems.size();i++){
			// Each row is inflated into its own RelativeLayout so it can be added and clicked as
			// one view.
			final RelativeLayout relativeLayout=new RelativeLayout(this);
			mInflater.inflate(R.layout.discount_activity,relativeLayout);				
			TextView discount_type=(TextView)relativeLayout.findViewById(R.id.discount_type);
			TextView discount_des=(TextView)relativeLayout.findViewById(R.id.discount_des);
			
			if(StringUtil.isNotBlank(discountItems.get(i).getType())){
				// The label is the type, then the discount value, then the unit 元. For example, a
				// type of 惠 with a discount of 10 gives "惠10元".
				discount_type.setText(discountItems.get(i).getType()+discountItems.get(i).getDiscount()+"元");
			}	
			if(StringUtil.isNotBlank(discountItems.get(i).getDescription())){
				discount_des.setText(discountItems.get(i).getDescription());
			}	
			// The type 惠 gets one color and background, and every other type gets the second
			// style.
			if(StringUtil.isNotBlank(discountItems.get(i).getType())){			
				if(discountItems.get(i).getType().equals("惠")){
					discount_type.setTextColor(Color.parseColor("#FF322A"));
					discount_type.setBackgroundResource(R.drawable.discount_type_1);
				} else {
					discount_type.setTextColor(Color.parseColor("#FFAF4F"));
					discount_type.setBackgroundResource(R.drawable.discount_type_2);
				}		
			}
			// A row appears only when it has both a type and a description. The click listener and
			// the id record below still apply to rows that are skipped.
			if(StringUtil.isNotBlank(discountItems.get(i).getDescription())&&StringUtil.isNotBlank(discountItems.get(i).getType())){
				discount_project.addView(relativeLayout);
			}		
			// The link is captured for the click handler. A blank link makes the row do nothing
			// when tapped.
			final String url=discountItems.get(i).getUrl();			
			relativeLayout.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View view) {
					if(!StringUtil.isBlank(url)){
						Intent mIntent = new Intent(SportMerchantActivity.this,
								AdActivity.class);		
						mIntent.putExtra("link", url);
						mIntent.putExtra("title", "优惠活动");
						startActivity(mIntent);
						overridePendingTransition(R.anim.push_translate_in_right, 0);
					}
				}
			});
			// 记录已加载的优惠id
			if(discountItems.get(i).getDiscountid()!=null){
				// A linear search keeps the static list free of duplicates when the same discount
				// is loaded again.
				if(!discountId.contains(discountItems.get(i).getDiscountid())){
						discountId.add(discountItems.get(i).getDiscountid());
					}
				}
		}
	}

	/**
	 * Starts a new location request before opening the map, and passes the venue under PAR_KEY.
	 */
	private void toMapActivity(SportMerchant sportMerchant) {
		//重新定位启动
		LocationHelper.getInstance(SportMerchantActivity.this).startLocRequest();
		Intent mIntent = new Intent(SportMerchantActivity.this,
				MapActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(PAR_KEY, sportMerchant);
		mIntent.putExtras(mBundle);
		startActivity(mIntent);
		overridePendingTransition(R.anim.push_translate_in_right, 0);
	}

	// 获取服务器相应键的标题
	public static String getServeTitleStr(String str) {
		// Maps a service key from the server to its display label. An unknown key gives an empty
		// string, and a null key throws.
		String istr = "";
		if (str.equals("park"))
			istr = "停车";
		else if (str.equals("transport"))
			istr = "公交";
		else if (str.equals("subwayLine"))
			istr = "地铁";
		else if (str.equals("sale"))
			istr = "卖品";
		else if (str.equals("restregion"))
			istr = "休息区域";
		else if (str.equals("bathe"))
			istr = "洗浴设施";
		else if (str.equals("cupboard"))
			istr = "柜子租凭";
		else if (str.equals("lease"))
			istr = "器材租借";
		else if (str.equals("maintain"))
			istr = "器材维护";
		else if (str.equals("booking"))
			istr = "预订";
		return istr;
	}

	public static String getServeIcon(String str) {
		// Maps a service display name to its icon key, or to an empty string when there is no
		// match. The names here are not the labels produced by getServeTitleStr.
		String istr = "";
		if (str.equals("停车场"))
			istr = "park";
		else if (str.equals("公交线路"))
			istr = "transport";
		else if (str.equals("地铁线路"))
			istr = "subwayline";
		else if (str.equals("场馆卖品"))
			istr = "sale";
		else if (str.equals("休息区域"))
			istr = "restregion";
		else if (str.equals("洗浴设施"))
			istr = "bathe";
		else if (str.equals("储物柜"))
			istr = "cupboard";
		else if (str.equals("器材租借"))
			istr = "lease";
		else if (str.equals("器材维护"))
			istr = "maintain";
		else if (str.equals("专业培训"))
			istr = "train";
		return istr;
	}
	@Override
	public void pageChanged(int pageIndex, View view) {
		
	}
	private ImageView menuLeft;
	


	@Override
	public void onResume() {
		super.onResume();	
		// Both flags are reset each time the screen comes back to the foreground.
		isToSportMerchant=false;
		isChoose=false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The picker's bitmap and the blurred background are recycled when the activity goes away,
		// after super.onDestroy.
		if(bgIcon.map!=null){
			bgIcon.map.recycle();
			System.gc();
		}
		if(bitmap!=null){
			bitmap.recycle();
			System.gc();
		}
	}
	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not receive isLike.
		toMainActivity();
		super.onBackPressed();
	}
	
/**
 * Returns result code 0 with the current like state under PAR_KEY, so the calling screen can
 * update its own like display.
 */
private void toMainActivity(){
	Intent mIntent = new Intent(this,MainActivity.class);
	mIntent.putExtra(PAR_KEY,isLike);
	setResult(0,mIntent);
}
	/**
	 * Result 0 with a non-blank review id means a review was added, so the booking tab clears its
	 * reviews and loads them again. Result 1 carries an edited WalaDetail, which replaces the
	 * matching entry when its comment id is found.
	 */
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (data != null) {
			if (resultCode == 0) {
				String walaid = data.getStringExtra(PAR_KEY);
				if (StringUtil.isNotBlank(walaid)) {
					bookingFragment.walaDetails.clear();
					bookingFragment.queryWala(merchant);
				}
			} else if (resultCode == 1) {
				WalaDetail detail = (WalaDetail) data
						.getSerializableExtra(PAR_KEY);
				int index = detailIndex(detail.getCommentid());
				if (index != -1) {
					bookingFragment.refreshData(index, detail);		
				}
			}
		}
	}

	/**
	 * Returns the position in the booking tab's review list of the first entry with this comment
	 * id, or -1 when none matches.
	 */
	private int detailIndex(long commentid) {
		int index = 0;
		for (WalaDetail detail : bookingFragment.walaDetails) {
			long id = detail.getCommentid();
			if (commentid == id) {
				return index;
			}
			index++;
		}
		return -1;
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		return super.onMenuOpened(featureId, menu);
	};
	
}
