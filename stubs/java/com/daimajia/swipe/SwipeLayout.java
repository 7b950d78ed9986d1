// Stands in for SwipeLayout (com.daimajia.swipe): a row whose last child (the surface) can be
// dragged left to uncover the first child (the bottom view, laid at the right edge, e.g. a delete
// button). Letting go past half the bottom view's width opens the row, otherwise it closes;
// listeners hear each step. A tap on the closed surface inside a list counts as a tap on the row.
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private enum Status { CLOSE, MIDDLE, OPEN }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private boolean mSwipeEnabled = true;
    private Status mStatus = Status.CLOSE;
    private int mSurfaceLeft;
    private boolean mMoved;
    private float mDownX, mDownY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    public void open() {
        slideTo(-dragDistance(), true);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        slideTo(0, smooth);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int dragDistance() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getMeasuredWidth();
    }

    private void slideTo(int left, boolean smooth) {
        View surface = surface();
        if (surface == null) {
            return;
        }
        if (smooth && mDragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postOnAnimation(this, mSettle);
        } else if (surface.getLeft() != left) {
            mDragHelper.abort();
            surface.offsetLeftAndRight(left - surface.getLeft());
            positionChanged(left);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() >= 2) {
            View bottomView = getChildAt(0);
            int w = bottomView.getMeasuredWidth();
            int r = right - left - getPaddingRight();
            // The bottom view always sits at the right edge and the surface always slides left,
            // whatever drag edge or show mode the layout's attributes name, unlike SwipeLayout
            // itself, which reads those attributes and can also uncover views on other edges or
            // pull the bottom view out with the surface.
            bottomView.layout(r - w, bottomView.getTop(), r, bottomView.getBottom());
        }
        View surface = surface();
        if (surface != null) {
            surface.offsetLeftAndRight(mSurfaceLeft);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMoved = false;
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = mDragHelper.getTouchSlop();
                if (Math.abs(ev.getX() - mDownX) > slop || Math.abs(ev.getY() - mDownY) > slop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                    if (mStatus == Status.CLOSE) {
                        performRowClick();
                    } else {
                        close();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Hands a tap to the list holding this row, as the list would have seen it. */
    private void performRowClick() {
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        } else {
            performClick();
        }
    }

    /** Moves a settling view on, frame by frame, until it is where it was sent. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeLayout.this, this);
            }
        }
    };

    private void positionChanged(int left) {
        mSurfaceLeft = left;
        Status old = mStatus;
        mStatus = left == 0 ? Status.CLOSE : left <= -dragDistance() ? Status.OPEN : Status.MIDDLE;
        for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
            if (old == Status.CLOSE && mStatus != Status.CLOSE) {
                l.onStartOpen(this);
            } else if (old == Status.OPEN && mStatus != Status.OPEN) {
                l.onStartClose(this);
            }
            l.onUpdate(this, left, 0);
            if (mStatus == Status.OPEN && old != Status.OPEN) {
                l.onOpen(this);
            } else if (mStatus == Status.CLOSE && old != Status.CLOSE) {
                l.onClose(this);
            }
        }
        invalidate();
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == surface() && dragDistance() > 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return dragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(-dragDistance(), Math.min(0, left));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (dx != 0 && getParent() != null) {
                // Sideways now: the list keeps out of this gesture.
                mMoved = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            positionChanged(left);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            boolean open = xvel < 0 || (xvel == 0 && -mSurfaceLeft > dragDistance() / 2);
            if (mDragHelper.settleCapturedViewAt(open ? -dragDistance() : 0, releasedChild.getTop())) {
                ViewCompat.postOnAnimation(SwipeLayout.this, mSettle);
            }
        }
    }
}
