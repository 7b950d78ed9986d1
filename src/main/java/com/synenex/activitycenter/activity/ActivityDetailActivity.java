/*
 * Shows the detail screen for one activity. The activity id from the launching intent is stored in
 * a placeholder ActivityDetail, and EInit starts the detail query. Every network call names
 * activityHandler and a message code, so each reply comes back through that handler to its load
 * method. Those methods update mDetail, the header views and the sign button. The sign button
 * passes a login check, then either joins directly, opens a join-form dialog or quits. Touches
 * slide the bottom footer out of view; scrolling fades the top title in and out for non-common
 * activities. Sharing downloads the logo in the background and then opens the share dialog.
 */
package com.synenex.activitycenter.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.synenex.AbsAcitvity;
import com.synenex.App;
import com.synenex.R;
import com.synenex.activity.LoginActivity;
import com.synenex.activity.MainActivity;
import com.synenex.activity.MapActivity;
import com.synenex.activity.wala.WalaAddActivity;
import com.synenex.activity.wala.WalaDetailActivity;
import com.synenex.activitycenter.adapter.NewWalaAdpater.OnRecyclerViewItemClickListener;
import com.synenex.activitycenter.bean.ActivityDetail;
import com.synenex.activitycenter.bean.Advert;
import com.synenex.activitycenter.bean.SportActivityListParam;
import com.synenex.activitycenter.manger.ActivityCenterManager;
import com.synenex.bean.common.ShareModule;
import com.synenex.bean.member.Member;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.core.CommonDataLoader;
import com.synenex.core.CommonResponse;
import com.synenex.helper.FileDataHelper;
import com.synenex.helper.LocationHelper;
import com.synenex.manager.MemberManager;
import com.synenex.mview.ActivityDetailRootViewGroup;
import com.synenex.mview.BigImagePreview;
import com.synenex.mview.CommonLoadView;
import com.synenex.mview.CommonLoadView.CommonLoadListener;
import com.synenex.mview.DetailBaseHeadedViewPager;
import com.synenex.mview.DetailBaseHeadedViewPager.onShowTitleListener;
import com.synenex.util.CommonUtil;
import com.synenex.util.ShareUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.CircularProgress;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ActivityDetailActivity extends AbsAcitvity implements CommonLoadListener, OnClickListener {

    /**
     * Intent extra keys: the activity id, whether the viewer is the builder (which disables
     * signing), and a logo URL that replaces the server's logo.
     */
    public static final String KEY_DETAILS = "detail";
    public static final String KEY_BUILDER = "builder";
    public static final String KEY_LOGO = "logo";

    /**
     * Duration in milliseconds shared by the title fade and scale animations and the footer slide.
     */
    private final int TRANSLATE_DURATION_MILLIS = 200;
    /**
     * Message codes passed with each request and switched on in activityHandler to route the reply
     * to its load method.
     */
    private final int ACTIVITY_DTEAILL = 1;
    private final int JION_ACTIVITY = 4;
    private final int QUIT_ACTIVITY = 5;

    private final int ADD_ACTIVITY = 6;

    private ActivityDetailRootViewGroup detailView;
    private ActivityDetail mDetail;

    private ImageView mLogoImage;

    private BigImagePreview mImgBig;

    private View root;
    private View footerL;

    private Button mBtnWala;
    private Button mBtnSign;

    private TextView titleTV;
    private ImageView shareBtn;
    private ImageView backBtn;

    private View topLayout;
    private View topTitleBackground;

    /**
     * Touch tracking for the footer: downY is where the gesture started and moveY is the distance
     * added up on every move event.
     */
    private float downY;
    private float moveY;
    /**
     * Distance in pixels that moveY must reach before the footer hides. For example, a touch down
     * at y=100 followed by moves at 104 and 107 adds 4 + 7 = 11, which is at least 10, so the
     * footer hides.
     */
    private final float maxOfferY = 10; // 灵敏度

    private CommonLoadView commonLoadView;

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private Toolbar viewTitleBar;

    private CircularProgress mProgress;

    private LinearLayout mEntityView;
    private TextView mNoDataTxt;

    private ActivityCenterManager mActivityManager = new ActivityCenterManager();

    /**
     * Returned by getRelatedName; nothing shown here changes it from empty.
     */
    private String hotActName = "";

    protected boolean loadComplete = false;
    private View bottomFunctionLayout;

    /**
     * Height given to both the title background and the top layout, computed in initViews.
     */
    private int topHeight = 0;
    private View mDiv;
    /**
     * Number of people in the latest join or quit request. It is kept so the member count can be
     * adjusted when the reply arrives.
     */
    private int joinnum;
    private RelativeLayout mRootLayout;

    /**
     * Gender chosen in the join dialog: 1 after the men button, 0 after the women button, 1 until
     * either is tapped.
     */
    private int sex = 1;
    private boolean isBuilder = false;
    private View mRootView;
    /**
     * True when the detail's type is "common". Then the solid title bar stays shown and the
     * scroll-driven title animation is skipped.
     */
    private boolean isCommon = true;
    /**
     * Whether the footer is currently slid in; show and hide check it so repeated calls do
     * nothing.
     */
    private boolean isShow = true;

    /**
     * Set when a navigation starts so that rapid taps open only one screen. It is reset in
     * onResume.
     */
    private boolean isGo = false;

    private boolean isAniming = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the guard here lets the user navigate again after returning from a launched
        // screen.
        isGo = false;
        if (detailView != null)
            detailView.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read and the placeholder detail is built before super.onCreate runs, so
        // the id is already in place when the base class's creation work begins.
        // queryActivityDetail later reads the id from mDetail.
        Bundle data = getIntent().getExtras();
        String activityid = data.getString(KEY_DETAILS);
        isBuilder = data.getBoolean(KEY_BUILDER);
        mLogo = data.getString(KEY_LOGO);

        mDetail = new ActivityDetail();
        mDetail.setActivityid(activityid);
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case ACTIVITY_DTEAILL:
                    loadedDetail((CommonResponse) msg.obj);
                    break;

                case JION_ACTIVITY:
                    loadJionActivity((CommonResponse) msg.obj);
                    break;

                case QUIT_ACTIVITY:
                    loadQuitActivity((CommonResponse) msg.obj);
                    break;
                case ADD_ACTIVITY:
                    loadAddActivity((CommonResponse) msg.obj);
                    break;
            }
        }
    };

    /**
     * Shows the server's message on success and its error tip on failure.
     */
    private void loadAddActivity(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            CommonUtil.showToast(resposne.getMsg());
        } else {
            CommonUtil.showToast(this, resposne.getErrorTip());
        }
    }

    private String mLogo;

    /**
     * Wraps the current detail in a single Advert and loads its logo into the header image. The
     * image is requested at screen width by 9/16 of it; a 1080-pixel screen gives 1080 * 9 / 16 =
     * 607 in integer division. The default drawable is shown while loading and on error.
     */
    private void loadCommList() {
        List<Advert> list = new ArrayList<>();
        Advert e = new Advert();
        e.setCommendid(mDetail.getActivityid());
        e.setLink(mDetail.getLink());
        e.setLogo(mDetail.getLogo());
        e.setTitle(mDetail.getTitle());

        list.add(e);
        if (list != null && list.size() > 0) {
            mLogoImage.setVisibility(View.VISIBLE);
            if (StringUtil.isNotBlank(e.getLogo())) {
                ImageListener imageListener = ImageLoader.getImageListener(mLogoImage,
                        R.drawable.default_activity, R.drawable.default_activity);
                CommonDataLoader.getInstance(this).getmImageLoader().get(e.getLogo(), imageListener,
                        App.getScreenWidth(), App.getScreenWidth() * 9 / 16);
            }
        } else {
            mLogoImage.setVisibility(View.GONE);
        }
    }

    /**
     * 打开地图页面
     */
    private void toMapActivity(SportMerchant sportMerchant) {
        // The location request starts before the map screen opens. The merchant is passed as a
        // Parcelable under "PAR_KEY".
        if (!isGo) {
            isGo = true;
            LocationHelper.getInstance(this).startLocRequest();
            Intent mIntent = new Intent(this, MapActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("PAR_KEY", sportMerchant);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    /**
     * On success the member count grows by joinnum; for example, "12" plus 3 becomes "15". The
     * detail's joinnum is stored and isjoin becomes "Y", so the next tap on the sign button quits.
     * The spinner is hidden whether the join succeeded or failed.
     */
    private void loadJionActivity(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            CommonUtil.showToast(R.string.jionactivityOK);
            mDetail.setMembercount(Integer.valueOf(mDetail.getMembercount()) + joinnum + "");
            mDetail.setJoinnum(joinnum + "");
            mDetail.setIsjoin("Y");
            mBtnSign.setText(R.string.quitactivity);
            setHotActDetailViews(mDetail);
        } else {
            CommonUtil.showToast(resposne.getMsg());
        }
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Quitting resets the detail's joinnum to "0". The field joinnum still holds the count
     * captured in sendJionOrQuit, so the member count drops by the number that had joined; for
     * example, "15" minus 3 becomes "12".
     */
    private void loadQuitActivity(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            mDetail.setIsjoin("N");
            mDetail.setJoinnum("0");
            setHotActDetailViews(mDetail);
            mBtnSign.setText(R.string.jionactivity);
            CommonUtil.showToast(R.string.quitactivityOk);
            mDetail.setMembercount(Integer.valueOf(mDetail.getMembercount()) - joinnum + "");
            setHotActDetailViews(mDetail);
        } else {
            CommonUtil.showToast(resposne.getMsg());
        }
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Replaces the placeholder with the server's detail. A null detail, or one missing its start
     * or end date, is treated as deleted: a toast is shown and the screen closes. On failure,
     * mDetail is still the placeholder holding the id, so the wala query below runs in both cases.
     */
    private void loadedDetail(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            mDetail = null;
            mDetail = (ActivityDetail) resposne.getData();

            if (mDetail == null || StringUtil.isBlank(mDetail.getStartdate())
                    || StringUtil.isBlank(mDetail.getEnddate())) {
                CommonUtil.showToast("该活动已删除");
                finish();
                return;
            }
            // A logo passed in the intent takes priority over the one from the server.
            if (StringUtil.isNotBlank(mLogo)) {
                mDetail.setLogo(mLogo);
            }
            // Only non-common activities get the logo header; common ones hide it.
            if (!mDetail.getType().equals("common")) {
                isCommon = false;
                loadCommList();
            } else {
                isCommon = true;
                mLogoImage.setVisibility(View.GONE);
            }
            detailView.setIsCommonActivity(isCommon);
            detailView.setHotActDetailViews(mDetail);
            setHotActDetailViews(mDetail);
            setShowDetail();
            footerL.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            viewTitleBar.setVisibility(View.GONE);
        } else {
            // On failure the empty view becomes a retry button and the toolbar is shown, because
            // the detail header never appears.
            mEntityView.setVisibility(View.VISIBLE);
            mEntityView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    queryActivityDetail();
                }
            });
            viewTitleBar.setVisibility(View.VISIBLE);
            CommonUtil.showToast(resposne.getMsg());
        }
        if (mDetail != null) {
            detailView.queryWalaData(mDetail.getActivityid());
        }
        mProgress.setVisibility(View.GONE);
        // Common activities get a solid title bar with dark icons at once. Otherwise the title
        // background fades out and white icons are drawn over the logo until scrolling brings the
        // title back.
        if (isCommon) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setImageResource(R.drawable.icon_back_black);
            titleTV.setVisibility(View.VISIBLE);
            mDiv.setVisibility(View.VISIBLE);
            topTitleBackground.setVisibility(View.VISIBLE);
        } else {
            Animation alphaIn = new AlphaAnimation(1, 0);
            alphaIn.setDuration(TRANSLATE_DURATION_MILLIS);
            topTitleBackground.setVisibility(View.GONE);
            topTitleBackground.startAnimation(alphaIn);

            shareBtn.setImageResource(R.drawable.share_whtier_icon);
            backBtn.setImageResource(R.drawable.icon_back_white);

            mDiv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initActionBar() {
        viewTitleBar = getToolbar();

        TextView titleTV = (TextView) viewTitleBar.findViewById(R.id.title);
        titleTV.setText("活动详情");
        titleTV.setTextSize(18);
        titleTV.setTextColor(getResources().getColor(R.color.actionbar_title_color));
        titleTV.setVisibility(View.VISIBLE);
        View view = viewTitleBar.findViewById(R.id.title_div);
        view.setVisibility(View.VISIBLE);
        viewTitleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void EInit() {
        super.EInit();

        commonLoadView = (CommonLoadView) findViewById(R.id.tipRL);
        commonLoadView.setCommonLoadListener(this);
        commonLoadView.setBackgroundColor(getResources().getColor(R.color.white));
        commonLoadView.setVisibility(View.GONE);
        findViews();

        initViews();
        loadHotActDetial();
    }

    private void findViews() {

        detailView = (ActivityDetailRootViewGroup) findViewById(R.id.activity_detail_rootgroup);
        topTitleBackground = findViewById(R.id.activity_detail_header_title_background);
        topLayout = findViewById(R.id.activity_detail_header_top_layout);

        titleTV = (TextView) findViewById(R.id.activity_detail_title_title);
        backBtn = (ImageView) findViewById(R.id.activity_detail_title_back);
        shareBtn = (ImageView) findViewById(R.id.activity_detail_title_share);

        shareBtn.setOnClickListener(mOnClickListener);

        mImgBig = (BigImagePreview) findViewById(R.id.activity_detail_bigview);
        root = findViewById(R.id.activity_detail_root);
        bottomFunctionLayout = findViewById(R.id.activity_detail_funtion_bottom);
        // Sizes the status-bar spacer to the real status bar height. Any exception, such as a
        // missing view or a different layout-params type, is ignored so the screen still opens.
        try {
            RelativeLayout.LayoutParams rLp = (RelativeLayout.LayoutParams) root.findViewById(R.id.xiaomi_status_backgroud_activity).getLayoutParams();
            rLp.height = App.getStatusBarHeight(this);
        } catch (Exception e) {
        }

        mDiv = findViewById(R.id.gray_line);

        mProgress = (CircularProgress) findViewById(R.id.progress);
        mEntityView = (LinearLayout) findViewById(R.id.empty);
        mNoDataTxt = (TextView) findViewById(R.id.no_data_tv);
        mNoDataTxt.setText("暂无");

        footerL = findViewById(R.id.fabview);
        mBtnWala = (Button) footerL.findViewById(R.id.btn_wala);
        mBtnWala.setOnClickListener(mOnClickListener);
        mBtnSign = (Button) footerL.findViewById(R.id.btn_sign);
        mBtnSign.setOnClickListener(mOnClickListener);

        // The footer consumes every touch, so taps on it do not reach the content behind it.
        // dispatchTouchEvent still sees those touches first.
        footerL.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // The builder cannot sign up for their own activity, so the sign button is disabled and
        // greyed out.
        if (isBuilder) {
            mBtnSign.setClickable(false);
            mBtnSign.setBackgroundResource(R.drawable.bg_rounded_stroke_grey_3);
        }
    }

    /**
     * Both the wala and sign buttons go through the login check. Either a fresh login or an
     * existing one continues the action, and a failed login does nothing.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btn_wala:
                    LoginActivity.isLoginActivity(ActivityDetailActivity.this, new LoginActivity.OnCallBack() {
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

                    break;
                case R.id.btn_sign:
                    LoginActivity.isLoginActivity(ActivityDetailActivity.this, new LoginActivity.OnCallBack() {

                        @Override
                        public void onSuccess() {
                            sendJionOrQuit();
                        }

                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onIsLogin() {
                            sendJionOrQuit();
                        }
                    });

                    break;
                case R.id.activity_detail_title_share:
                    // Starts the background download of the logo; the share dialog opens only when
                    // the download finishes.
                    new DownImage(mDetail, ActivityDetailActivity.this).execute((mDetail.getLogo()));
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Chooses between joining and quitting from the current isjoin flag. Before quitting, the
     * joined count is saved into joinnum so loadQuitActivity can subtract it from the member
     * count.
     */
    private void sendJionOrQuit() {
        boolean isJion = isJion();
        if (!isJion) {// 加入活动
            sendJionActivity();
        } else {
            mProgress.setVisibility(View.VISIBLE);
            joinnum = Integer.parseInt(mDetail.getJoinnum());
            mActivityManager.queryQuitDetail(ActivityDetailActivity.this, mDetail.getActivityid(), mDetail.getJoinnum(),
                    activityHandler, QUIT_ACTIVITY);
        }
    }

    /**
     * Only an exact "Y" counts as joined; null, empty or any other value means not joined.
     */
    private boolean isJion() {
        String isJion = mDetail.getIsjoin();
        if (StringUtil.isEmpty(isJion) || !isJion.equals("Y")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * With no join form, the request goes out at once for one person. Otherwise the dialog
     * collects the fields listed in the join form, and its submit sends the request.
     */
    private void sendJionActivity() {
        if (StringUtil.isEmpty(mDetail.getJoinform())) {
            mProgress.setVisibility(View.VISIBLE);
            SportActivityListParam param = new SportActivityListParam();
            param.setActivityid(mDetail.getActivityid());
            joinnum = 1;
            mActivityManager.queryJionActvity(ActivityDetailActivity.this, param, activityHandler, JION_ACTIVITY);
        } else {
            showJionActivityDialog();
        }
    }


    /**
     * Resolves the theme's actionBarSize attribute into pixels for the current display. Below API
     * 14 it returns 0.
     */
    @TargetApi(14)
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        if (Build.VERSION.SDK_INT >= 14) {
            TypedValue tv = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        return actionBarHeight;
    }

    /**
     * The header height is the status bar plus half the action bar plus 26 pixels. For example, a
     * 72-pixel status bar and a 168-pixel action bar give 72 + 84 + 26 = 182.
     */
    private void initViews() {
        mLogoImage = detailView.getOfficialPager();
        detailView.setBaseActivity(this);

        topHeight = App.getStatusBarHeight(this) + getActionBarHeight() / 2 + 26;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topTitleBackground.getLayoutParams();
        lp.height = topHeight;

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        lp2.height = topHeight;

        // Applies only to non-common activities. The title shows or hides as the scroll view asks,
        // and it is forced back into view whenever the scroll position passes the logo's height.
        detailView.setTitleListener(new onShowTitleListener() {

            @Override
            public void onShowTitle(boolean bshow, float currY) {
                if (bshow && titleTV.getVisibility() != View.VISIBLE && !isCommon) {
                    topTitleVisibile();
                } else if (!bshow && titleTV.getVisibility() == View.VISIBLE && !isCommon) {
                    topTitleGone(currY);
                }

                if (currY > mLogoImage.getHeight() && !isCommon && titleTV.getVisibility() != View.VISIBLE) {
                    topTitleVisibile();
                }

            }
        });

        detailView.setOnScrollerShowListener(new DetailBaseHeadedViewPager.onScrollerShowHeadBottomListener() {

            @Override
            public void onScrollerShow(boolean bShow) {
                onScrollerListener(bShow);
            }
        });

        mImgBig.Init(root, this);
        detailView.setBigImg(mImgBig);
        backBtn.setOnClickListener(ActivityDetailActivity.this);

        // Keeps the header layout so that setShowDetail can find the map image inside it.
        mRootView = detailView.getHeadLayoutView();
        mRootLayout = (RelativeLayout) mRootView.findViewById(R.id.root_detail_layout);
    }

    /**
     * Fades in the title background and scales the title up from its center. The back and share
     * icons switch to dark versions because they now sit on the light background.
     */
    private void topTitleVisibile() {
        Animation alphaIn = new AlphaAnimation(0, 1);
        alphaIn.setDuration(TRANSLATE_DURATION_MILLIS);
        topTitleBackground.setVisibility(View.VISIBLE);
        topTitleBackground.startAnimation(alphaIn);
        backBtn.setImageResource(R.drawable.icon_back_black);
        Animation scaleIn = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);

        scaleIn.setDuration(TRANSLATE_DURATION_MILLIS);

        titleTV.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);

        titleTV.startAnimation(scaleIn);

        shareBtn.setImageResource(R.drawable.share_icon);

        mDiv.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the title only while the scroll position is within the logo's height. Past the logo,
     * the title, divider and background are kept visible instead. The background becomes
     * INVISIBLE, so it keeps its space in the layout.
     */
    private void topTitleGone(float currY) {

        if (currY <= mLogoImage.getHeight()) {
            Animation alphaIn = new AlphaAnimation(1, 0);
            alphaIn.setDuration(TRANSLATE_DURATION_MILLIS);

            topTitleBackground.setVisibility(View.INVISIBLE);
            topTitleBackground.startAnimation(alphaIn);

            Animation scaleIn = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            scaleIn.setDuration(TRANSLATE_DURATION_MILLIS);

            titleTV.setVisibility(View.GONE);
            mDiv.setVisibility(View.GONE);

            titleTV.startAnimation(scaleIn);

            backBtn.setImageResource(R.drawable.icon_back_white);

            shareBtn.setImageResource(R.drawable.share_whtier_icon);
        } else {
            titleTV.setVisibility(View.VISIBLE);
            backBtn.setVisibility(View.VISIBLE);

            shareBtn.setImageResource(R.drawable.share_icon);

            mDiv.setVisibility(View.VISIBLE);

            topTitleBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bHandle = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mImgBig.isShowBigImg()) {
                bHandle = true;
                mImgBig.BigImgOut();
            } else {
                bHandle = super.onKeyDown(keyCode, event);
            }
        } else {
            bHandle = super.onKeyDown(keyCode, event);
        }
        return bHandle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onScrollerListener(boolean bShow) {
    }

    protected void onPull2RefreshStarted(View refreshView) {
    }

    /**
     * Pull-to-refresh is turned off and the action bar overlays the content, which lets the header
     * draw beneath the title.
     */
    protected boolean enableActionPull2Refresh() {
        return false;
    }

    protected boolean enableActionBarOverlay() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_detail_layout;
    }

    protected int[] theseChildrenArePullable() {
        return null;
    }

    @Override
    public void commonLoad() {
        loadHotActDetial();

    }

    private void loadHotActDetial() {
        queryActivityDetail();
    }

    /**
     * Shows the spinner and requests the detail; loadedDetail hides the spinner when the reply
     * arrives.
     */
    private void queryActivityDetail() {
        mProgress.setVisibility(View.VISIBLE);
        mActivityManager.queryActvityDetail(this,mDetail.getActivityid(), activityHandler, ACTIVITY_DTEAILL);
    }


    /**
     * Each call marks loading as complete, pushes the detail into the scroll view and rebinds the
     * wala item clicks. It also sets result code 0 with the detail parcelled under
     * "ACTIVITY_DETAIL_KEY". Because it runs again after every join and quit, the caller receives
     * the latest join state when this screen closes.
     */
    private void setHotActDetailViews(final ActivityDetail hotAct) {
        if (hotAct != null) {
            loadComplete = true;
            commonLoadView.loadSuccess();
            detailView.setHotActDetailViews(hotAct);
            detailView.getWalaAdapter().setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, WalaDetail topic) {
                    toWalaDetailActivity(topic);
                }
            });

            Intent mIntent = new Intent(this, MainActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("ACTIVITY_DETAIL_KEY", hotAct);
            mIntent.putExtras(mBundle);
            setResult(0, mIntent);
        }
    }

    /**
     * Passed as "TAG_KEY" when opening the wala composer.
     */
    protected String getRelatedTag() {
        return "activity";
    }

    protected String getRelatedName() {

        return hotActName;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_detail_title_back:
                finish();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        setFooterViewState(action, y);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only down, move and up are handled; other actions leave the tracking unchanged. A move adds
     * its full distance from the down point on every event, so moveY grows quickly. Lifting the
     * finger resets the total and slides the footer back in.
     */
    private void setFooterViewState(int action, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            downY = y;
        } else if (action == MotionEvent.ACTION_MOVE) {
            moveY += offerEffective(downY, y);
            if (moveY >= maxOfferY) {
                hide();
            }

        } else if (action == MotionEvent.ACTION_UP) {
            moveY = 0;
            show();
        }
    }

    private float offerEffective(float offer, float dOffer) {
        return Math.abs(dOffer - offer);
    }

    public void show() {
        show(true);
    }

    public void hide() {
        hide(true);
    }

    /**
     * The isShow check makes repeated calls do nothing, so the many move events that follow a hide
     * do not restart the animation.
     */
    public void show(boolean animate) {
        if (!isShow) {
            isShow = true;
            toggle(true, animate, false);
        }
    }

    public void hide(boolean animate) {
        if (isShow) {
            isShow = false;
            toggle(false, animate, false);
        }
    }

    /**
     * A footer not yet laid out has height 0. In that case the work waits for a one-shot pre-draw
     * listener, which calls back with force set so it does not defer again. Hiding moves the
     * footer down by its full height; a 150-pixel footer gets translationY 150. If the observer is
     * no longer alive, the code falls through and uses the height of 0.
     */
    private void toggle(final boolean visible, final boolean animate, boolean force) {
        int height = footerL.getHeight();
        if (height == 0 && !force) {
            ViewTreeObserver vto = footerL.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        ViewTreeObserver currentVto = footerL.getViewTreeObserver();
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
            // The nineoldandroids helpers perform the translation.
            ViewPropertyAnimator.animate(footerL).setInterpolator(mInterpolator)
                    .setDuration(TRANSLATE_DURATION_MILLIS).translationY(translationY);
        } else {
            ViewHelper.setTranslationY(footerL, translationY);
        }
    }


    private void toWalaAddActivity() {
        if (!isGo) {
            isGo = true;
            MobclickAgent.onEvent(this, "GWSport_Activity_Detail_Wala", "活动详情—>发哇啦");
            Intent mIntent = new Intent(this, WalaAddActivity.class);
            Bundle mBundle = new Bundle();
            // The activity id is sent as a long, so it must be numeric. Request code 0 leads
            // onActivityResult to reload the walas.
            mBundle.putLong("PAR_KEY", Long.parseLong(mDetail.getActivityid()));
            mBundle.putString("TAG_KEY", getRelatedTag());
            mIntent.putExtras(mBundle);
            startActivityForResult(mIntent, 0);
            overridePendingTransition(R.anim.push_translate_in, 0);
        }
    }

    /**
     * Opens a full-width dialog at the bottom of the screen with one row per comma-separated
     * join-form token, in order. Row i therefore lines up with token i, which lets the submit
     * handler use getChildAt(i). For example, "realname,contactway,sex" gives a name row, a mobile
     * row and a hidden row, with the gender selector shown. Tokens not listed below still get a
     * row, but with no title set.
     */
    public void showJionActivityDialog() {
        /**
         * root : 最初要显示的布局
         */
        View root = LayoutInflater.from(this).inflate(R.layout.diaoge_sign_up, null);

        /**
         * 对话框宽度铺满，显示在底部
         */
        final Dialog dialog = new Dialog(this, R.style.shareDialog);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        LinearLayout relGender = (LinearLayout) root.findViewById(R.id.ll_slelct_gender);
        relGender.setVisibility(View.GONE);
        final LinearLayout llJionform = (LinearLayout) root.findViewById(R.id.ll_jionforme);
        int index = 0;

        final String jionforms[] = mDetail.getJoinform().split(",");
        for (String jionform : jionforms) {
            LinearLayout serveLayout = new LinearLayout(this);
            mInflater.inflate(R.layout.dialoge_jionform_item, serveLayout);
            EditText jionFormEdit = (EditText) serveLayout.findViewById(R.id.editText_jionform);
            jionFormEdit.clearFocus();
            TextView titileTv = (TextView) serveLayout.findViewById(R.id.jionform_text);
            if (jionform.equals("realname")) {
                titileTv.setText(getResources().getString(R.string.realname));
                // The name field and the mobile field are both limited to 11 characters.
                jionFormEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            } else if (jionform.equals("joinnum")) {
                jionFormEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                titileTv.setText(getResources().getString(R.string.jionnum));
            } else if (jionform.equals("contactway")) {
                jionFormEdit.setInputType(InputType.TYPE_CLASS_PHONE);

                jionFormEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                titileTv.setText(getResources().getString(R.string.moblie));
            } else if (jionform.equals("address")) {
                titileTv.setText(getResources().getString(R.string.address));
            } else if (jionform.equals("desp")) {
                titileTv.setText(getResources().getString(R.string.otherinfo));
            }

            // Sex and joindate rows are added but hidden to keep the row-to-token alignment, and
            // the gender buttons take their place.
            if (jionform.equals("sex") || jionform.equals("joindate")) {
                relGender.setVisibility(View.VISIBLE);
                llJionform.addView(serveLayout, index);
                serveLayout.setVisibility(View.GONE);
            } else {
                llJionform.addView(serveLayout, index);
            }
            index++;
        }
        ImageView imageCanlce = (ImageView) root.findViewById(R.id.imageCanlce);
        imageCanlce.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        Button btnSignUp = (Button) root.findViewById(R.id.btn_sign_up);
        btnSignUp.setOnClickListener(new OnClickListener() {

            // Each row is recognised by its title text compared with the string resources, not by
            // its token. The first field that fails validation shows a toast and stops the loop,
            // and the dialog stays open. The people count entered is stored in joinnum so that a
            // successful join adds it to the member count.
            @Override
            public void onClick(View v) {
                boolean isSubmit = true;
                final SportActivityListParam param = new SportActivityListParam();
                param.setActivityid(mDetail.getActivityid());
                for (int i = 0; llJionform != null && i < jionforms.length; i++) {
                    LinearLayout layout = (LinearLayout) llJionform.getChildAt(i);
                    EditText et = (EditText) layout.findViewById(R.id.editText_jionform);
                    et.requestFocus();
                    TextView tv = (TextView) layout.findViewById(R.id.jionform_text);
                    String jionform = et.getText().toString();
                    String jiontitle = tv.getText().toString();

                    if (jiontitle.equals(getResources().getString(R.string.realname))) {
                        if (StringUtil.isEmpty(jionform)) {
                            CommonUtil.showToast("姓名不能为空");
                            isSubmit = false;
                            break;
                        }
                        param.setRealname(jionform);
                    } else if (jiontitle.equals(getResources().getString(R.string.jionnum))) {
                        if (StringUtil.isEmpty(jionform)) {
                            CommonUtil.showToast("人数不能为空");
                            isSubmit = false;
                            break;
                        }
                        joinnum = Integer.parseInt(jionform);
                        param.setJoinnum(jionform);
                    } else if (jiontitle.equals(getResources().getString(R.string.moblie))) {
                        if (StringUtil.isBlank(jionform)) {
                            CommonUtil.showToast("手机号码不能为空");
                            isSubmit = false;
                            break;
                        }
                        if (!StringUtil.checkMobile(jionform)) {
                            CommonUtil.showToast(R.string.check_invalid_mobile);
                            isSubmit = false;
                            break;
                        }
                        param.setMobile(jionform);
                    } else if (jiontitle.equals(getResources().getString(R.string.address))) {
                        if (StringUtil.isEmpty(jionform)) {
                            CommonUtil.showToast("地址不能为空");
                            isSubmit = false;
                            break;
                        }
                        param.setAddress(jionform);
                    } else if (jiontitle.equals(getResources().getString(R.string.otherinfo))) {
                        param.setOtherinfo(jionform);
                    } else if (jionforms[i].equals("sex")) {
                        param.setSex(sex + "");
                    }
                }
                if (isSubmit) {
                    mProgress.setVisibility(View.VISIBLE);
                    mActivityManager.queryJionActvity(ActivityDetailActivity.this,param, activityHandler,
                            JION_ACTIVITY);
                    dialog.cancel();
                }
            }
        });
        final Button btnMan = (Button) root.findViewById(R.id.btn_men);
        final Button btnWomen = (Button) root.findViewById(R.id.btn_women);
        // The gender buttons swap styles so that the chosen one is green with white text, and each
        // records its value in sex for submission.
        btnMan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                btnMan.setBackgroundResource(R.drawable.btn_green_xml);
                btnWomen.setBackgroundResource(R.drawable.bg_rounded_stroke_grey_1);
                btnMan.setTextColor(Color.WHITE);
                btnWomen.setTextColor(Color.BLACK);
                sex = 1;
            }
        });
        btnWomen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                btnWomen.setBackgroundResource(R.drawable.btn_green_xml);
                btnMan.setBackgroundResource(R.drawable.bg_rounded_stroke_grey_1);
                btnWomen.setTextColor(Color.WHITE);
                btnMan.setTextColor(Color.BLACK);
                sex = 0;
            }
        });
    }

    /**
     * 报名按钮状态与地图显示
     */
    private void setShowDetail() {
        Member member = MemberManager.getLoginMember();
        if (mDetail != null && member != null && !StringUtil.isBlank(member.getMemberid()) && mDetail.getMemberid().equals(member.getMemberid()) || detailView.isEnd) {
            mBtnSign.setClickable(false);
            mBtnSign.setBackgroundResource(R.drawable.bg_rounded_stroke_grey_3);
            mBtnSign.setFocusable(false);
            mBtnSign.setFocusableInTouchMode(false);
        }

        if (isJion()) {
            mBtnSign.setText(R.string.quitactivity);
        }
        // The map center and marker are "ypoint,xpoint". The image is hidden when either
        // coordinate is blank, but the request is still issued.
        String LatitudeStr = mDetail.getXpoint();
        String LongitudeStr = mDetail.getYpoint();
        String loaction = LongitudeStr + "," + LatitudeStr;
        // The map host comes from the synenex.staticmap setting (default the map service).
        String uri = System.getProperty("synenex.staticmap", "http://api.map.baidu.com/staticimage") + "?center=" + loaction + "&width=1024&height=300&markers="
                + loaction
                + "&markerStyles=-1,http://img.appvendor.example/userfiles/image/201509/s_7b1920ae_14ff0013095__7eed.png,-1&zoom=18";
        ImageView imageView = (ImageView) mRootView.findViewById(R.id.map_iamge);
        if (StringUtil.isBlank(LatitudeStr) || StringUtil.isBlank(LongitudeStr)) {
            imageView.setVisibility(View.GONE);
        }
        ImageListener imageListener = ImageLoader.getImageListener(imageView,
                R.drawable.default_activity, R.drawable.default_activity);

        CommonDataLoader.getInstance(this).getmImageLoader().get(uri, imageListener);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coordinates cross over here: xpoint goes to pointy and ypoint goes to
                // pointx.
                SportMerchant sportMerchant = new SportMerchant();
                sportMerchant.setPointy(mDetail.getXpoint());
                sportMerchant.setPointx(mDetail.getYpoint());
                toMapActivity(sportMerchant);
            }
        });
    }

    /**
     * A static nested class, so it holds no implicit reference to the activity; it keeps the
     * detail and context given to its constructor.
     */
    static class DownImage extends AsyncTask<String, Void, Bitmap> {
        private String path = null;
        private ActivityDetail mDetail;
        private Context mContext;

        public DownImage(ActivityDetail detail, Context ctx) {
            mDetail = detail;
            mContext = ctx;

        }

        @Override
        protected Bitmap doInBackground(String... utls) {
            String url = utls[0];
            Bitmap bitmap = null;
            try {
                InputStream is = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(is);
                // 对文件名进行拆分
                String[] split = url.split("/");
                this.path = FileDataHelper.saveBitmap(bitmap, split[split.length - 1]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            ShareModule module = new ShareModule();
            module.title = mDetail.getTitle();
            module.content = "地址:" + mDetail.getAddress();
            module.shareUrl = "http://m.appvendor.example/touch/share/activity.xhtml?activityid=" + mDetail.getActivityid();
            module.imgUrl = mDetail.getLogo();
            module.imgPath = path;
            module.imgBm = result;
            ShareUtil.showShareDialog(mContext, module, null, 0);
            MobclickAgent.onEvent(mContext, "GWSport_Activity_Detail_Share", "活动详情分享");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0) {
            detailView.clearWala();
            detailView.queryWalaData(mDetail.getActivityid());
        } else if (resultCode == 1) {
            detailView.clearWala();
            detailView.queryWalaData(mDetail.getActivityid());
        }
    }

    /**
     * Opens a wala's detail with request code 1, guarded by isGo like the other navigations.
     */
    private void toWalaDetailActivity(WalaDetail detail) {
        if (!isGo) {
            isGo = true;
            Intent mIntent = new Intent(this, WalaDetailActivity.class);
            mIntent.putExtra("PAR_KEY", detail);
            startActivityForResult(mIntent, 1);
            overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    @Override
    public void EDestroy() {
        super.EDestroy();
        if (detailView != null) {
            detailView = null;
        }
    }
}
