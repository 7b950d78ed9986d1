// Stands in for PullAllRefreshListView of the pull-to-refresh library fork: a PullToRefreshListView
// whose list is a PullPathListView. When that list is pulled down at its top and the pull is not
// taken as a refresh (the mode does not allow one from the start), it stretches its "pull path"
// views taller, tells its scroll listener the scroll went idle when let go (the screens read the
// stretched height there), then springs them back to their default height.
package com.handmark.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class PullAllRefreshListView extends PullToRefreshListView {

    public PullAllRefreshListView(Context context) {
        super(context);
    }

    public PullAllRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new PullPathListView(context, attrs);
    }

    public static class PullPathListView extends ListView {

        private View mPathView;
        private View mPathView2;
        private int mDefaultHeight;
        private int mBaseHeight;
        private boolean mCanPull = true;
        private boolean mPreDisallow;
        private boolean mForceScroll;
        private boolean mStretching;
        private float mLastY = -1;
        private OnScrollListener mScrollListener;

        public PullPathListView(Context context) {
            super(context);
        }

        public PullPathListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** Whether pulling at the top stretches the pull path views. */
        public void setCanPull(boolean canPull) {
            mCanPull = canPull;
        }

        /** The views that grow while the top is pulled (both get the same height). */
        public void setPullPathView(View pathView, View pathView2) {
            mPathView = pathView;
            mPathView2 = pathView2;
        }

        /** The resting height the pull path views spring back to. */
        public void setDefault_height(int height) {
            mDefaultHeight = height;
        }

        /** Set by a child that handles the current moves itself; this list then keeps out. */
        public void requestPreDisallowInterceptTouchEvent(boolean disallow) {
            mPreDisallow = disallow;
        }

        /** While set, moves scroll the list and never stretch the pull path views. */
        public void setForceScroll(boolean forceScroll) {
            mForceScroll = forceScroll;
        }

        @Override
        public void setOnScrollListener(OnScrollListener l) {
            mScrollListener = l;
            super.setOnScrollListener(l);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (mPreDisallow) {
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!mCanPull || mPathView == null || mForceScroll) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mLastY < 0) {
                        mLastY = ev.getY();
                    }
                    float dy = ev.getY() - mLastY;
                    mLastY = ev.getY();
                    if (mStretching || (dy > 0 && isAtTop())) {
                        if (!mStretching) {
                            mBaseHeight = mDefaultHeight > 0 ? mDefaultHeight : pathHeight();
                            mStretching = true;
                            // The list's own gesture ends here, so no item click follows.
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        int height = pathHeight() + Math.round(dy / 2);
                        if (height > mBaseHeight) {
                            setPathHeight(height);
                            return true;
                        }
                        setPathHeight(mBaseHeight);
                        mStretching = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLastY = -1;
                    if (mStretching) {
                        mStretching = false;
                        if (mScrollListener != null) {
                            mScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
                        }
                        springBack();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(ev);
        }

        private boolean isAtTop() {
            if (getFirstVisiblePosition() > 0) {
                return false;
            }
            View first = getChildAt(0);
            return first == null || first.getTop() >= getPaddingTop();
        }

        private int pathHeight() {
            ViewGroup.LayoutParams lp = mPathView.getLayoutParams();
            return lp != null && lp.height > 0 ? lp.height : mPathView.getHeight();
        }

        private void setPathHeight(int height) {
            for (View v : new View[]{mPathView, mPathView2}) {
                ViewGroup.LayoutParams lp = v == null ? null : v.getLayoutParams();
                if (lp != null) {
                    lp.height = height;
                    v.setLayoutParams(lp);
                }
            }
        }

        private void springBack() {
            ValueAnimator animator = ValueAnimator.ofInt(pathHeight(), mBaseHeight);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setPathHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }
}
