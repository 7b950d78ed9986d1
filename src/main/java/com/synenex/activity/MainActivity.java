/*
 * Hosts the app's bottom-tab screen and swaps five content fragments into one container,
 * reconfiguring the shared toolbar and tab bar for each. Every tab switch runs through toFragment.
 * It validates the index, hides the current fragment and resets toolbar pieces to defaults. It
 * then calls a per-tab builder that creates and caches the fragment on first use, or scrolls the
 * cached one to top, and finally shows it. Some switches and actions first pass through
 * LoginActivity's login check and continue only from its callbacks. The isJunmp flag blocks
 * duplicate launches of other screens until onResume clears it, and the back key either yields to
 * the fragment, leaves the partner tab, or exits on a quick second press.
 */
package com.synenex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synenex.AbsAcitvity;
import com.synenex.AbsFragment;
import com.synenex.R;
import com.synenex.activity.LoginActivity.OnBackCallBack;
import com.synenex.activity.LoginActivity.OnCallBack;
import com.synenex.activitycenter.activity.BuildSportActivity;
import com.synenex.activitycenter.activity.SearchSportActivity;
import com.synenex.activitycenter.fragment.ActivityCenterFragment;
import com.synenex.bean.sport.SportProject;
import com.synenex.fragment.HomeFragment;
import com.synenex.fragment.MainFragment;
import com.synenex.helper.ActionBarColorHelper;
import com.synenex.helper.DebugHelper;
import com.synenex.helper.LocationHelper;
import com.synenex.helper.SearchHelper;
import com.synenex.helper.imp.OnActionBaTitleChanged;
import com.synenex.partner.PartnerFragment;
import com.synenex.partner.PartnerInviteActivity;
import com.synenex.user.UserFragment;
import com.synenex.util.CommonUtil;
import com.synenex.util.ResourceUtils;
import com.synenex.util.StringUtil;
import com.synenex.volley.VolleyLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class MainActivity extends AbsAcitvity implements OnClickListener,MainFragment.toFragmentClickListener {

    /**
     * Intent extra key holding the tab index to open first; onCreate reads it with 4, the main
     * tab, as fallback.
     */
    public static final String CURRENTFRAGMENT = "fragment";
    int colorGray;
    private ImageView menuLeft;
    private ImageView searchRight, mapRight;
    private LinearLayout mTab_layout;
    /**
     * Window in milliseconds within which a second back press exits the app.
     */
    private final int EXIT_DOUBLE_CLICK_DIFF_TIME = 2000;
    /**
     * Cache of created fragments keyed by tab index: 0 home, 1 user, 2 partner, 3 activity center,
     * 4 main; the builders fill it lazily.
     */
    private HashMap<Integer, AbsFragment> mFragments = new HashMap<Integer, AbsFragment>();
    /**
     * Index of the tab last requested; doubleTouchToExit reads it to detect the partner tab, and
     * the login callbacks in onClick read it when they fire.
     */
    private int framentIndex = 4;
    /**
     * mChangeFrament is set by a per-tab builder to the fragment about to be shown;
     * mCurrentFragment is the one shown, hidden at the next switch and asked first to handle back.
     */
    private AbsFragment mChangeFrament, mCurrentFragment;

    private LinearLayout mTabBook, mTabUser, mTabMain, mTabActivity;
    private ImageView mImgBook, mImgUser, mImgMain, mImgActivity;
    private TextView mTextBook, mTextUser, mTextMain, mTextActivity;

    //actionbar
    private Toolbar mToolbar;
    private TextView leftTv;
    private View div;
    private TextView titleTV;
    private ImageView mLeftIcon;
    private ActionBarColorHelper actionBarColorHelper;
    /**
     * Item id received through toFragmentClick and forwarded to the home fragment each time it is
     * shown.
     */
    private String mItemId;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * never exits.
     */
    private long exitClickTimestamp = 0;
    //判断切换快逻辑
    private boolean isJunmp = false;
    /**
     * Toolbar handler while the partner tab is shown: the right button opens the invite screen,
     * and the left text, used as a back button, restores the tab bar that toPartnerFragment hid
     * and returns to the main tab.
     */
    private View.OnClickListener mPartnerOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_btn:
                    MobclickAgent.onEvent(MainActivity.this, "GWSport_Partner_Bt_Add", "增加对战组");
                    toPartnerInviteActivity();
                    break;
                case R.id.left_tv:
                    mTab_layout.setVisibility(View.VISIBLE);
                    VolleyLog.SysPrintOut("=========index====mPartnerOnClickListener======");
                    toFragment(4);
                    break;
            }
        }
    };

    /**
     * Toolbar handler for the activity-center tab: the right button starts the login-gated create
     * flow, the map button opens the sport search screen.
     */
    private View.OnClickListener mActivityOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_btn:
                    onClickBuidBtn();
                    break;
                case R.id.map_btn:
                    toSearchSportActivity();
                    break;
            }
        }

    };
    /**
     * Toolbar handler for the home tab. On this tab right_btn carries the map icon and toggles the
     * map view, while map_btn carries the search icon and opens search, guarded by isJunmp.
     */
    private OnClickListener mHomeOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.right_btn:
                    toMapActivity();
                    break;
                case R.id.map_btn:
                    if (!isJunmp) {
                        isJunmp = true;
                        toSearchActivity();
                    }
                    break;
            }
        }
    };

    /**
     * Toolbar handler for the main tab: map_btn calls DebugHelper's server switching, the right
     * button leads to the partner tab only after login, and the left city text just shows a toast.
     */
    private OnClickListener mMainOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.map_btn:
                    DebugHelper.getInstane().serverSwitching(MainActivity.this);
                    break;
                case R.id.right_btn:
                    // The back callback is registered before the login check so that backing out
                    // of the login screen lands on the main tab; on success or when already logged
                    // in, the partner tab opens.
                    LoginActivity.setBackCallBack(new OnBackCallBack() {

                        @Override
                        public void onBackCallBack() {
                            selectorFragment(4);
                        }
                    });
                    LoginActivity.isLoginActivity(MainActivity.this, new OnCallBack() {

                        @Override
                        public void onIsLogin() {
                            selectorFragment(2);
                        }

                        @Override
                        public void onSuccess() {
                            selectorFragment(2);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    break;
                case R.id.left_tv:
                    CommonUtil.showToast("暂时只对上海地区开放");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is always consumed here by returning true, so the superclass never handles that
        // key; other keys go to the superclass.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //fragment栈优先消耗back点击事件
            if (mCurrentFragment == null
                    || !mCurrentFragment.onBackPressed()) {
                // Reached when no fragment is shown or the shown fragment declined the event.
                doubleTouchToExit();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Handles a back press no fragment consumed. On the partner tab, which hides the tab bar, it
     * returns to the main tab instead of exiting. Elsewhere, a press at 10000 ms stores the time
     * and shows a toast; another at 11500 ms is 1500 ms later, under 2000, and exits, while one at
     * 12500 ms would store the new time and toast again.
     */
    public void doubleTouchToExit() {
        if (framentIndex == 2) {

            VolleyLog.SysPrintOut("=========index====PARTNER======");
            toFragment(4);
        } else {
            long clickTime = System.currentTimeMillis();
            if (clickTime - exitClickTimestamp < EXIT_DOUBLE_CLICK_DIFF_TIME) {
                // Exit stops location updates and reports the process end to analytics before
                // finishing and killing the process, since the kill ends everything that would run
                // later.
                LocationHelper.getInstance(MainActivity.this).stopLocRequest();
                MobclickAgent.onKillProcess(this);
                finish();
                Process.killProcess(Process.myPid());
            } else {
                exitClickTimestamp = clickTime;
                CommonUtil.showToast(this, R.string.press_more_times_for_exit);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting tab comes from the launching intent; EInit selects it once the views are looked
        // up.
        framentIndex = getIntent().getIntExtra(CURRENTFRAGMENT, 4);
        mFragments = new HashMap<Integer, AbsFragment>();
    }

    /**
     * Order matters: views are looked up first, then colors loaded, because selecting a tab calls
     * resetBtnStatus, which paints the tabs with colorGray.
     */
    @Override
    public void EInit() {
        super.EInit();
        init();
        initColor();
        selectorFragment(framentIndex);
    }

    /**
     * Tab and text colors loaded from resources in initColor; they stay 0 until it runs.
     */
    int colorTheme, colorTabText, colorBlack, colorWhite;

    private void initColor() {
        colorTheme = getResources().getColor(R.color.theme);
        colorTabText = getResources().getColor(R.color.tab_green);
        colorBlack = getResources().getColor(R.color.text_black);
        colorWhite = getResources().getColor(R.color.white);
        colorGray = getResources().getColor(R.color.text_gray);
    }

    /**
     * Looks up the four bottom tabs, routing their clicks to onClick, plus the icons and labels
     * that resetBtnStatus and the builders repaint.
     */
    private void init() {

        mTabBook = (LinearLayout) findViewById(R.id.tab_layout_book);
        mTabBook.setOnClickListener(this);
        mTabUser = (LinearLayout) findViewById(R.id.tab_layout_user);
        mTabUser.setOnClickListener(this);
        mTabMain = (LinearLayout) findViewById(R.id.tab_layout_main);
        mTabMain.setOnClickListener(this);
        mTabActivity = (LinearLayout) findViewById(R.id.tab_layout_activity);
        mTabActivity.setOnClickListener(this);

        mImgBook = (ImageView) findViewById(R.id.tab_img_book);
        mImgUser = (ImageView) findViewById(R.id.tab_img_user);
        mImgMain = (ImageView) findViewById(R.id.tab_img_main);
        mImgActivity = (ImageView) findViewById(R.id.tab_img_activity);

        mTextBook = (TextView) findViewById(R.id.tab_text_book);
        mTextUser = (TextView) findViewById(R.id.tab_text_user);
        mTextMain = (TextView) findViewById(R.id.tab_text_main);
        mTextActivity = (TextView) findViewById(R.id.tab_text_activity);

        mTab_layout = (LinearLayout) findViewById(R.id.tab_layout);

        // Returning true swallows touches that reach the tab bar container itself, so they do not
        // fall through to the content beneath; the tab children still receive their clicks first.
        mTab_layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Swipe-back is turned off on this root screen.
        setSwipeBackEnable(false);
    }

    public static boolean isRefresh = false;

    /**
     * <p>
     * select the pager which had be login process
     *
     * @param type
     */
    public void selectorPager (final int type) {
        // Switches to the tab only when LoginActivity reports a logged-in user or a successful
        // login; on failure nothing changes.
        LoginActivity.isLoginActivity(this, new OnCallBack() {

            @Override
            public void onIsLogin() {
                selectorFragment(type);
            }

            @Override
            public void onSuccess() {
                selectorFragment(type);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Shared entry for tab selection from callbacks and listeners; it forwards to toFragment,
     * which ignores indexes outside 0 to 5.
     */
    public void selectorFragment(int type) {
        VolleyLog.SysPrintOut("=========index====selectorFragment======");
        toFragment(type);
    }

    /**
     * Looks up the toolbar views that every tab builder reconfigures and gives the toolbar a white
     * background through ActionBarColorHelper; toFragment dereferences these fields on each
     * switch.
     */
    @Override
    public void initActionBar() {
        mToolbar = getToolbar();
        titleTV = (TextView) findViewById(R.id.title);
        menuLeft = (ImageView) findViewById(R.id.left_btn);
        div = findViewById(R.id.title_div);
        // Divider hidden by default; the main, activity and partner builders show it.
        div.setVisibility(View.GONE);
        searchRight = (ImageView) findViewById(R.id.right_btn);
        mapRight = (ImageView) findViewById(R.id.map_btn);
        actionBarColorHelper = new ActionBarColorHelper();
        actionBarColorHelper.actionBarBackground(R.color.titlebar_white);
        actionBarColorHelper.initActionBarView(mToolbar);

        leftTv = (TextView) findViewById(R.id.left_tv);
        mLeftIcon = (ImageView) findViewById(R.id.left_icon);
        leftTv.setTextSize(ResourceUtils.getXmlDef(this, R.dimen.title_font));
        leftTv.setTextColor(getResources().getColor(R.color.actionbar_title_color));
        titleTV.setTextSize(ResourceUtils.getXmlDef(this, R.dimen.title_font));
        titleTV.setTextColor(getResources().getColor(R.color.actionbar_title_color));
        menuLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    /**
     * Launches search; when the home fragment is current, its tempList is handed to SearchHelper
     * first, and a null list leaves SearchHelper untouched.
     */
    private void toSearchActivity() {
        Intent mIntent = new Intent(this, SearchActivity.class);
        if (mCurrentFragment instanceof HomeFragment) {
            List<SportProject> items = ((HomeFragment) mCurrentFragment).tempList;
            if (items != null) {
                SearchHelper.setItems(items);
            }
        }

        startActivity(mIntent);
        overridePendingTransition(R.anim.push_translate_in_right, 0);
    }

    private void toPartnerInviteActivity() {
        Intent mIntent = new Intent(this, PartnerInviteActivity.class);
        startActivity(mIntent);
        overridePendingTransition(R.anim.push_translate_in, 0);
    }

    private void toBuildSportActivity() {
        Intent mIntent = new Intent(this, BuildSportActivity.class);
        startActivity(mIntent);
        overridePendingTransition(R.anim.push_translate_in, 0);
    }

    /**
     * Acts only on the home tab: sets a back icon on the left text and a white bar, then lets
     * HomeFragment toggle its map using the tab bar and toolbar views passed in.
     */
    private void toMapActivity() {
        if (mCurrentFragment instanceof HomeFragment) {
            leftTv.setBackgroundResource(R.drawable.icon_back_black);
            actionBarColorHelper.actionBarBackground(R.color.titlebar_white);
            ((HomeFragment) mCurrentFragment).toggerMap(mTab_layout, leftTv, titleTV, div);
        }
    }

    /**
     * Guarded by isJunmp so a double tap opens the sport search screen once; onResume releases the
     * guard.
     */
    private void toSearchSportActivity() {
        if (!isJunmp) {
            isJunmp = true;
            Intent intent = new Intent(this, SearchSportActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Validates the index, records it in framentIndex, then performs the switch; an index such as
     * 6 or -1 is ignored and nothing changes.
     */
    public void toFragment(int index) {
        if (isFragmentIndex(index)) {
            framentIndex = index;
            toFragment(index, -1);
        }
    }

    /**
     * Builds one transaction per switch. Toolbar parts are reset to defaults before the per-tab
     * builder runs, so each builder sets only what its tab changes; for example, the user tab
     * hides the toolbar and the partner tab hides the tab bar.
     */
    private void toFragment(int index, int movieIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Skipped on the first switch, when nothing is shown yet.
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        div.setVisibility(View.GONE);
        leftTv.setVisibility(View.GONE);
        mLeftIcon.setVisibility(View.GONE);
        mToolbar.setVisibility(View.VISIBLE);
        mTab_layout.setVisibility(View.VISIBLE);
        if (index == 0) {
            toHomeFragment(ft, index);
        } else if (index == 1) {
            toUserFragment(ft, index);
        } else if (index == 4) {
            toMainFragment(ft, index);
        } else if (index == 2) {
            toPartnerFragment(ft, index);
        } else if (index == 3) {
            toActivityFragment(ft, index);
        }
        // The builder has set mChangeFrament to the cached or new fragment; it becomes current
        // here so the next switch hides it and back presses reach it.
        ft.show(mChangeFrament);
        mCurrentFragment = mChangeFrament;
        // commitAllowingStateLoss lets switches from asynchronous login callbacks commit even
        // after the activity state is saved, at the cost of losing the change if that saved state
        // is restored.
        ft.commitAllowingStateLoss();

    }

    public static final String ACTIVITY_DETAIL_KEY = "ACTIVITY_DETAIL_KEY";

    /**
     * Home tab builder. On the first visit it creates HomeFragment and wires its invitation back
     * callback to the login-gated partner tab. It shares the color helper and title hook, caches
     * the fragment under index 0 and adds it; later visits only scroll it to top.
     */
    private void toHomeFragment(FragmentTransaction ft, int index) {

        mChangeFrament = mFragments.get(index);
        titleTV.setVisibility(View.VISIBLE);
        searchRight.setVisibility(View.VISIBLE);
        searchRight.setImageResource(R.drawable.map_gray_icon);
        searchRight.setOnClickListener(mHomeOnClickListener);
        mapRight.setOnClickListener(mHomeOnClickListener);
        mapRight.setVisibility(View.VISIBLE);
        mapRight.setImageResource(R.drawable.search_gray);

        if (mChangeFrament == null) {
            HomeFragment fragment = new HomeFragment();
            fragment.setInvitationBack(new OnBackCallBack() {

                @Override
                public void onBackCallBack() {
                    selectorPager(2);

                }
            });
            fragment.setActionBarHelper(actionBarColorHelper);
            fragment.setActionBaTitleChanged(new OnActionBaTitleChanged() {
                @Override
                public void onChange(String name) {
                    // Any non-blank title other than the map-mode label clears the toolbar title.
                    if (StringUtil.isNotBlank(name) && !name.equals("地图模式")) {
                        titleTV.setText("");
                    }
                }
            });
            mChangeFrament = fragment;
            mFragments.put(index, mChangeFrament);
            ft.add(R.id.content_frame, mChangeFrament);
        } else {
            mChangeFrament.scrollToTop();
        }
        // Alpha 0 makes the toolbar background transparent on this tab; the activity tab sets it
        // back to 255.
        actionBarColorHelper.setActionBarBackgroundDrawableAlpha(0);
        ((HomeFragment) mChangeFrament).setItemId(mItemId);
        // Every builder clears all four tab highlights before marking one, so exactly one tab
        // looks selected.
        resetBtnStatus();
        mImgBook.setImageResource(R.drawable.tab_booking_green);
        mTextBook.setTextColor(colorTabText);
        MobclickAgent.onEvent(this, "GWSport_MenuActive", "菜单事件_场馆预订");
    }

    /**
     * User tab builder: hides the whole toolbar and both right buttons, then creates or reuses
     * UserFragment under index 1.
     */
    private void toUserFragment(FragmentTransaction ft, int index) {

        mChangeFrament = mFragments.get(index);
        titleTV.setVisibility(View.GONE);
        mToolbar.setVisibility(View.GONE);

        searchRight.setVisibility(View.GONE);
        mapRight.setVisibility(View.GONE);

        if (mChangeFrament == null) {
            UserFragment fragment = new UserFragment();
            fragment.setActionBarHelper(actionBarColorHelper);
            mChangeFrament = fragment;
            mFragments.put(index, mChangeFrament);
            ft.add(R.id.content_frame, mChangeFrament);
        } else {
            mChangeFrament.scrollToTop();
        }
        resetBtnStatus();
        mImgUser.setImageResource(R.drawable.tab_me_green);
        mTextUser.setTextColor(colorTabText);
        MobclickAgent.onEvent(this, "GWSport_MenuActive", "菜单事件_个人中心");

    }

    /**
     * Main tab builder: shows the divider at full opacity, the city text and location icon on the
     * left, and the title and partner button on the right, all routed to mMainOnClickListener; the
     * map button is hidden.
     */
    private void toMainFragment(FragmentTransaction ft, int index) {
        VolleyLog.SysPrintOut("=========index==========" + index);
        mChangeFrament = mFragments.get(index);
        div.setVisibility(View.VISIBLE);
        div.getBackground().setAlpha(255);
        menuLeft.setVisibility(View.GONE);
        leftTv.setBackgroundColor(Color.TRANSPARENT);
        leftTv.setText("上海");
        leftTv.setVisibility(View.VISIBLE);
        leftTv.setOnClickListener(mMainOnClickListener);
        titleTV.setVisibility(View.VISIBLE);
        titleTV.setText("格瓦拉@运动");
        titleTV.setTextColor(this.getResources().getColor(
                R.color.actionbar_title_color));
        searchRight.setVisibility(View.VISIBLE);
        mLeftIcon.setVisibility(View.VISIBLE);
        mLeftIcon.setImageResource(R.drawable.dingwei_icon);
        searchRight.setImageResource(R.drawable.partner_friends_icon);
        searchRight.setOnClickListener(mMainOnClickListener);

        mapRight.setVisibility(View.GONE);

        if (mChangeFrament == null) {
            MainFragment fragment = new MainFragment();
            fragment.setActionBarHelper(actionBarColorHelper);
            mChangeFrament = fragment;
            mFragments.put(index, mChangeFrament);
            ft.add(R.id.content_frame, mChangeFrament);
        } else {
            mChangeFrament.scrollToTop();
        }
        resetBtnStatus();
        mImgMain.setImageResource(R.drawable.tab_home_green);
        mTextMain.setTextColor(colorTabText);
        MobclickAgent.onEvent(this, "GWSport_MenuMain", "菜单事件_首页");

    }

    /**
     * Activity-center builder: the right button shows an add icon and the map button a search
     * icon, both handled by mActivityOnClickListener; the fragment receives the divider, title and
     * buttons so it can change them itself.
     */
    private void toActivityFragment(FragmentTransaction ft, int index) {

        mChangeFrament = mFragments.get(index);
        menuLeft.setImageResource(R.drawable.icon_list);
        div.setVisibility(View.VISIBLE);
        searchRight.setVisibility(View.VISIBLE);
        searchRight.setImageResource(R.drawable.add_gray_icon);
        searchRight.setOnClickListener(mActivityOnClickListener);
        mapRight.setVisibility(View.VISIBLE);
        mapRight.setImageResource(R.drawable.search_gray);
        mapRight.setOnClickListener(mActivityOnClickListener);
        titleTV.setText("活动");
        titleTV.setTextColor(this.getResources().getColor(
                R.color.text_black));
        if (mChangeFrament == null) {
            ActivityCenterFragment fragment = new ActivityCenterFragment();
            fragment.setActionBarHelper(actionBarColorHelper);
            fragment.setParentView(div, titleTV, searchRight, mapRight);
            mChangeFrament = fragment;
            mFragments.put(index, mChangeFrament);
            ft.add(R.id.content_frame, mChangeFrament);
        } else {
            mChangeFrament.scrollToTop();
        }
        // Fully opaque toolbar background, undoing the transparency the home tab sets.
        actionBarColorHelper.setActionBarBackgroundDrawableAlpha(255);

        resetBtnStatus();
        mImgActivity.setImageResource(R.drawable.tab_huodong_green);
        mTextActivity.setTextColor(colorTabText);
        MobclickAgent.onEvent(this, "GWSport_MenuActive", "菜单事件_活动中心");

    }

    /**
     * Partner builder: hides the tab bar and turns the left text into a white back icon; leaving
     * this tab goes through mPartnerOnClickListener or doubleTouchToExit, both of which return to
     * the main tab.
     */
    private void toPartnerFragment(FragmentTransaction ft, int index) {

        mChangeFrament = mFragments.get(index);
        titleTV.setText("");
        div.setVisibility(View.VISIBLE);
        mTab_layout.setVisibility(View.GONE);
        leftTv.setBackgroundResource(R.drawable.icon_back_white);
        leftTv.setVisibility(View.VISIBLE);
        leftTv.setOnClickListener(mPartnerOnClickListener);
        searchRight.setVisibility(View.VISIBLE);
        searchRight.setImageResource(R.drawable.partner_icon_add_event);
        searchRight.setOnClickListener(mPartnerOnClickListener);
        mapRight.setVisibility(View.GONE);

        if (mChangeFrament == null) {
            PartnerFragment fragment = new PartnerFragment();
            fragment.setActionBarHelper(actionBarColorHelper);
            mChangeFrament = fragment;
            mFragments.put(index, mChangeFrament);
            ft.add(R.id.content_frame, mChangeFrament);
        } else {
            mChangeFrament.scrollToTop();
        }
        // Text is cleared so the left view shows only its back-icon background.
        leftTv.setText("");
        resetBtnStatus();
        //设置当前页面actionbar颜色
        ((PartnerFragment) mChangeFrament).setActionView(titleTV, div, searchRight, leftTv);
        // The partner tab has no tab of its own, so the main tab stays highlighted.
        mImgMain.setImageResource(R.drawable.tab_home_green);
        mTextMain.setTextColor(colorTabText);
        MobclickAgent.onEvent(this, "GWSport_MenuActive", "菜单事件_我的小伙伴");

    }

    /**
     * Create-activity flow: backing out of login returns to the activity tab, and a logged-in user
     * or a successful login opens the create screen once, guarded by isJunmp.
     */
    private void onClickBuidBtn() {
        LoginActivity.setBackCallBack(new OnBackCallBack() {

            @Override
            public void onBackCallBack() {
                selectorFragment(3);
            }
        });
        LoginActivity.isLoginActivity(this, new OnCallBack() {

            @Override
            public void onIsLogin() {
                if (!isJunmp) {
                    isJunmp = true;
                    toBuildSportActivity();
                }
            }

            @Override
            public void onSuccess() {
                if (!isJunmp) {
                    isJunmp = true;
                    toBuildSportActivity();
                }
            }

            @Override
            public void onFailure() {
            }
        });

    }

    /**
     * Inclusive range check; for example, 5 passes and 6 does not.
     */
    private boolean isFragmentIndex(int index) {
        return (index >= 0 && index <= 5);
    }

    /**
     * Bottom tab clicks map book to 0, user to 1, main to 4 and activity to 3. All but the user
     * tab switch at once; the user tab needs login, and backing out of login lands on the main
     * tab.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // 底部菜单点击事件
            case R.id.tab_layout_main:
            case R.id.tab_layout_book:
            case R.id.tab_layout_activity:
            case R.id.tab_layout_user:
                if (R.id.tab_layout_book == view.getId()) {
                    framentIndex = 0;

                } else if (R.id.tab_layout_user == view.getId()) {
                    framentIndex = 1;
                } else if (R.id.tab_layout_main == view.getId()) {
                    framentIndex = 4;
                } else if (R.id.tab_layout_activity == view.getId()) {
                    framentIndex = 3;
                }
                if (framentIndex != 1) {
                    selectorFragment(framentIndex);
                } else {
                    LoginActivity.setBackCallBack(new OnBackCallBack() {

                        @Override
                        public void onBackCallBack() {
                            selectorFragment(4);
                        }
                    });
                    LoginActivity.isLoginActivity(this, new OnCallBack() {

                        @Override
                        public void onIsLogin() {
                            // framentIndex is read when the callback fires, not when the click
                            // happened.
                            selectorFragment(framentIndex);
                        }

                        @Override
                        public void onSuccess() {
                            selectorFragment(framentIndex);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });

                }

                break;

            default:
                break;
        }
    }

    /**
     * Grays every tab icon and label; colorGray must already be loaded by initColor when this
     * runs.
     */
    private void resetBtnStatus() {
        mImgBook.setImageResource(R.drawable.tab_booking_gray);
        mImgUser.setImageResource(R.drawable.tab_me_gray);
        mImgMain.setImageResource(R.drawable.tab_home_gray);
        mImgActivity.setImageResource(R.drawable.tab_huodong_gray);

        mTextBook.setTextColor(colorGray);
        mTextUser.setTextColor(colorGray);
        mTextMain.setTextColor(colorGray);
        mTextActivity.setTextColor(colorGray);
    }

    /**
     * Callback from MainFragment: stores the item id for the home builder, then switches to the
     * given tab.
     */
    @Override
    public void toFragmentClick(int index, String str) {
        mItemId = str;
        selectorFragment(index);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag reopens the launch guards once this screen is back in the foreground.
        isJunmp = false;
    }

    private void toCitySettingActivity() {
        Intent intent = new Intent(this, CitySettingActivity.class);
        intent.putExtra("fromWhere", "上海");
        startActivity(intent);
        overridePendingTransition(R.anim.push_translate_in, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the intent carries CLEAR_TOP, the fragment cache is replaced with an empty map so
        // each tab is rebuilt on its next visit, and the main tab is shown.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            mFragments = new HashMap<Integer, AbsFragment>();
            //切换到首页
            selectorFragment(4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
