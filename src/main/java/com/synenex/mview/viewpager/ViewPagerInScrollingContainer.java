/*
 * Routes touch events for a ViewPager whose parent is a PullAllRefreshListView.PullPathListView,
 * so that one vertical gesture can scroll either the outer list or the current page's inner list,
 * and horizontal gestures can reach the pager or a horizontally scrollable child.
 * dispatchTouchEvent records raw screen coordinates on every event, and recognizeDirection
 * classifies each move from them. On ACTION_DOWN it resets the per-gesture state: the start and
 * last points, mDirection, mCancelSent and the intercept flags. On ACTION_MOVE the direction, the
 * pager's top within its parent and the TabPagerAdapter's answers decide where the move goes: the
 * outer list (with translated coordinates), the page's list or view, or ViewPager's own dispatch.
 * On ACTION_UP or ACTION_CANCEL it releases the intercept locks and also gives a vertical
 * gesture's end to the outer list while the pager sits below the parent's top.
 */
package com.synenex.mview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.synenex.R;
import com.synenex.adapter.TabPagerAdapter;
import com.handmark.pulltorefresh.PullAllRefreshListView;

public class ViewPagerInScrollingContainer extends ViewPager {

    /**
     * Start, current and last points are raw screen coordinates, so they stay comparable while the
     * pager itself moves inside the scrolling parent; the start point is fixed at ACTION_DOWN and
     * the last point is advanced only once a move's direction is known.
     */
    private float mStartX;
    private float mStartY;
    private float mCurrentX;
    private float mCurrentY;
    private float mLastY;
    private float mLastX;

    /**
     * UNKNOWN only between ACTION_DOWN and the first move that recognizeDirection can classify;
     * after that a direction stays until a later move matches another rule.
     */
    private enum Direction {LEFT, RIGHT, UPWARDS, DOWNWARDS, UNKNOWN}


    private boolean mIgnoreMotionEvent = false;

    public ViewPagerInScrollingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Direction mDirection = Direction.UNKNOWN;
    /**
     * mCancelSent limits the synthetic ACTION_CANCEL sent to the inner list to one per gesture;
     * both flags are reset on ACTION_DOWN.
     */
    private boolean mCancelSent = false;
    private boolean mDownSent = true;

    /**
     * Sign comes from the step since the last point, the dominant axis from the total travel since
     * the start; vertical wins ties. Example: start (100,100), last (100,140), current (105,130)
     * gives DX 5, DY 30 and a smaller y than last, so UPWARDS. If the current point equals the
     * last point, no rule matches and mDirection is left unchanged.
     */
    private void recognizeDirection(MotionEvent ev) {
        float dx = Math.abs(mCurrentX - mLastX);
        float dy = Math.abs(mCurrentY - mLastY);
        float DX = Math.abs(mCurrentX - mStartX);
        float DY = Math.abs(mCurrentY - mStartY);


        if (mCurrentY < mLastY && DY >= DX) {
            mDirection = Direction.UPWARDS;
        } else if (mCurrentY > mLastY && DY >= DX) {
            mDirection = Direction.DOWNWARDS;
        } else if (mCurrentX > mLastX && DX > DY) {
            mDirection = Direction.RIGHT;
        } else if (mCurrentX < mLastX && DX > DY) {
            mDirection = Direction.LEFT;
        }
    }

    /**
     * True when this view's top on screen is at or above 25 dp plus the tab_h dimension, read from
     * the current display density; it needs the adapter to return a current list view, whose
     * getTop is read first.
     */
    private boolean isAboutToHitTop() {
        View currentView = getCurrentListView();
        int scrollY = currentView.getTop();
        int[] myViewScreenPosition = new int[2];
        this.getLocationOnScreen(myViewScreenPosition);
        int childTop = currentView.getTop();
        int myTop = (int) (25 * this.getResources().getDisplayMetrics().density)
                + this.getResources().getDimensionPixelOffset(R.dimen.tab_h);
        boolean canScrollVertically = currentView.canScrollVertically(1);
        if (myViewScreenPosition[1] <= myTop) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true for moves it routes itself, except the downward hand-off to the outer list,
     * which returns false; for up and cancel it returns false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean result = false;
        View canHorozontalView = null;
        mCurrentX = ev.getRawX();
        mCurrentY = ev.getRawY();

        boolean isAboutToHitTop = isAboutToHitTop();

        // Looked up on every event from the raw point, so the LEFT and RIGHT branches see
        // whichever horizontally scrollable child is under the finger right now.
        canHorozontalView = getCanHorozontalView(ev);
        PullAllRefreshListView.PullPathListView listView;
        switch (action) {

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (canHorozontalView != null) {
                    requestDisallowInterceptTouchEvent(true);
                }
                // The parent must be a PullPathListView; the cast throws for any other parent,
                // here and in the DOWN and MOVE branches.
                listView = (PullAllRefreshListView.PullPathListView) getParent();
                requestDisallowInterceptTouchEvent(false);
                listView.requestPreDisallowInterceptTouchEvent(false);
                int top = getTop();
                // A positive top means the pager still sits below its parent's top edge, so the
                // outer list may own the rest of a vertical gesture.
                if (top > 0) {
                    mIgnoreMotionEvent = true;
                    // ViewPager gets the event before setLocation changes it, because the
                    // translation mutates ev in place.
                    super.dispatchTouchEvent(ev);

                    if (mDirection == Direction.UPWARDS || mDirection == Direction.DOWNWARDS) {
                        // Adding this view's left and top turns the event's local coordinates into
                        // the parent list's coordinate space before onTouchEvent.
                        ev.setLocation(ev.getX() + this.getLeft(), ev.getY() + this.getTop());
                        listView.onTouchEvent(ev);
                    }
                } else {
                    super.dispatchTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Raw coordinates match mCurrentX and mCurrentY, which are also raw, so the first
                // move is measured from this point.
                mStartX = ev.getRawX();
                mStartY = ev.getRawY();
                mLastX = mStartX;
                mLastY = mStartY;
                mCancelSent = false;
                mDownSent = false;
                mIgnoreMotionEvent = false;
                mDirection = Direction.UNKNOWN;
                // Locks out interception by the parent chain at the start, so the outer list
                // cannot take the gesture before the first move is classified.
                requestDisallowInterceptTouchEvent(true);
                PullAllRefreshListView.PullPathListView parentNum = (PullAllRefreshListView.PullPathListView) getParent();
                parentNum.setForceScroll(false);
                result = super.dispatchTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                recognizeDirection(ev);
                boolean canContentScrollUP = canContentScrollUP(ev);
                boolean canContentScrollDown = canContentScrollDown(ev);
                boolean canContentScrollRight = canContentScrollRight(ev);
                boolean canContentScrollLeft = canContentScrollLeft(ev);
                PullAllRefreshListView.PullPathListView listViewNum = (PullAllRefreshListView.PullPathListView) getParent();
                if (mDirection == Direction.UPWARDS) {
                    mLastX = mCurrentX;
                    mLastY = mCurrentY;

                    // A negative top means the pager has scrolled partly above the parent's top,
                    // so upward moves go to the page view; otherwise the outer list scrolls first.
                    top = getTop();
                    if (top < 0) {
                        dispatchEventOnMoveUp(ev);
                        result = true;
                    } else {
                        // hand the move to the parent list and cancel the inner list's gesture once
                        ev.setLocation(ev.getX() + this.getLeft(), ev.getY() + this.getTop());
                        listViewNum.onTouchEvent(ev);
                        if (!mCancelSent) {
                            // A copy is obtained so the move event itself is not turned into a
                            // cancel; the copy is recycled right after dispatch.
                            MotionEvent me = MotionEvent.obtain(ev);
                            me.setAction(MotionEvent.ACTION_CANCEL);
                            getCurrentListView().dispatchTouchEvent(me);
                            me.recycle();
                            mCancelSent = true;
                        }
                        result = true;
                    }
                } else if (mDirection == Direction.DOWNWARDS) {
                    // When the adapter reports with argument -1 that the content cannot scroll
                    // further, the outer list takes the move and the inner list is cancelled once;
                    // otherwise the page's list keeps scrolling.
                    if (!canContentScrollDown) {
                        float dy = mCurrentY - mLastY;
                        mLastX = mCurrentX;
                        mLastY = mCurrentY;
                        result = false;
                        ev.setLocation(ev.getX() + this.getLeft(), ev.getY() + this.getTop());
                        listViewNum.onTouchEvent(ev);
                        if (!mCancelSent) {
                            MotionEvent me = MotionEvent.obtain(ev);
                            me.setAction(MotionEvent.ACTION_CANCEL);
                            getCurrentListView().dispatchTouchEvent(me);
                            me.recycle();
                            mCancelSent = true;
                        }
                    } else {
                        mLastX = mCurrentX;
                        mLastY = mCurrentY;
                        result = dispatchEventOnMoveDown(ev);
                    }
                } else if (mDirection == Direction.LEFT) {
                    if (canHorozontalView == null) {
                        mLastX = mCurrentX;
                        mLastY = mCurrentY;
                        result = super.dispatchTouchEvent(ev);
                    } else {
                        mLastX = mCurrentX;
                        mLastY = mCurrentY;
                        // Stops the child's own parent from intercepting, and the outer list gets
                        // a matching pre-disallow, so the horizontal child keeps the swipe while
                        // ViewPager still receives it.
                        canHorozontalView.getParent().requestDisallowInterceptTouchEvent(true);

                        PullAllRefreshListView.PullPathListView listView2 = (PullAllRefreshListView.PullPathListView) getParent();
                        listView2.requestPreDisallowInterceptTouchEvent(true);
                        super.dispatchTouchEvent(ev);
                        result = true;
                    }
                } else if (mDirection == Direction.RIGHT) {
                    // Unlike LEFT, this branch returns true even when ViewPager's dispatch returns
                    // false.
                    if (canHorozontalView == null) {
                        mLastX = mCurrentX;
                        mLastY = mCurrentY;
                        super.dispatchTouchEvent(ev);
                        result = true;
                    } else {
                        mLastX = mCurrentX;
                        mLastY = mCurrentY;
                        canHorozontalView.getParent().requestDisallowInterceptTouchEvent(true);

                        PullAllRefreshListView.PullPathListView listView2 = (PullAllRefreshListView.PullPathListView) getParent();
                        listView2.requestPreDisallowInterceptTouchEvent(true);
                        super.dispatchTouchEvent(ev);
                        result = true;
                    }
                } else {
                    // Reached while the direction is still UNKNOWN; the last point is not
                    // advanced, so the next move is again compared with the down point.
                    result = super.dispatchTouchEvent(ev);
                }

                break;
            default:
                result = super.dispatchTouchEvent(ev);
        }
        return result;

    }

    /**
     * The four probes pass a sign to the adapter; the horizontal ones also pass the current raw
     * point.
     */
    private boolean canContentScrollUP(MotionEvent ev) {

        TabPagerAdapter myPagerAdapter = (TabPagerAdapter) getAdapter();
        return myPagerAdapter.canContentScrollVertiacal(1);
    }

    private boolean canContentScrollDown(MotionEvent ev) {
        TabPagerAdapter myPagerAdapter = (TabPagerAdapter) getAdapter();
        return myPagerAdapter.canContentScrollVertiacal(-1);
    }

    private boolean canContentScrollRight(MotionEvent ev) {
        TabPagerAdapter myPagerAdapter = (TabPagerAdapter) getAdapter();
        return myPagerAdapter.canContentScrollHorizontal(1, mCurrentX, mCurrentY);
    }

    private boolean canContentScrollLeft(MotionEvent ev) {
        TabPagerAdapter myPagerAdapter = (TabPagerAdapter) getAdapter();
        return myPagerAdapter.canContentScrollHorizontal(-1, mCurrentX, mCurrentY);
    }

    private View getCanHorozontalView(MotionEvent ev) {
        TabPagerAdapter myPagerAdapter = (TabPagerAdapter) getAdapter();
        return myPagerAdapter.getCanHorozontalView(ev.getRawX(), ev.getRawY());
    }

    /**
     * Gives the move to the adapter's primary item, falling back to ViewPager's dispatch when
     * there is none, and asks the parent not to intercept; the parent must be an AdapterView or
     * the cast throws.
     */
    private boolean dispatchEventOnMoveUp(MotionEvent ev) {
        AdapterView parent = (AdapterView) this.getParent();
        float scrollY = parent.getScrollY();
        int[] loc = new int[2];
        this.getLocationOnScreen(loc);
        int[] parentloc = new int[2];
        parent.getLocationOnScreen(parentloc);
        int locY = loc[1];
        int top = this.getTop();
        parent.requestDisallowInterceptTouchEvent(true);
        boolean dispatched = false;
        View currentListView = getCurrentView();
        if (currentListView == null) {
            dispatched = super.dispatchTouchEvent(ev);
        } else {
            dispatched = currentListView.dispatchTouchEvent(ev);
        }
        return dispatched;
    }

    /**
     * Sends the move to the current list view but returns true regardless of its answer; only with
     * no list view does ViewPager's own result come back.
     */
    private boolean dispatchEventOnMoveDown(MotionEvent ev) {
        AdapterView parent = (AdapterView) this.getParent();
        float scrollY = parent.getScrollY();
        int[] loc = new int[2];
        this.getLocationOnScreen(loc);
        int[] parentloc = new int[2];
        parent.getLocationOnScreen(parentloc);
        int locY = loc[1];
        int top = this.getTop();

        boolean dispatched = true;
        View view = getCurrentListView();
        if (view == null) {
            dispatched = super.dispatchTouchEvent(ev);
        } else {
            view.dispatchTouchEvent(ev);
        }
        return dispatched;
    }

    /**
     * getCurrentListView asks the adapter for its current list view, while getCurrentView casts
     * the adapter's primary item to View; the two may differ.
     */
    private View getCurrentListView() {
        TabPagerAdapter myPagerAdapter = (TabPagerAdapter) getAdapter();
        return myPagerAdapter.getCurrentListView();
    }


    private View getCurrentView() {
        TabPagerAdapter myPagerAdapter = (TabPagerAdapter) getAdapter();
        return (View) myPagerAdapter.getPrimaryItem();
    }
}
