/*
 * Lays its children out in a row, each exactly this view's size, and pages between them by
 * scrolling this view horizontally. mCurrentPage is the page at rest, and onLayout scrolls to it
 * whenever no animation is running. A touch drag moves the scroll freely within the pages. On
 * release, snapToPage picks a page from position and velocity, animates there through mScroller
 * and computeScroll, and tells the listener if the page changed.
 */
package com.synenex.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills the view and the children sit side by side. A drag or fling
 * moves to the neighbouring page, and the listener hears the new page index and view.
 */
public class WorkspaceView extends ViewGroup {
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFling;
    /**
     * mDownX is where the gesture started, used for the slop test; mLastX is the previous
     * position, used for drag distances.
     */
    private float mDownX, mLastX;
    private boolean mDragging;
    private int mCurrentPage;
    private PageChangedListener mPageChangedListener;

    public interface PageChangedListener {
        void pageChanged(int pageIndex, View view);
    }

    public WorkspaceView(Context context) {
        this(context, null);
    }

    public WorkspaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFling = configuration.getScaledMinimumFlingVelocity();
    }

    public void setPageChangedListener(PageChangedListener listener) {
        mPageChangedListener = listener;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mScroller.forceFinished(true);
        mCurrentPage = 0;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            // EXACTLY specs force every child to the full size, whatever its layout params say.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i spans i*width to (i+1)*width: with a width of 400, child 2 sits from 800 to
            // 1200.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        // While a snap is animating, layout leaves the scroll to the animation so the snap isn't
        // cut short.
        if (mScroller.isFinished()) {
            scrollTo(mCurrentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // A touch during an animation is a drag at once, so a page can be caught mid-snap.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement is tested, so vertical gestures are left to the
                // children and the parent.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    // Keeps the parent, for example a vertical scroller, from taking the gesture
                    // once the horizontal drag has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags are clamped between the first and last page: with 3 pages of width 400,
                // scrollX stays between 0 and 800.
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                int x = getScrollX() + (int) (mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, max)), 0);
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                // Picks the nearest page by position: scroll 650 with width 400 gives (650 + 200)
                // / 400 = 2. A width of 0 keeps the current page and avoids dividing by zero.
                int page = getWidth() == 0 ? mCurrentPage : (getScrollX() + getWidth() / 2) / getWidth();
                // A fast fling overrides the position. A rightward fling goes back one page unless
                // the drag has already reached an earlier page, and a leftward fling goes forward.
                // For example, on page 1 at scroll 420, a fast rightward fling changes the target
                // from page 1 to page 0.
                if (velocity > mMinFling && page >= mCurrentPage) {
                    page = mCurrentPage - 1;
                } else if (velocity < -mMinFling && page <= mCurrentPage) {
                    page = mCurrentPage + 1;
                }
                snapToPage(page);
            // UP falls through to this case, which clears the drag and recycles the tracker.
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    private void snapToPage(int page) {
        // Clamped to valid pages; with no children this gives page 0.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        int dx = page * getWidth() - getScrollX();
        // The duration grows with distance, at 200 ms plus 1 ms per pixel, capped at 600 ms: a
        // 300-pixel snap takes 500 ms.
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 200));
        invalidate();
        // The listener hears only about real page changes, and hears as soon as the snap starts
        // rather than when it ends.
        if (page != mCurrentPage && page >= 0) {
            mCurrentPage = page;
            if (mPageChangedListener != null) {
                mPageChangedListener.pageChanged(page, getChildAt(page));
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's next x and posts another redraw until the snap
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
