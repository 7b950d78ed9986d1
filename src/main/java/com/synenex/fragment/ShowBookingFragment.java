/*
 * Shows the booking tab of a sports venue's detail page: the venue's service cards, its upcoming
 * sessions, nearby venues and a paged list of user comments below them. Loading is a chain of
 * asynchronous requests whose results come back through activityHandler. The merchant detail
 * request leads to the session request for the selected item, which leads to the nearby-venue
 * request. The comment list is requested once the merchant detail arrives, and then page by page
 * as the list nears its end. The host must be a SportMerchantActivity, whose progress view, static
 * item id and discount id list this code reads and updates. Tapping a session or a nearby venue
 * opens the booking screen once, guarded by isChoose until onResume clears it.
 */
package com.synenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synenex.AbsFragment;
import com.synenex.R;
import com.synenex.activity.ChooseActivity;
import com.synenex.activity.GalleryUrlActivity;
import com.synenex.activity.ShowTextActivity;
import com.synenex.activity.SportMerchantActivity;
import com.synenex.activity.wala.WalaDetailActivity;
import com.synenex.adapter.WalaListAdapter;
import com.synenex.bean.common.Picture;
import com.synenex.bean.sport.NearSport;
import com.synenex.bean.sport.SportMerchant;
import com.synenex.bean.sport.SportOtt;
import com.synenex.bean.sport.SportPlaceItem;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.core.CommonResponse;
import com.synenex.manager.SportManager;
import com.synenex.manager.WalaManager;
import com.synenex.mview.WorkspaceView;
import com.synenex.util.ColorsUtil;
import com.synenex.util.CommonUtil;
import com.synenex.util.StringUtil;
import com.handmark.pulltorefresh.PullAllRefreshListView;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商家详情 预订
 */
public class ShowBookingFragment extends AbsFragment {
    /**
     * Pull-to-refresh list holding the header (services, sessions, nearby venues), the comment
     * rows and the loading footer. onDestroy sets it to null, and activityHandler then drops any
     * later responses.
     */
    private PullAllRefreshListView merchantListView;
    private RelativeLayout booking_null;
    private WorkspaceView workspaceView, nearWorkspaceView;
    private RelativeLayout sport_project_rl;
    private SportManager sportManager = new SportManager();
    private SportMerchant merchant;
    /**
     * True from queryWala until loadedWalaList runs, so the scroll listener does not send another
     * page request while one is pending.
     */
    private boolean isQuery = false;
    /**
     * Set when the comment detail screen is started and cleared in onResume, so repeated taps
     * before the screen opens start it only once.
     */
    private boolean isToSportMerchant = false;
    private TextView walaTitleTv, venuerTitleTv;
    private LinearLayout screenings;
    private Activity mActivity;
    /**
     * Page size: the comment list and the session list ask for 15 entries, and a comment page
     * shorter than this turns off pull-to-load.
     */
    private static final int COUNT = 15;
    /**
     * Number of entries asked for by both nearby-venue requests.
     */
    private static final int ITEM_COUNT = 7;
    protected PullAllRefreshListView.PullPathListView walaPathListView;
    private View headerView, footer;
    /**
     * Id of the item whose sessions were last requested. queryItemInfo sets it and both
     * nearby-venue requests reuse it, so they must come after it.
     */
    private long SportItemID;
    private View serveRy;
    private TextView serve_hint;
    private WalaManager walaManager = new WalaManager();
    public WalaListAdapter walaListAdapter;
    /**
     * Comments shown in the list, in display order. The loaded methods replace, extend or prepend
     * it, and the item click listener reads it by position.
     */
    public ArrayList<WalaDetail> walaDetails;
    public LayoutInflater mInflater;
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Whether the session rows past the third are expanded; flipped by the toggle row that
     * setScreeningsData appends.
     */
    boolean isShowAll = false;
    /**
     * Message codes for activityHandler. Each request passes one so that its response reaches the
     * matching handler method. LOAD_WALA_LIST and INIT_WALA_DATA both go to loadedWalaList, which
     * uses the code to tell a first page from a follow-up page.
     */
    private final int LOAD_WALA_DETAIL = 5;
    private final int LOAD_WALA_LIST = 0;
    private final int INIT_MERCHANT_DATA = 1;
    private final int INIT_WALA_DATA = 2;
    private final int INIT_ITEM_DATA = 4;
    private final int INIT_NEAR_VENUE = 6;
    private final int NEAR_VENUE_DATA = 7;
    /**
     * Pixel heights read from dimension resources in onCreateView. The first is the full height a
     * session row animates to and from; the second is the start height used by startWholeAni.
     */
    private int project_sreening_height, project_whole_height;
    /**
     * Position, in the merchant's item list, of the item whose sessions are shown. loadedMerchant
     * or setIndex sets it, and it is read when requesting sessions and nearby venues.
     */
    private int indexItem;
    private ViewPager mNearVenueViewPager;
    /**
     * Nearby venues in layout order. Each row's tag is its index here, which the row click
     * listener uses to find its NearSport.
     */
    private ArrayList<NearSport> mProjects;
    /**
     * Nearby venue last tapped; nearVenneToChooseActivity builds the booking screen's merchant
     * from it.
     */
    private NearSport mNearSport;
    /**
     * Set when a booking screen is started and cleared in onResume, so taps on a session row or a
     * nearby venue open at most one booking screen per visit.
     */
    private boolean isChoose = false;

    @Override
    public void onAttach(Activity activity) {
        // Stored for building views, starting screens and showing toasts. Many uses check it for
        // null because onDestroy clears it.
        mActivity = activity;
        super.onAttach(activity);
    }

    /**
     * Receives the results of the requests sent in this class on the Looper of the thread that
     * creates the fragment. The CommonResponse is in obj and the request code in what, and the
     * result is handed to the matching handler method.
     */
    @SuppressLint("HandlerLeak")
    private Handler activityHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // merchantListView is nulled in onDestroy, so responses arriving after the view is
            // gone are dropped here and never touch released views.
            if (merchantListView == null) {
                return;
            }
            // Set before any result is handled; onCreateView and queryMerchant reset it to false.
            merchantListView.isLoadingData = true;
            int what = msg.what;
            switch (msg.what) {
                case LOAD_WALA_LIST:// 泡客列表
                case INIT_WALA_DATA:
                    loadedWalaList((CommonResponse) msg.obj, what);
                    break;
                case INIT_MERCHANT_DATA:// 获取商家信息
                    loadedMerchant((CommonResponse) msg.obj);
                    break;
                case INIT_ITEM_DATA:
                    loadedItemInfo((CommonResponse) msg.obj);
                    break;
                case LOAD_WALA_DETAIL:// 发布单个泡客
                    loadedDetail((CommonResponse) msg.obj);
                    break;
                case NEAR_VENUE_DATA:
                    loadedNearItemInfo((CommonResponse) msg.obj);
                    break;
                case INIT_NEAR_VENUE:
                    loadNearVenue((CommonResponse) msg.obj);
                    break;
            }
        }
    };

    /**
     * Handles the nearby-venue response and ends the initial progress. A non-empty list is laid
     * out by venueInformation. An empty list or a failure hides the nearby section and its title,
     * and a failure also shows the error tip as a toast.
     */
    private void loadNearVenue(CommonResponse resposne) {
        hideProgress();
        // mProjects is created once and emptied on later calls, so the click listeners' indexes
        // refer to the list built in this pass.
        if (mProjects == null) {
            mProjects = new ArrayList<NearSport>();
        } else {
            mProjects.clear();
        }

        if (resposne.isSuccess()) {
            @SuppressWarnings("unchecked")
            List<NearSport> nearList = (List<NearSport>) resposne.getData();
            int size = 0;
            if (nearList != null && nearList.size() > 0) {
                size = nearList.size();
            }
            if (size > 0) {
                venueInformation(nearList);
            } else {
                venuerTitleTv.setVisibility(View.GONE);
                nearWorkspaceView.setVisibility(View.GONE);
            }

        } else {
            if (mActivity != null) {
                CommonUtil.showToast(mActivity, resposne.getErrorTip());
            }
            venuerTitleTv.setVisibility(View.GONE);
            nearWorkspaceView.setVisibility(View.GONE);
        }


    }

    /**
     * Merges one page of comments into walaDetails. A first page (INIT_WALA_DATA), or a missing
     * list, starts a new list. Later pages are appended after dropping entries whose comment id is
     * already shown, so overlapping pages do not duplicate rows. Whatever the outcome, the pending
     * flag and footer are cleared and the pull refresh is ended.
     */
    @SuppressWarnings({"unchecked"})
    private void loadedWalaList(CommonResponse resposne, int type) {
        isQuery = false;
        footer.setVisibility(View.GONE);
        if (resposne.isSuccess()) {
            // 泡客评论
            ArrayList<WalaDetail> list = (ArrayList<WalaDetail>) resposne.getData();
            // Only a non-null page replaces the list. A null first page leaves walaDetails as it
            // was, and the empty check further down then installs an empty list.
            if (type == INIT_WALA_DATA || walaDetails == null) {
                if (list != null)
                    walaDetails = new ArrayList<WalaDetail>(list.size());
            }

            // size is taken before duplicates are removed, so the short-page test below counts
            // what the server sent. Example: a page of 15 with 3 already shown adds 12 rows and
            // keeps pull-to-load on; a page of 9 turns it off.
            int size = 0;
            if (list != null && list.size() > 0) {
                size = list.size();
                if (walaDetails != null && walaDetails.size() > 0) {
                    // For each shown comment, every matching entry is removed from the incoming
                    // page. i is stepped back after a removal because the next entry has shifted
                    // into position i.
                    for (int j = 0; j < walaDetails.size(); j++) {
                        for (int i = 0; i < list.size(); i++) {
                            if (walaDetails.get(j).getCommentid().equals(list.get(i).getCommentid())) {
                                list.remove(i);
                                i--;
                            }
                        }
                    }

                }
                walaDetails.addAll(list);
                walaTitleTv.setVisibility(View.VISIBLE);
            }

            if (size > 0) {
                walaListAdapter.setNull(false);
                walaListAdapter.refresh(walaDetails);
            }
            if (size < COUNT) {
                merchantListView.disablePullLoad();
            }

        } else {
            if (mActivity != null) {
                CommonUtil.showToast(mActivity, resposne.getErrorTip());
            }
        }
        // Runs on failure too. If nothing has been loaded, the adapter switches to its empty state
        // with an empty list and the comment title is hidden.
        if (walaDetails == null || walaDetails.size() <= 0) {
            walaDetails = new ArrayList<WalaDetail>();
            walaListAdapter.setNull(true);
            walaListAdapter.refresh(walaDetails);
            walaTitleTv.setVisibility(View.GONE);
        }
        merchantListView.onRefreshComplete();
    }

    /**
     * Handles the merchant detail. It fills the service cards, picks the item matching
     * SportMerchantActivity.SportItemID and requests that item's sessions, which continues the
     * chain to the nearby venues. With no merchant or no items the chain stops here and the
     * progress is hidden. In each case the comment list is then restarted from an empty list.
     */
    private void loadedMerchant(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            merchant = (SportMerchant) resposne.getData();
            if (merchant != null) {
                ShowServe(merchant.getAllServiceMap());

                ArrayList<SportPlaceItem> placeItems = merchant.getItemList();
                if (placeItems != null && placeItems.size() > 0) {
                    // The last item whose id equals the activity's SportItemID wins. If none
                    // matches, indexItem keeps its earlier value, which is 0 unless setIndex
                    // changed it.
                    for (int i = 0; i < placeItems.size(); i++) {
                        if (placeItems.get(i).getItemid().equals(SportMerchantActivity.SportItemID + "")) {
                            indexItem = i;
                        }
                    }
                    queryItemInfo(merchant, merchant.getItemList().get(indexItem));
                } else {
                    hideProgress();
                }

            } else {
                hideProgress();
            }
        } else {
            hideProgress();
            if (mActivity != null) {
                CommonUtil.showToast(mActivity, resposne.getErrorTip());
            }
        }

        // Runs after success and after failure. queryWala sends nothing if merchant ended up null
        // or has a blank sport id.
        walaDetails = new ArrayList<WalaDetail>();
        queryWala(merchant);

    }

    /**
     * Puts a single loaded comment at the top of the list. When nothing was shown, it starts a new
     * one-entry list and clears the adapter's empty state. Failed responses change nothing.
     */
    private void loadedDetail(CommonResponse resposne) {
        if (resposne.isSuccess()) {
            WalaDetail detail = (WalaDetail) resposne.getData();
            if (walaDetails != null && walaDetails.size() > 0) {
                walaDetails.add(0, detail);
            } else {
                walaListAdapter.setNull(false);
                walaDetails = new ArrayList<WalaDetail>();
                walaDetails.add(detail);
            }
            walaListAdapter.refresh(walaDetails);
        }
    }

    /**
     * Handles the session response for the selected item. The session block is hidden and then
     * rebuilt by setScreeningsData, which shows the empty-booking view when no list came back. The
     * nearby-venue request follows whether or not this request succeeded.
     */
    private void loadedItemInfo(CommonResponse resposne) {
        ArrayList<SportOtt> sportOtts = null;

        if (resposne.isSuccess()) {
            sportOtts = (ArrayList<SportOtt>) resposne.getData();
        }
        screenings.setVisibility(View.GONE);
        sport_project_rl.setVisibility(View.GONE);


        if (sportOtts != null) {
            // itemsize keeps the session count and stays at its previous value when the response
            // carries no list.
            itemsize = sportOtts.size();
        }
        setScreeningsData(sportOtts);
        queryNearVenue(merchant, merchant.getItemList().get(indexItem));


    }

    /**
     * Handles the sessions of a tapped nearby venue. It hides the progress shown by
     * queryNearVenueItemInfo, keeps the sessions whose booking flag is "1" and opens the booking
     * screen with the first of them. When none is bookable, nothing more happens.
     */
    private void loadedNearItemInfo(CommonResponse resposne) {
        hideProgress();

        ArrayList<SportOtt> sportOtts = null;

        if (resposne.isSuccess()) {
            sportOtts = (ArrayList<SportOtt>) resposne.getData();
        } else {
            if (mActivity != null) {
                CommonUtil.showToast(mActivity, resposne.getErrorTip());
            }
        }
        ArrayList<SportOtt> sportOttsBooking = new ArrayList<SportOtt>();
        // The loop condition only checks that the list is non-empty. The break enforces the index
        // bound, so each entry is visited once.
        for (int i = 0; sportOtts != null && sportOtts.size() > 0; i++) {
            if (i < sportOtts.size()) {
                SportOtt ott = sportOtts.get(i);
                if (ott.getBooking().equals("1")) {
                    sportOttsBooking.add(ott);
                }
            } else {
                break;
            }
        }

        if (sportOttsBooking != null && sportOttsBooking.size() > 0) {
            nearVenneToChooseActivity(sportOttsBooking.get(0));
        }

    }

    public View getScrollableView() {
        return merchantListView;
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Builds the list with its header and footer, reads the merchant from the "PAR_KEY" argument,
     * reads the two row heights and starts the load chain with queryMerchant.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.merchant_detail_pager_tab1, container, false);

        // Inflated without a parent because initView adds them to the list as header and footer
        // and looks up the header's widgets by id.
        headerView = inflater.inflate(R.layout.merchant_deail_tab1_header, null);
        footer = inflater.inflate(R.layout.list_view_footer, null);
        merchantListView = (PullAllRefreshListView) mView.findViewById(R.id.sportmerchant);
        merchantListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The merchant passed in must have a sport id that parses as a long; queryMerchant parses
        // it with Long.parseLong, which throws NumberFormatException otherwise.
        merchant = (SportMerchant) this.getArguments().get("PAR_KEY");
        mInflater = LayoutInflater.from(mActivity);
        initView();
        project_sreening_height = mActivity.getResources().getDimensionPixelSize(
                R.dimen.project_screenings_height);
        project_whole_height = mActivity.getResources().getDimensionPixelSize(
                R.dimen.project_screenings_height_min);
        merchantListView.isLoadingData = false;
        queryMerchant(merchant);
        return mView;
    }

    /**
     * Binds the header widgets and wires the list. The adapter is wrapped in a swing-in animation
     * adapter, scrolling near the end loads the next comment page, and tapping a row opens that
     * comment's detail.
     */
    private void initView() {
        walaTitleTv = (TextView) headerView.findViewById(R.id.wala_title);
        venuerTitleTv = (TextView) headerView.findViewById(R.id.nearvenue_title);
        sport_project_rl = (RelativeLayout) headerView.findViewById(R.id.sport_project_rl);
        booking_null = (RelativeLayout) headerView.findViewById(R.id.booking_nul);
        screenings = (LinearLayout) headerView.findViewById(R.id.sportmerchant_project_screenings);
        workspaceView = (WorkspaceView) headerView.findViewById(R.id.service_scrollview);
        nearWorkspaceView = (WorkspaceView) headerView.findViewById(R.id.nearvenu_scrollview);
        serveRy = headerView.findViewById(R.id.serve_info);
        serve_hint = (TextView) headerView.findViewById(R.id.serve_hint);

        // Swiping the service pages highlights the current page's group name in the hint. Each
        // page's tag is the group name that ShowServe set.
        workspaceView.setPageChangedListener(new WorkspaceView.PageChangedListener() {
            @Override
            public void pageChanged(int pageIndex, View view) {
                updateServiceHint(workspaceView.getChildAt(pageIndex).getTag().toString());
            }
        });

        walaPathListView = (PullAllRefreshListView.PullPathListView) merchantListView
                .getRefreshableView();
        walaPathListView.setCanPull(true);
        // Header and footer are added as non-selectable, so they do not take selection like
        // comment rows.
        walaPathListView.addHeaderView(headerView, false, false);
        walaPathListView.addFooterView(footer, null, false);
        // walaDetails is still null here; loadedWalaList later gives the adapter the loaded list
        // through refresh.
        walaListAdapter = new WalaListAdapter(mActivity, walaDetails);
        walaListAdapter
                .setImageViewOnClickListener(new WalaListAdapter.ImageViewOnClickListener() {
                    @Override
                    public void onClick(ImageView clickImageView, List<Picture> photos, int position) {
                        preViewImageView(photos.get(position).getPictureUrl(), photos);
                    }
                });
        walaPathListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView lv, int arg1) {
            }

            @Override
            public void onScroll(AbsListView lv, int arg1, int arg2, int arg3) {
            }
        });

        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(walaListAdapter);
        animationAdapter.setAbsListView(walaPathListView);
        merchantListView.setAdapter(animationAdapter);

        merchantListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Loads the next page once the last or second-to-last row is visible and no
                // request is pending. Example: first visible 10, 8 visible, 19 total gives 18 >=
                // 18, so the footer shows and queryWala asks for the page after the current count.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && !isQuery) {
                    footer.setVisibility(View.VISIBLE);
                    queryWala(merchant);
                }
            }
        });

        merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 2 maps to walaDetails[0]. Taps are ignored while the adapter is in its
                // empty state, and at positions past the last comment, such as the footer.
                if (walaListAdapter.isNull() || arg2 - 2 >= walaDetails.size()) {
                    return;
                }
                toWalaDetailActivity(walaDetails.get(arg2 - 2));
            }
        });
    }

    /**
     * Shows the host's progress view. The cast requires the host to be a SportMerchantActivity and
     * throws ClassCastException for any other activity.
     */
    private void showProgress() {
        if (mActivity != null) {
            SportMerchantActivity activity = (SportMerchantActivity) mActivity;
            activity.mProgress.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (mActivity != null) {
            SportMerchantActivity activity = (SportMerchantActivity) mActivity;
            activity.mProgress.setVisibility(View.GONE);
        }

    }

    /**
     * 请求动态
     *
     * @param merchant
     */
    public void queryWala(SportMerchant merchant) {
        // Set first so the scroll listener stops firing while this page is in flight;
        // loadedWalaList clears it.
        isQuery = true;
        // In the adapter's empty state the list is restarted, so the request below asks from
        // offset 0 as a first page.
        if (walaListAdapter.isNull()) {
            walaDetails = new ArrayList<WalaDetail>();
        }
        // The current count is the server offset. Zero requests a first page with INIT_WALA_DATA;
        // any other count requests the next COUNT entries with LOAD_WALA_LIST. Example: with 30
        // shown, the request starts at 30.
        int walaCount = walaDetails == null ? 0 : walaDetails.size();
        if (mActivity != null && merchant != null
                && StringUtil.isNotBlank(merchant.getSportid())) {
            walaManager.loadWalaList(mActivity, "sport", Long.parseLong(merchant
                            .getSportid()), walaCount, COUNT, activityHandler,
                    walaCount == 0 ? INIT_WALA_DATA : LOAD_WALA_LIST);
        }
    }

    /**
     * 请求附近场馆
     *
     * @param _placeItem 项目
     * @param merchant  商家
     */
    private void queryNearVenue(SportMerchant merchant, SportPlaceItem _placeItem) {
        // Uses SportItemID, set by queryItemInfo, together with the merchant's sport id; the
        // result arrives as INIT_NEAR_VENUE.
        if (mActivity != null) {
            sportManager.loadSportNaerPicList(mActivity, SportItemID,
                    Long.parseLong(merchant.getSportid()), ITEM_COUNT, activityHandler,
                    INIT_NEAR_VENUE);
        }
    }

    /**
     * 请求动态详情
     *
     * @param _walaid
     */
    private void queryWalaDetail(long _walaid) {
        // Dropping the list in the empty state makes loadedDetail start a fresh one-entry list
        // instead of prepending to the placeholder.
        if (walaListAdapter.isNull()) {
            walaDetails = null;
        }
        if (mActivity != null) {
            walaManager.loadWalaDetail(mActivity, _walaid, activityHandler, LOAD_WALA_DETAIL);
        }
    }

    /**
     * 请求商家详情
     *
     * @param merchant
     */
    private void queryMerchant(SportMerchant merchant) {
        merchantListView.isLoadingData = false;
        // The progress shown here is hidden by loadNearVenue, or by loadedMerchant when it fails or
        // the merchant has no item.
        showProgress();
        if (mActivity != null) {
            sportManager.loadSportMerchantDetail(mActivity, Long.parseLong(merchant.getSportid()),
                    activityHandler, INIT_MERCHANT_DATA);
        }
    }

    /**
     * 请求项目信息
     *
     * @param placeItem 项目
     * @param merchant  商家
     */
    public void queryItemInfo(SportMerchant merchant, SportPlaceItem placeItem) {
        // Stored before the request because both nearby-venue requests later reuse it.
        SportItemID = Long.parseLong(placeItem.getItemid());
        if (mActivity != null) {
            sportManager.loadSportOttList(mActivity, Long.parseLong(placeItem.getItemid()),
                    Long.parseLong(merchant.getSportid()), COUNT, activityHandler,
                    INIT_ITEM_DATA);
        }
    }

    /**
     * 请求附近场馆的场次
     *
     * @param sportid
     */
    private void queryNearVenueItemInfo(String sportid) {
        // The progress shown here is hidden by loadedNearItemInfo when the sessions arrive.
        showProgress();
        if (mActivity != null) {
            sportManager.loadVenueSportNaerPicList(mActivity, SportItemID,
                    Long.parseLong(sportid), ITEM_COUNT, activityHandler, NEAR_VENUE_DATA);
        }
    }

    /**
     * 大图预览图片
     *
     * @param curUrl
     * @param pictures
     */
    private void preViewImageView(String curUrl, List<Picture> pictures) {

        // The gallery receives the URLs of all pictures of the comment as "PAR_KEY", and the
        // tapped one as "CUR_URL".
        ArrayList<String> picturesurl = new ArrayList<String>();
        for (Picture picture : pictures) {
            picturesurl.add(picture.getPictureUrl());
        }

        Intent mIntent = new Intent(mActivity, GalleryUrlActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putStringArrayList("PAR_KEY", picturesurl);
        mBundle.putString("CUR_URL", curUrl);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        mActivity.overridePendingTransition(R.anim.push_translate_in, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both one-shot guards are cleared when the fragment resumes, so the detail and booking
        // screens can be opened again after returning.
        isToSportMerchant = false;
        isChoose = false;
    }

    /**
     * 跳转动静详情
     *
     * @param detail
     */
    private void toWalaDetailActivity(WalaDetail detail) {
        if (!isToSportMerchant) {
            isToSportMerchant = true;
            Intent mIntent = new Intent(mActivity, WalaDetailActivity.class);
            mIntent.putExtra("PAR_KEY", detail);
            startActivityForResult(mIntent, 1);
            mActivity.overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void refreshData(int index, WalaDetail detail) {
        // index must lie within walaDetails, or ArrayList.set throws IndexOutOfBoundsException.
        walaDetails.set(index, detail);
        walaListAdapter.setListData(walaDetails);
        walaListAdapter.refresh(walaDetails);
    }

    /**
     * Lays out the merchant's services as swipeable pages of three cards and builds the group hint
     * above them. Each card shows an icon and color chosen from the service name, the name itself
     * and its description, and tapping a card opens the description full screen. A null or empty
     * map hides the whole service section.
     */
    private void ShowServe(Map<String, Object> _serviceMap) {
        Map<String, Object> serviceMap = _serviceMap;
        if (serviceMap != null && serviceMap.size() > 0 && mActivity != null) {
            workspaceView.removeAllViews();
            serveRy.setVisibility(View.VISIBLE);
            LinearLayout ly = null;
            int serviceHeight = mActivity.getResources().getDimensionPixelSize(
                    R.dimen.service_height);
            int itemMargin = 10;
            // Three cards and three bottom margins fill one page. Example: a service height of 330
            // px gives (330 - 30) / 3 = 100 px per card.
            int itemHeight = (serviceHeight - itemMargin * 3) / 3;
            int index = 0, serveSize = serviceMap.size();
            SportMerchant.ServiceContent value = null;
            String typeStr = null;
            ColorsUtil.map();
            for (String k : serviceMap.keySet()) {
                value = (SportMerchant.ServiceContent) serviceMap.get(k);

                // The group name is the part of the key before the first underscore. It becomes
                // the tag of the page, if this entry starts one.
                typeStr = k.split("_")[0];
                String icon = getServeIcon(value.key);

                // getIdentifier returns 0 when no drawable named serve_icon_ plus the icon suffix
                // exists.
                int id = mActivity.getResources()
                        .getIdentifier("serve_icon_" + icon, "drawable",
                                mActivity.getPackageName());

                if (StringUtil.isBlank(k)) {
                    continue;
                }
                // A new vertical page starts before the 1st, 4th, 7th card and so on. Only the
                // group name of the key that opens a page is recorded.
                if (index % 3 == 0) {
                    ly = new LinearLayout(mActivity);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    ly.setOrientation(LinearLayout.VERTICAL);
                    ly.setLayoutParams(param);
                    ly.setTag(typeStr);
                    workspaceView.addView(ly);
                }
                RelativeLayout layout = new RelativeLayout(mActivity);
                mInflater.inflate(R.layout.serve_item, layout);
                View titleColor = layout.findViewById(R.id.serve_title_colors);
                ImageView titleIcon = (ImageView) layout.findViewById(R.id.serve_title_icon);
                TextView titleTV = (TextView) layout.findViewById(R.id.serve_title_tv);
                TextView titleDescription = (TextView) layout.findViewById(R.id.serve_description);
                titleColor.setBackgroundColor(ColorsUtil.getColorByKey(icon));
                titleIcon.setImageResource(id);
                titleTV.setText(value.key);
                // A blank description is replaced by a fixed placeholder and written back into the
                // service object, so the card and the full-screen view both show it.
                if (StringUtil.isBlank(value.value)) {
                    value.value = "暂无";
                }
                titleDescription.setText(value.value);
                // The card's tag carries its description, which the click listener reads back and
                // passes as "text_content".
                layout.setTag(value.value);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
                params.bottomMargin = itemMargin;
                ly.addView(layout, params);
                index++;
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        MobclickAgent.onEvent(mActivity, "GWSport_Venue_Detail", "详情服务");
                        String content = (String) view.getTag();
                        Intent intent = new Intent(mActivity, ShowTextActivity.class);
                        intent.putExtra("text_content", content);
                        startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.view_in, 0);
                    }
                });
            }
            // With fewer than three cards the pager shrinks to fit them. Example: 2 cards of 100
            // px with 10 px margins give (100 + 10) * 2 = 220 px.
            if (index < 3) {
                ViewGroup.LayoutParams params = workspaceView.getLayoutParams();
                params.height = (itemHeight + itemMargin) * index;
                workspaceView.setLayoutParams(params);
            }
            // index counts only the cards laid out, so a map whose keys are all blank also hides
            // the section.
            if (index == 0) {
                serveRy.setVisibility(View.GONE);
            } else {
                // Joins the distinct page group names in page order with slashes and drops the
                // trailing slash: pages tagged A, A, B give "A/B". The first page's name is then
                // highlighted.
                StringBuffer buffer = new StringBuffer();
                List<String> s = new ArrayList<String>();
                if (workspaceView.getChildCount() > 0) {
                    for (int j = 0; j < workspaceView.getChildCount(); j++) {
                        if (!s.contains(workspaceView.getChildAt(j).getTag().toString())) {
                            s.add(workspaceView.getChildAt(j).getTag().toString());
                        }
                    }
                    for (int k = 0; k < s.size(); k++) {
                        buffer.append(s.get(k)).append("/");
                    }
                    int indexString = buffer.lastIndexOf("/");
                    String hint = buffer.substring(0, indexString);
                    serve_hint.setText(hint);
                    updateServiceHint(workspaceView.getChildAt(0).getTag().toString());
                }
            }
        } else {
            serveRy.setVisibility(View.GONE);
        }
    }

    /**
     * 设置项目场次
     */
    private void setScreeningsData(ArrayList<SportOtt> sportOtts) {
        // Rebuilds the session rows. Each row shows date, weekday, price range, remaining count
        // and a booking label, and a discounted session shows its original price struck through
        // beside the discount price. Only the first three rows start visible. With more than three
        // rows, a toggle row is appended that expands or collapses the rest. A null or empty list
        // shows the empty-booking view instead.
        if (sportOtts != null && sportOtts.size() > 0 && mActivity != null) {
            screenings.setVisibility(View.VISIBLE);
            sport_project_rl.setVisibility(View.VISIBLE);
            booking_null.setVisibility(View.GONE);
            screenings.removeAllViews();
            int index = 0;
            for (final SportOtt ott : sportOtts) {
                LinearLayout serveLayout = new LinearLayout(mActivity);
                mInflater.inflate(R.layout.project_item_screenings, serveLayout);
                TextView time = (TextView) serveLayout.findViewById(R.id.project_screening_time);
                TextView week = (TextView) serveLayout.findViewById(R.id.project_screening_week);
                TextView price = (TextView) serveLayout.findViewById(R.id.project_screening_price);
                TextView remain =
                        (TextView) serveLayout.findViewById(R.id.project_screening_remain);
                TextView booking = (TextView) serveLayout.findViewById(R.id.booking_text);
                TextView tradePrice = (TextView) serveLayout.findViewById(R.id.trade_price);

                if (mActivity != null) {
                    time.setTextColor(mActivity.getResources().getColor(R.color.text_color1));
                    week.setTextColor(mActivity.getResources().getColor(R.color.text_color1));
                }

                time.setText(ott.getPlaydate());
                week.setText("(" + ott.getWeek() + ")");
                StringBuffer priceBuff = new StringBuffer();
                String gewaMinprice = ott.getGewaMinprice();
                String gewaMaxprice = ott.getGewaMaxprice();
                // The price reads "￥min", extended to "￥min -- ￥max" only when both prices are
                // present and differ. Example: min 50 and max 80 give "￥50 -- ￥80".
                priceBuff.append("￥").append(gewaMinprice);
                if (StringUtil.isNotBlank(gewaMinprice) && StringUtil.isNotBlank(gewaMaxprice)
                        && !gewaMinprice.equals(gewaMaxprice)) {
                    priceBuff.append(" -- ").append("￥").append(gewaMaxprice);
                }
                price.setText(priceBuff.toString());

                // A discount price marks the row as a discount booking and records its discount id
                // in the activity's shared list, skipping ids already there.
                if (ott.getDiscountprice() != null) {
                    tradePrice.setVisibility(View.VISIBLE);
                    tradePrice.setText(String.valueOf(ott.getDiscountprice()));
                    price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //中划线
                    price.setTextColor(Color.parseColor("#c4c4c4"));//中划线的颜色
                    booking.setTextColor(Color.parseColor("#FF7C7A"));//特惠预定字体的颜色
                    booking.setText("特惠预订");
                    booking.setBackgroundResource(R.drawable.bg_discount);//背景变为特惠的背景
                    if (ott.getDiscountid() != null && !SportMerchantActivity.discountId.contains(ott.getDiscountid())) {
                        SportMerchantActivity.discountId.add(ott.getDiscountid());
                    }
                } else {
                    tradePrice.setVisibility(View.GONE);
                    if (mActivity != null) {
                        price.setTextColor(mActivity.getResources().getColor(R.color.text_color1));
                        booking.setTextColor(mActivity.getResources().getColor(R.color.theme));
                    }
                    booking.setText("在线预订");
                    booking.setBackgroundResource(R.drawable.bkprint_select);
                }
                StringBuffer remainBuff = new StringBuffer();
                String remainStr = ott.getRemain();
                // 约战项目剩余票数 设置
                String openType = ott.getOpenType();
                // Field-type sessions show the remaining count, or a full-booking notice when it
                // is "0". Other types show a fixed plenty-of-tickets text. Html.fromHtml renders
                // the Font tags that set the colors.
                if (StringUtil.isNotBlank(openType) && openType.equals(SportOtt.OPEN_TYPE_FIELD)) {
                    if (remainStr.equals("0")) {
                        remainStr = "预订已满";
                        remainBuff.append("<Font color=#ff0000>").append(remainStr)
                                .append("</Font>");
                    } else {
                        remainBuff.append("<Font color=#86898e>剩余</Font>")
                                .append("<Font color=#3aad72>").append(remainStr).append("</Font>")
                                .append("<Font color=#86898e>场</Font>");
                    }
                } else {
                    remainBuff.append("<Font color=#3aad72>").append("票数充足").append("</Font>");
                }
                remain.setText(Html.fromHtml(remainBuff.toString()));
                // Rows from the fourth on start hidden; ShowScreeningsWhole reveals them.
                if (index > 2) {
                    serveLayout.setVisibility(View.GONE);
                }
                serveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        toChooseActivity(ott);
                    }
                });
                // Each row is added at its own index, so the toggle row, when added, is last;
                // hideScreenings relies on that order.
                screenings.addView(serveLayout, index);
                index++;
            }
            if (index > 3) {
                final RelativeLayout wholeBT = new RelativeLayout(mActivity);
                mInflater.inflate(R.layout.project_button_whole, wholeBT);
                wholeBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View whole) {
                        if (isShowAll) {
                            hideScreenings(wholeBT);
                            isShowAll = false;
                        } else {
                            ShowScreeningsWhole(wholeBT);
                            isShowAll = true;
                        }
                        //友盟统计进入预订下拉展开
                        MobclickAgent.onEvent(mActivity, "GWSport_Venue_SpaceOpen");
                    }
                });
                screenings.addView(wholeBT, index);
            }
        } else {
            booking_null.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跳转附近场馆的预订页面
     *
     * @param ott
     */
    private void nearVenneToChooseActivity(SportOtt ott) {
        // Opens the booking screen for a nearby venue's first bookable session. The screen's
        // merchant is built from mNearSport, which the row click set, and isChoose blocks a second
        // launch until onResume.
        if (!isChoose) {
            isChoose = true;
            Intent mIntent = new Intent(mActivity, ChooseActivity.class);
            Bundle mBundle = new Bundle();
            String itemName = ott.getItemname();
            String ottid = ott.getOttid();
            String openType = ott.getOpenType();
            SportMerchant sportMerchant = new SportMerchant();
            sportMerchant.setAddress(mNearSport.getAddress());
            sportMerchant.setContactphone(mNearSport.getContactphone());
            sportMerchant.setName(mNearSport.getName());
            sportMerchant.setSportid(mNearSport.getSportid());
            mBundle.putParcelable("SPORTMERCHANT", sportMerchant);
            mBundle.putString("PAR_KEY", itemName);
            mBundle.putString("OPEN_TYPE", openType);
            mBundle.putString("OTT_ID", ottid);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            mActivity.overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    /**
     * Maps a service name to the suffix of its serve_icon_ drawable, which is also its color key,
     * with "default" for any other name. serveName must be non-null, since equals is called on it.
     */
    public static String getServeIcon(String serveName) {
        return serveName.equals("停车场") ? "park"
                : serveName.equals("公交线路") ? "transport"
                : serveName.equals("地铁线路") ? "subwayline"
                : serveName.equals("场馆卖品") ? "sale"
                : serveName.equals("休息区域") ? "restregion"
                : serveName.equals("洗浴设施") ? "bathe"
                : serveName.equals("储物柜") ? "cupboard"
                : serveName.equals("器材租借") ? "lease"
                : serveName.equals("器材维护") ? "maintain"
                : serveName.equals("专业培训") ? "train" : "default";
    }

    /*
     * 刷新提示文字
     */
    private void updateServiceHint(String servieName) {
        // Rebuilds the hint so that the first occurrence of servieName is colored apart from the
        // text around it. Example: hint "A/B/C" and name "B" give left "A/", current "B" and right
        // "/C". A name not found in the hint leaves the hint unchanged.
        if (servieName != null) {
            String hintStr = serve_hint.getText().toString();
            int index = hintStr.indexOf(servieName);
            if (index != -1) {
                String leftServiceName = hintStr.substring(0, index);
                String currentServiceName = hintStr.substring(index, index + servieName.length());
                String rightServiceName = hintStr.substring(index + servieName.length());
                StringBuffer sb = new StringBuffer();
                sb.append("<Font color=#535355>").append(leftServiceName).append("</Font>")
                        .append("<Font color=#3aad72>").append(currentServiceName).append("</Font>")
                        .append("<Font color=#535355>").append(rightServiceName).append("</Font>");
                serve_hint.setText(Html.fromHtml(sb.toString()));
            }
        }
    }

    /**
     * 跳转预订页面
     *
     * @param ott
     */
    private void toChooseActivity(SportOtt ott) {
        // Opens the booking screen for a session of this merchant. It copies address, phone, name,
        // sport id and transport into a new SportMerchant, and adds the discount id when the
        // session has one. Nothing happens without a loaded merchant or while isChoose is set.
        if (merchant != null && !isChoose) {
            isChoose = true;
            Intent mIntent = new Intent(mActivity, ChooseActivity.class);
            Bundle mBundle = new Bundle();
            String itemName = ott.getItemname();
            String ottid = ott.getOttid();
            String openType = ott.getOpenType();
            Long discountid = ott.getDiscountid();
            SportMerchant sportMerchant = new SportMerchant();
            sportMerchant.setAddress(merchant.getAddress());
            sportMerchant.setContactphone(merchant.getContactphone());
            sportMerchant.setName(merchant.getName());
            sportMerchant.setSportid(merchant.getSportid());
            sportMerchant.setTransport(merchant.getTransport());
            mBundle.putParcelable("SPORTMERCHANT", sportMerchant);
            mBundle.putString("PAR_KEY", itemName);
            mBundle.putString("OPEN_TYPE", openType);
            mBundle.putString("OTT_ID", ottid);
            if (ott.getDiscountid() != null) {
                mBundle.putLong("DISCOUNT_ID ", discountid);
            }
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
            mActivity.overridePendingTransition(R.anim.push_translate_in_right, 0);
        }
    }

    private int itemsize = 0;

    /**
     * Collapses the expanded rows. It walks from count - 2, which skips the toggle row at the end,
     * down to index 3, so the first three rows stay. Example: six rows plus the toggle give count
     * 7 and hide rows 5, 4 and 3.
     */
    private void hideScreenings(View whole) {
        int count = screenings.getChildCount();
        View child;
        for (int i = count - 2; i > 2; i--) {
            child = screenings.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.GONE);
                startScreeningsAnima(child);
            }
        }
        ((ImageView) whole.findViewById(R.id.wheel_icon)).setImageResource(R.drawable.show_data);
        ((TextView) whole.findViewById(R.id.whole_tv)).setText("全部场次");
    }

    /**
     * 全部展开
     */
    private void ShowScreeningsWhole(View whole) {
        // Shows every hidden child, growing each from zero to the full row height, and switches
        // the toggle's icon and text to the collapse state.
        int count = screenings.getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = screenings.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                child.setVisibility(View.VISIBLE);
                startScreeningsAni(child);
            }
        }
        ((ImageView) whole.findViewById(R.id.wheel_icon)).setImageResource(R.drawable.hide_data);
        ((TextView) whole.findViewById(R.id.whole_tv)).setText("收起场次");
    }

    /**
     * Grows the view's height from 0 to project_sreening_height over 100 ms by rewriting its
     * layout params on each frame. The view must sit in a LinearLayout, because the params are
     * cast to that type.
     */
    private void startScreeningsAni(final View view) {
        ViewHelper.setPivotY(view, 0);
        ValueAnimator animation = null;

        animation = ValueAnimator.ofFloat(0, project_sreening_height);

        animation.setDuration(100);
        animation.setInterpolator(mInterpolator);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.height = (int) v;
                view.setLayoutParams(lp);
            }

        });
        animation.start();
    }

    /**
     * Reverse of startScreeningsAni: shrinks the height from the full row height to 0 and leaves
     * the row at zero height until it is grown again.
     */
    private void startScreeningsAnima(final View view) {
        ViewHelper.setPivotY(view, 0);
        ValueAnimator animation = null;
        animation = ValueAnimator.ofFloat(project_sreening_height, 0);
        animation.setDuration(100);
        animation.setInterpolator(mInterpolator);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.height = (int) v;
                view.setLayoutParams(lp);
            }

        });
        animation.start();
    }


    /**
     * Shrinks the view's height from project_whole_height to 0 in 100 ms. When the animation ends,
     * the view is set VISIBLE if isV is true and GONE otherwise.
     */
    private void startWholeAni(final View view, final boolean isV) {
        ViewHelper.setPivotX(view, view.getWidth() >> 1);
        ViewHelper.setPivotY(view, 0);
        ValueAnimator animation = null;
        animation = ValueAnimator.ofFloat(project_whole_height, 0);
        animation.setDuration(100);
        animation.setInterpolator(mInterpolator);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                if (isV) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });

        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                lp.height = (int) v;
                view.setLayoutParams(lp);
            }

        });
        animation.start();
    }


    /**
     * 附近场馆
     *
     * @param nearList
     */
    private void venueInformation(List<NearSport> nearList) {
        // Lays out one row per nearby venue with name, address, styled distance and an
        // availability block chosen by OpenType, tagging each row with its index in mProjects for
        // the click handler. The nearby section and its title are then made visible. mProjects
        // must already exist, which loadNearVenue ensures.
        mProjects.clear();
        nearWorkspaceView.removeAllViews();
        mProjects.addAll(nearList);
        if (mProjects != null && mProjects.size() > 0 && mActivity != null) {

            for (int i = 0; i < mProjects.size(); i++) {
                NearSport nearSport = mProjects.get(i);
                LinearLayout serveLayout = new LinearLayout(mActivity);
                serveLayout.setOrientation(LinearLayout.HORIZONTAL);
                mInflater.inflate(R.layout.nearvenue_layout, serveLayout);
                TextView titleTv = (TextView) serveLayout.findViewById(R.id.project_title);
                TextView addressTv = (TextView) serveLayout.findViewById(R.id.progject_loaction);
                TextView distanceTv = (TextView) serveLayout.findViewById(R.id.peoject_distance);
                TextView ausgebuchtTv = (TextView) serveLayout.findViewById(R.id.project_ausgebucht);
                TextView ground = (TextView) serveLayout.findViewById(R.id.project_ground);
                LinearLayout rootLayout = (LinearLayout) serveLayout.findViewById(R.id.nearvenue_root_layout);
                rootLayout.setTag(i);
                LinearLayout noRemainLayout = (LinearLayout) serveLayout.findViewById(R.id.ll_project_ausgebucht);
                RelativeLayout projectRemainLayout = (RelativeLayout) serveLayout.findViewById(R.id.ll_project_remain);

                titleTv.setText(nearSport.getName());
                addressTv.setText(nearSport.getAddress());
                String openType = nearSport.getOpentype();
                setNearSportDisTance(nearSport.getDistance(), distanceTv);
                titleTv.setText(nearSport.getName());
                // Case 0 (no open type) shows the no-sessions-today text. Case 1 (field) shows the
                // remaining count or fully booked. Case 2 (any other type) shows a
                // tickets-available text or fully booked.
                switch (OpenType(openType)) {
                    case 0:// 没场次显示  显示售尽
                        noRemainLayout.setVisibility(View.VISIBLE);
                        projectRemainLayout.setVisibility(View.GONE);
                        ausgebuchtTv.setText(R.string.no_project_open_today);

                        break;
                    case 1: //    约战项目
                        if (nearSport.getRemain() > 0) {
                            noRemainLayout.setVisibility(View.GONE);
                            projectRemainLayout.setVisibility(View.VISIBLE);
                            // The count is followed by two spaces and a one-character unit, and
                            // spanBuilderText styles all but the last two characters. Example:
                            // remain 5 gives four characters, and the first two are styled.
                            String remain = String.valueOf(nearSport.getRemain()) + "  场";
                            ColorStateList redColors = ColorStateList.valueOf(Color.WHITE);
                            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
                                    remain);
                            spanBuilder
                                    .setSpan(new TextAppearanceSpan(null, 0, 80, redColors, null),
                                            0, remain.length() - 2,
                                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            ground.setText(spanBuilderText(80, 2, remain));
                            ground.setVisibility(View.VISIBLE);
                        } else {
                            noRemainLayout.setVisibility(View.VISIBLE);
                            projectRemainLayout.setVisibility(View.GONE);
                            ausgebuchtTv.setText(R.string.ausgebucht);
                        }
                        break;
                    case 2://   会员项目
                        if (nearSport.getRemain() > 0) {
                            noRemainLayout.setVisibility(View.GONE);
                            projectRemainLayout.setVisibility(View.VISIBLE);
                            String sufficient = mActivity.getResources()
                                    .getString(R.string.enoughVotes);
                            ground.setText(spanBuilderText(50, 0, sufficient));
                        } else {
                            noRemainLayout.setVisibility(View.VISIBLE);
                            projectRemainLayout.setVisibility(View.GONE);
                            ausgebuchtTv.setText(R.string.ausgebucht);
                        }
                        break;

                }
                nearWorkspaceView.addView(serveLayout);
                horizontalOnClickListener(rootLayout);
            }

        }
        venuerTitleTv.setVisibility(View.VISIBLE);
        nearWorkspaceView.setVisibility(View.VISIBLE);

    }

    /**
     * The row's tag is its position in mProjects. It is read back on tap to pick the venue whose
     * sessions are then requested.
     */
    private void horizontalOnClickListener(final LinearLayout rootLayout) {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNearSport = mProjects.get(Integer.parseInt(rootLayout.getTag().toString()));
                if (mNearSport != null) {
                    queryNearVenueItemInfo(mNearSport.getSportid());
                }

            }
        });
    }

    /**
     * Colors the text white at textSize pixels from the start up to removzie characters before the
     * end. removzie must not exceed the text length.
     */
    private SpannableStringBuilder spanBuilderText(int textSize, int removzie, String text) {
        ColorStateList redColors = ColorStateList.valueOf(Color.WHITE);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        spanBuilder.setSpan(new TextAppearanceSpan(null, 0, textSize, redColors, null), 0,
                text.length() - removzie, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spanBuilder;
    }

    /**
     * A blank distance shows a placeholder. Otherwise a two-character prefix is added, a trailing
     * KM or M unit is replaced by a local unit word, and the number between prefix and unit is
     * styled at 45 px in the color 0xff3aad72. Example: "1.5KM" becomes seven characters, with the
     * span over 2..5 covering "1.5"; "300M" becomes six, with the span over 2..5 covering "300".
     */
    private void setNearSportDisTance(String distance, TextView distanceTv) {
        if (StringUtil.isBlank(distance)) {
            distanceTv.setText("暂无");
        } else {
            int length = 0;
            // KM is tested first because a KM value also ends with M.
            if (distance.endsWith("KM")) {
                distance = "距离" + distance.replace("KM", "公里");
                length = 2;
            } else if (distance.endsWith("M")) {
                distance = "距离" + distance.replace("M", "米");
                length = 1;
            }
            ColorStateList redColors = ColorStateList.valueOf(0xff3aad72);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
                    distance);
            spanBuilder
                    .setSpan(new TextAppearanceSpan(null, 0, 45, redColors, null),
                            2, distance.length() - length,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            distanceTv.setText(spanBuilder);
        }
    }


    /**
     * 场馆的开场情况，0：没场次 1：约战项目 2：会员
     *
     * @param opentype
     * @return
     */
    private int OpenType(String opentype) {
        // Any non-empty value other than "field" falls through to 2, so an unknown open type is
        // treated like the member case.
        return !StringUtil.isBlank(opentype) && opentype.equals("field") ? 1 //如果是约站项目
                : opentype == null || opentype.length() == 0 ? 0 //如果没场次
                : 2;//会员
    }


    /**
     * 默认item的索引
     *
     * @param index
     */
    public void setIndex(int index) {
        // Sets the fallback item position that loadedMerchant uses when no item matches the
        // activity's item id; a later match overwrites it.
        this.indexItem = index;
    }

    @Override
    public void onDestroy() {
        // Drops the list data and the view references. Nulling merchantListView is what makes
        // activityHandler ignore responses that arrive later.
        super.onDestroy();
        if (walaDetails != null) {
            walaDetails.clear();
            walaDetails = null;
        }

        if (workspaceView != null) {
            workspaceView = null;
        }

        if (nearWorkspaceView != null) {
            nearWorkspaceView = null;
        }

        if (walaPathListView != null) {
            walaPathListView = null;
        }

        if (walaListAdapter != null) {
            walaListAdapter = null;

        }

        if (merchantListView != null) {
            merchantListView = null;
        }

        if (mActivity != null) {
            mActivity = null;
        }
    }
}
