// Stands in for SwipeBackLayout (me.imid.swipebacklayout): a layout put around an activity's whole
// window content. Dragging the content from an enabled screen edge moves it along; letting go past
// a third of the way (or with a fling) slides it out and finishes the activity, otherwise it
// slides back. Listeners hear the drag state (0 idle, 1 dragging, 2 settling), the edge touched
// and the crossing of the threshold.
package me.imid.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    /** Share of the width (or height) past which a release finishes the activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeFlags;
    private int mTrackingEdge;
    private float mScrollPercent;
    private boolean mOverThreshold;
    private int mContentLeft;
    private int mContentTop;

    public SwipeBackLayout(Context context) {
        // This stub has only a Context constructor, so it can't be inflated from XML or styled by
        // attributes. The library's SwipeBackLayout also has AttributeSet constructors.
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
        setEdgeTrackingEnabled(EDGE_LEFT);
    }

    /** Any of EDGE_LEFT, EDGE_RIGHT and EDGE_BOTTOM, or'ed together. */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /** Moves the window's content into this layout. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mEnable && mContentView != null && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass during a drag keeps the content where the finger has put it.
        if (mContentView != null) {
            mContentView.offsetLeftAndRight(mContentLeft);
            mContentView.offsetTopAndBottom(mContentTop);
        }
    }

    /** Moves a settling view on, frame by frame, until it is where it was sent. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child != mContentView || !mDragHelper.isEdgeTouched(mEdgeFlags, pointerId)) {
                return false;
            }
            if (mDragHelper.isEdgeTouched(EDGE_LEFT, pointerId)) {
                mTrackingEdge = EDGE_LEFT;
            } else if (mDragHelper.isEdgeTouched(EDGE_RIGHT, pointerId)) {
                mTrackingEdge = EDGE_RIGHT;
            } else {
                mTrackingEdge = EDGE_BOTTOM;
            }
            mOverThreshold = false;
            for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
                l.onEdgeTouch(mTrackingEdge);
            }
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return (mEdgeFlags & (EDGE_LEFT | EDGE_RIGHT)) != 0 ? 1 : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return (mEdgeFlags & EDGE_BOTTOM) != 0 ? 1 : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (mTrackingEdge == EDGE_LEFT) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            } else if (mTrackingEdge == EDGE_RIGHT) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return mTrackingEdge == EDGE_BOTTOM ? Math.min(0, Math.max(top, -child.getHeight())) : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mContentTop = top;
            mScrollPercent = mTrackingEdge == EDGE_BOTTOM
                    ? Math.abs((float) top / changedView.getHeight())
                    : Math.abs((float) left / changedView.getWidth());
            if (mScrollPercent >= SCROLL_THRESHOLD && !mOverThreshold) {
                mOverThreshold = true;
                for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
                    l.onScrollOverThreshold();
                }
            }
            // This stub draws no edge shadow and no dimming scrim over what lies behind the
            // content. The library draws both as the content moves.
            invalidate();
            if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            int left = 0;
            int top = 0;
            // The threshold stays fixed at 0.3 in this stub. The library lets it be changed.
            boolean out = mScrollPercent > SCROLL_THRESHOLD;
            if (mTrackingEdge == EDGE_LEFT) {
                // The library settles the content somewhat past the edge to clear its shadow. This
                // stub stops exactly at the width, where left / width reaches 1 and
                // onViewPositionChanged finishes the activity.
                left = xvel > 0 || (xvel == 0 && out) ? child.getWidth() : 0;
            } else if (mTrackingEdge == EDGE_RIGHT) {
                left = xvel < 0 || (xvel == 0 && out) ? -child.getWidth() : 0;
            } else {
                top = yvel < 0 || (yvel == 0 && out) ? -child.getHeight() : 0;
            }
            if (mDragHelper.settleCapturedViewAt(left, top)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, mSettle);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener l : new ArrayList<SwipeListener>(mListeners)) {
                l.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
