/*
 * Watches every scroll in the window's view tree and turns it into the current page's vertical
 * offset. The listener is added on attach and removed on detach. Each callback runs
 * onPageScrolled, which finds the visible page through HeadedViewPager.findViewFromObject, reads
 * its offset and, when the offset has changed, reports it against getMaxMove. lastScrollY carries
 * the previous offset from one callback to the next.
 */
package com.synenex.mview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * A detail page: a pager of scrolling pages with a header laid over its top. The constructor calls
 * initContent (the page views), then getHeadView (the subclass sets headView), and adds the pager
 * and the header. While the current page scrolls, the title listener hears how far it is scrolled
 * and whether the header's height is passed; scrolling down past the header calls
 * onScrollerShow(false), which subclasses use to hide the header.
 */
public abstract class DetailBaseHeadedViewPager extends FrameLayout {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected View headView;
    protected HeadedViewPager mainViewPager;
    protected onScrollerShowHeadBottomListener scrollerListener;
    private onShowTitleListener titleListener;
    /**
     * The current page's offset at the last report, starting at 0. One value serves all pages, so
     * after switching pages the new page's offset counts as a change.
     */
    private int lastScrollY;
    /**
     * Kept in a field so the same instance can be removed on detach.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    public interface onShowTitleListener {
        void onShowTitle(boolean show, float currY);
    }

    public interface onScrollerShowHeadBottomListener {
        void onScrollerShow(boolean show);
    }

    public DetailBaseHeadedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // initContent and getHeadView run from this constructor, before any subclass constructor
        // body, so they can use only state that exists by then.
        initContent();
        getHeadView();
        mainViewPager = new HeadedViewPager(context);
        // The pager is added first, so the header, added second, is drawn above it.
        addView(mainViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, getViewPagerHeight()));
        if (headView != null) {
            addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // This ViewTreeObserver listener fires for scrolls anywhere in the tree, not only in these
        // pages; onPageScrolled filters them by comparing offsets.
        scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                onPageScrolled();
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    protected void initContent() {
    }

    protected int getViewPagerHeight() {
        // Subclasses can override this to give the pager a fixed height; by default the pager
        // fills this view.
        return LayoutParams.MATCH_PARENT;
    }

    protected void getHeadView() {
    }

    protected void onScrollerShow(boolean bShow) {
        if (scrollerListener != null) {
            scrollerListener.onScrollerShow(bShow);
        }
    }

    /**
     * How far the header slides away: its height.
     */
    protected int getMaxMove() {
        // Before the header is laid out its height is 0, so any offset counts as past the header.
        return headView == null ? 0 : headView.getHeight();
    }

    public void setTitleListener(onShowTitleListener listener) {
        titleListener = listener;
    }

    public void setOnScrollerShowListener(onScrollerShowHeadBottomListener listener) {
        scrollerListener = listener;
    }

    private void onPageScrolled() {
        // Null if the current position was never recorded with setObjectForPosition, or if its
        // view is not a child yet; in that case nothing is reported.
        View page = mainViewPager.findViewFromObject(mainViewPager.getCurrentItem());
        if (page == null) {
            return;
        }
        // A RecyclerView keeps its own scroll offset instead of using the view's scrollY, so it is
        // asked for its computed offset.
        int currY = page instanceof RecyclerView ? ((RecyclerView) page).computeVerticalScrollOffset() : page.getScrollY();
        // Unchanged offsets are skipped, which also filters out scroll events from elsewhere in
        // the tree.
        if (currY == lastScrollY) {
            return;
        }
        if (titleListener != null) {
            // With a 150-pixel header, offset 160 is reported as show true and offset 120 as show
            // false.
            titleListener.onShowTitle(currY >= getMaxMove(), currY);
        }
        // Only downward movement past the header hides it; this method never calls
        // onScrollerShow(true).
        if (currY > lastScrollY && currY > getMaxMove()) {
            onScrollerShow(false);
        }
        lastScrollY = currY;
    }

    /**
     * The pager of the detail pages. Its adapter records each page's object by position, so a page
     * view can be found again by position.
     */
    public static class HeadedViewPager extends ViewPager {
        /**
         * Keyed by position. Entries are only added or overwritten, so each position keeps its
         * last object.
         */
        private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

        public HeadedViewPager(Context context) {
            super(context);
        }

        public void setObjectForPosition(Object obj, int position) {
            mObjs.put(position, obj);
        }

        public View findViewFromObject(int position) {
            Object o = mObjs.get(position);
            PagerAdapter a = getAdapter();
            if (o == null || a == null) {
                return null;
            }
            // Checks only the pager's current children, using the adapter's own isViewFromObject
            // test.
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (a.isViewFromObject(v, o)) {
                    return v;
                }
            }
            return null;
        }
    }
}
