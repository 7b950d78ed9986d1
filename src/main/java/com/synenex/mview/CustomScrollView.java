/*
 * Scrolls a single child in two dimensions by moving this view's own scroll offset. The child is
 * measured with UNSPECIFIED specs so it takes its full natural size, and getMaxScrollX/Y bound
 * every scroll by that size minus the padded viewport. onInterceptTouchEvent decides when a
 * gesture becomes a drag, and onTouchEvent moves the content and starts flings; the two share
 * mLastX/mLastY and mDragging. Animated scrolls run through mScroller and computeScroll, and every
 * change of offset reaches the listener through onScrollChanged.
 */
package com.synenex.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Container that scrolls its content both horizontally and vertically, by drag, fling or
 * smoothScrollBy, and reports every scroll change to its OnScrollChangedListener. The content is
 * measured at its own size in both directions.
 */
public class CustomScrollView extends FrameLayout {
    private OverScroller mScroller;
    /**
     * Obtained lazily on the first touch event and recycled when the gesture ends, so it exists
     * only while a gesture is in progress.
     */
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFling;
    private float mLastX, mLastY;
    private boolean mDragging;
    private OnScrollChangedListener mOnScrollChangedListener;

    public interface OnScrollChangedListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    public CustomScrollView(Context context) {
        this(context, null);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFling = configuration.getScaledMinimumFlingVelocity();
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Both specs are UNSPECIFIED with size 0, so the parent's bounds are ignored and the child
        // may grow larger than this view in either direction.
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
            int parentHeightMeasureSpec, int heightUsed) {
        // Sends FrameLayout's measuring through measureChild as well, so margins and used space
        // are ignored too.
        measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    private int getMaxScrollX() {
        // The result is 0 when there is no child or the child is no wider than the viewport. A
        // 500-wide child in a 300-wide view with 10 padding on each side gives 500 - 280 = 220.
        return getChildCount() == 0 ? 0
                : Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
    }

    private int getMaxScrollY() {
        return getChildCount() == 0 ? 0
                : Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamping here covers drags, flings and animation alike, because scrollBy and
        // computeScroll both end in scrollTo.
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
    }

    public void smoothScrollBy(int dx, int dy) {
        int x = getScrollX();
        int y = getScrollY();
        // The target is clamped to the scroll range first: at scroll 100 with a maximum of 150, a
        // request of 80 becomes 50.
        dx = Math.max(0, Math.min(x + dx, getMaxScrollX())) - x;
        dy = Math.max(0, Math.min(y + dy, getMaxScrollY())) - y;
        // Stops any running fling or animation so the new one starts from the current position.
        mScroller.forceFinished(true);
        mScroller.startScroll(x, y, dx, dy);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Returns true while the animation runs. Each frame applies the next position and asks for
        // another frame until the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                // A DOWN that arrives during a fling is taken as a drag at once, so the touch
                // stops the fling and grabs the content.
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement beyond the slop on either axis starts the drag. The last position is
                // reset so the first scroll doesn't jump by the slop distance.
                if (Math.abs(ev.getX() - mLastX) > mTouchSlop || Math.abs(ev.getY() - mLastY) > mTouchSlop) {
                    mDragging = true;
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child and sends it to
        // onTouchEvent.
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
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The content moves opposite to the finger: dragging left by 30 pixels scrolls
                // right by 30.
                scrollBy((int) (mLastX - ev.getX()), (int) (mLastY - ev.getY()));
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is measured in pixels per second. A fling starts if either axis is
                // faster than the system minimum, with both velocities negated because scrolling
                // runs opposite to the finger.
                mVelocityTracker.computeCurrentVelocity(1000);
                int vx = (int) mVelocityTracker.getXVelocity();
                int vy = (int) mVelocityTracker.getYVelocity();
                if (Math.abs(vx) > mMinFling || Math.abs(vy) > mMinFling) {
                    mScroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, getMaxScrollX(), 0, getMaxScrollY());
                    postInvalidateOnAnimation();
                }
            // UP falls through to this case, so both ways of ending a gesture clear the drag and
            // recycle the tracker.
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // Always returns true, so the view keeps every event of a gesture even where no child
        // claims it.
        return true;
    }
}
