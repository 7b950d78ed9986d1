// Stands in for PullToRefreshBase of the pull-to-refresh library fork the app used: a vertical
// container around a scrollable view. Pulling the view down past its top (or up past its end, as
// the Mode allows) shows an indicator row; letting go once the row is fully out starts a refresh
// and calls the listener; onRefreshComplete hides the row again.
// The mode comes from setMode, or from an optional "ptrMode" attr in the layout (0 disabled,
// 1 pullFromStart, 2 pullFromEnd, 3 both); the default is PULL_FROM_START.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called for a refresh from either end; getCurrentMode tells which. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the end that was pulled. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The content moves half as far as the finger. */
    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mIndicatorHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialX, mInitialY, mLastY;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = (int) (60 * getResources().getDisplayMetrics().density);
        int modeAttr = getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
        if (attrs != null && modeAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{modeAttr});
            if (a.hasValue(0)) {
                mMode = Mode.values()[a.getInt(0, 1) & 3];
            }
            a.recycle();
        }
        mHeader = newIndicator(context);
        mFooter = newIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // The view is built from this layout's attrs (dividers, selector...), but it must not
        // repeat this layout's id or visibility.
        mRefreshableView.setId(View.NO_ID);
        mRefreshableView.setVisibility(View.VISIBLE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
        // Both indicator rows sit just outside the visible area until pulled in.
        setPadding(0, -mIndicatorHeight, 0, -mIndicatorHeight);
        resetIndicators();
    }

    private TextView newIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xff888888);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** A pull can start only while this holds. */
    protected boolean isPullAllowed() {
        return true;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * This stub's getMode is package-private, so only this package can read the mode; the
     * library's getMode is public.
     */
    Mode getMode() {
        return mMode;
    }

    /** The end of the pull in progress or of the last refresh. */
    public Mode getCurrentMode() {
        return mCurrentMode;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            resetIndicators();
            // This stub jumps back to the rest position with scrollTo; the library scrolls back
            // smoothly.
            scrollTo(0, 0);
        }
    }

    private void resetIndicators() {
        mHeader.setText("下拉刷新");
        mFooter.setText("上拉加载更多");
    }

    private boolean canStartPull() {
        // While a refresh runs, this stub lets no pull start but passes touches on to the wrapped
        // view. With its default settings, the library's PullToRefreshBase instead intercepts
        // those touches and consumes them, so the content does not scroll during a refresh.
        return mMode != Mode.DISABLED && !mRefreshing && isPullAllowed();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mInitialX = ev.getX();
            mInitialY = mLastY = ev.getY();
            mBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && canStartPull()) {
            float dy = ev.getY() - mInitialY;
            float dx = ev.getX() - mInitialX;
            if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                if (dy > 0 && mMode.allowsStart() && isReadyForPullStart()) {
                    startDrag(Mode.PULL_FROM_START, ev.getY());
                } else if (dy < 0 && mMode.allowsEnd() && isReadyForPullEnd()) {
                    startDrag(Mode.PULL_FROM_END, ev.getY());
                }
            }
        }
        return mBeingDragged;
    }

    private void startDrag(Mode mode, float y) {
        mCurrentMode = mode;
        mBeingDragged = true;
        // Measured from where the pull took over, so the content does not jump by the slop.
        mInitialY = mLastY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: follow it in case it becomes a pull.
                mInitialX = ev.getX();
                mInitialY = mLastY = ev.getY();
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    return onInterceptTouchEvent(ev);
                }
                mLastY = ev.getY();
                pullEvent();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mBeingDragged) {
                    return false;
                }
                mBeingDragged = false;
                if (Math.abs(getScrollY()) >= mIndicatorHeight
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // This stub jumps straight to the refreshing position with scrollTo; the
                    // library scrolls there smoothly.
                    startRefresh();
                } else {
                    scrollTo(0, 0);
                }
                return true;
            default:
                return mBeingDragged;
        }
    }

    private void pullEvent() {
        float distance = mInitialY - mLastY;
        int value = mCurrentMode == Mode.PULL_FROM_START
                ? Math.round(Math.min(distance, 0) / FRICTION)
                : Math.round(Math.max(distance, 0) / FRICTION);
        scrollTo(0, value);
        boolean release = Math.abs(value) >= mIndicatorHeight;
        if (mCurrentMode == Mode.PULL_FROM_START) {
            mHeader.setText(release ? "松开刷新" : "下拉刷新");
        } else {
            mFooter.setText(release ? "松开加载" : "上拉加载更多");
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        boolean start = mCurrentMode == Mode.PULL_FROM_START;
        scrollTo(0, start ? -mIndicatorHeight : mIndicatorHeight);
        (start ? mHeader : mFooter).setText(start ? "正在刷新..." : "正在加载...");
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (start) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }
}
