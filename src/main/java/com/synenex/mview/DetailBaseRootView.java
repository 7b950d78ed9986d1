/*
 * A detail-page root view built on a headed view pager that keeps a paged list of wala entries and
 * slides its header in and out. queryWala creates the list and adapter on first use, then asks
 * WalaManager for MAX entries starting at the current list size. The reply comes back through
 * activityHandler to loadedWalaList, which replaces or extends walaDetails and sets the adapter's
 * loading, full and empty flags. onScrollerShow animates headView, then passes the flag on to
 * scrollerListener. getHeadView, updateViewPageAdapter, notifyAdapter, updateWalaList and the
 * getRelated methods do nothing here, and subclasses may override them.
 */
package com.synenex.mview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.synenex.App;
import com.synenex.activitycenter.adapter.DetailAdpater;
import com.synenex.activitycenter.adapter.NewWalaAdpater;
import com.synenex.bean.common.Comment;
import com.synenex.bean.wala.WalaDetail;
import com.synenex.core.CommonResponse;
import com.synenex.manager.WalaManager;
import com.synenex.util.CommonUtil;

import java.util.ArrayList;

/**
 * 详情页的 RootView，带哇啦列表
 * 将 onScrollerShow 事件转发给 scrollerListener
 */
public class DetailBaseRootView extends DetailBaseHeadedViewPager {

    public static final int MINSCROLL = 100;
    /**
     * Page size for each request, and the threshold for the end of the list: a reply with fewer
     * than MAX entries marks the list fully loaded. It is also subtracted from the header's hide
     * offset.
     */
    private static final int MAX = 10;
    protected View movieLogo;
    protected DetailAdpater detailAdpater;
    protected Comment tmpComment;
    protected RecyclerView walaListView;
    protected RecyclerView introListView;
    protected NewWalaAdpater walaListAdapter;
    protected View headFront;
    protected boolean isAddFoot = false;
    /**
     * Set true once a page shorter than MAX arrives.
     */
    protected boolean isLoadWalaComplete = false;
    protected boolean loadMore = false;
    protected int walaFrom = 0;
    protected String minCommentId = "";
    /**
     * Backing list for walaListAdapter: replaced on the first page, appended to on later pages.
     */
    protected ArrayList<WalaDetail> walaDetails = new ArrayList<>();
    protected String curWalaScreenType = "1";
    protected String curDeepScreenType = "1";
    protected boolean isWalaloaded=false;
    /**
     * Request codes: INIT_WALA_DATA when querying from offset 0, LOAD_WALA_LIST otherwise. The
     * handler passes msg.what back so loadedWalaList can tell which one arrived.
     */
    private final int INIT_WALA_DATA = 2;
    private final int LOAD_WALA_LIST = 3;

    public DetailBaseRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initContent() {
        // Both lists get vertical layout managers here, but no adapters are attached in this
        // class.
        walaListView = new RecyclerView(getContext());
        walaListView.setLayoutManager(new LinearLayoutManager(getContext()));
        introListView = new RecyclerView(getContext());
        introListView.setLayoutManager(new LinearLayoutManager(getContext()));

    }

    @Override
    protected int getViewPagerHeight() {
        // The pager fills the screen below the status bar.
        return App.getScreenHeight() - App.getStatusBarHeight(mContext);
    }

    @Override
    protected void getHeadView() {
    }

    protected void updateViewPageAdapter() {
    }

    /**
     * 清空哇啦数据
     */
    public void clearWala() {

        if (walaDetails != null) {
            walaDetails.clear();
        }
    }

    protected void notifyAdapter() {
    }

    /**
     * 刷新列表
     */
    private void loadedWalaList(CommonResponse response, int type) {
        // These two flags are reset before the success check, so a failed reply also ends the
        // pending load.
        loadMore = false;
        isWalaloaded = true;
        if (response.isSuccess()) {
            @SuppressWarnings("unchecked")
            ArrayList<WalaDetail> data = (ArrayList<WalaDetail>) response.getData();
            int count = 0;
            // On the first page (or if the list was nulled) a fresh list is created and earlier
            // entries are dropped; later pages append. Example: 10 entries plus a LOAD_WALA_LIST
            // reply of 4 gives 14.
            if (type == INIT_WALA_DATA || walaDetails == null) {
                walaDetails = new ArrayList<WalaDetail>(data == null ? 0 : data.size());
            }
            if (data != null && data.size() > 0) {
                count = data.size();
                walaDetails.addAll(data);
            }
            if (count > 0) {
                walaListAdapter.setNull(false);
                walaListAdapter.refresh(walaDetails);

            } else {
                loadMore = false;
            }

            // With MAX 10, a reply of 7 marks the list complete and the adapter full, while a
            // reply of exactly 10 leaves more to load. An empty successful reply also counts as
            // complete.
            if (count < MAX) {
                isLoadWalaComplete = true;
                walaListAdapter.setFullLoading(true);
            } else {
                isLoadWalaComplete = false;
                walaListAdapter.setFullLoading(false);
                loadMore = false;
            }
        } else {
            loadMore = false;
            // On failure the error tip is shown and the entries are left as they were.
            CommonUtil.showToast(getContext(), response.getErrorTip());
        }
        walaListAdapter.setLoading(false);
        // After success or failure, an empty list switches the adapter to its null state with
        // showNull false and refreshes it with a new empty list.
        if (walaDetails == null || walaDetails.size() <= 0) {
            walaDetails = new ArrayList<WalaDetail>();
            walaListAdapter.setNull(true);
            walaListAdapter.setShowNull(false);
            walaListAdapter.refresh(walaDetails);
        }
    }

    public void setTempComment(Comment comment) {
        this.tmpComment = comment;
    }

    public Comment getTempComment() {
        return tmpComment;
    }

    public void selectTab(int index) {
        if (mainViewPager != null) {
            mainViewPager.setCurrentItem(index);
        }
    }

    public void updateWalaList(Comment comment, int type) {
        // Public entry point that only swaps the argument order into the protected hook.
        updateWalaList(type, comment);
    }

    protected void updateWalaList(int type, Comment comment) {
    }

    protected String getRelatedTag() {
        return null;
    }

    protected String getRelatedId() {
        return null;
    }

    protected String getRelatedTitle() {
        return "";
    }

    /**
     * Long.parseLong throws NumberFormatException if id is not numeric.
     */
    protected void queryWala(String id) {
        WalaManager walaManager = new WalaManager();
        // The adapter is created lazily and shares the same list object as walaDetails, with type
        // 1.
        if (walaListAdapter == null) {
            walaDetails = new ArrayList<WalaDetail>();
            walaListAdapter = new NewWalaAdpater(mContext, walaDetails, 1);
        }
        // While the adapter is in its null state, the list restarts, so the offset becomes 0 and
        // the reply is treated as a first page.
        if (walaListAdapter.isNull()) {
            walaDetails = new ArrayList<WalaDetail>();
        }
        // The offset is the current entry count. Example: 20 loaded requests from 20 with
        // LOAD_WALA_LIST; 0 loaded requests with INIT_WALA_DATA.
        int index = walaDetails == null ? 0 : walaDetails.size();
        walaManager.loadWalaList(getContext(), "activity", Long.parseLong(id), index, MAX, activityHandler, index == 0 ? INIT_WALA_DATA : LOAD_WALA_LIST);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs this view. It handles only the two load codes, and only when msg.obj is set.
     */
    private Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case INIT_WALA_DATA:
                    case LOAD_WALA_LIST:
                        if (msg.obj != null) {
                            loadedWalaList((CommonResponse) msg.obj, msg.what);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Blocks a new header animation until the running one reports its end.
     */
    private boolean isAniming = false;

    /**
     * 显示时头部从上方滑入，隐藏时向上滑出
     */
    protected void onScrollerShow(boolean bShow) {
        // A show request acts only when the header is not yet visible and no animation is running.
        if (!isAniming && bShow) {
            if (headView.getVisibility() != VISIBLE) {
                // Slides down from getMaxMove() pixels above into place over 200 ms.
                TranslateAnimation animation = new TranslateAnimation(0, 0,
                        -getMaxMove(), 0);
                animation.setDuration(200);
                animation
                        .setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                isAniming = false;
                            }
                        });
                // Set before starting and cleared in onAnimationEnd.
                isAniming = true;
                headView.setVisibility(VISIBLE);
                headView.startAnimation(animation);
            }
        } else if (!isAniming && !bShow
                && headView.getVisibility() == VISIBLE) {
            // Slides up by getMaxMove() minus MAX. Example: a max move of 300 ends at -290.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                    -getMaxMove() + MAX);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAniming = false;
                }
            });
            isAniming = true;
            headView.startAnimation(animation);
            // The header is set to GONE right after its slide-out starts.
            headView.setVisibility(GONE);
        }
        // The listener is called every time, whether or not an animation ran.
        if (scrollerListener != null) {
            scrollerListener.onScrollerShow(bShow);
        }
    }
}
