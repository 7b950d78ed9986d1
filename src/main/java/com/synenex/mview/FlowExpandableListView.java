/*
 * Draws one extra group view, mHeaderView, over the top of the list. It is built from group 0 and
 * rebound by the adapter for whichever group is at the top. onScroll and onLayout call
 * configureFlowHeader, which asks the adapter for a state and places the header. dispatchDraw
 * draws the header after the rows, and the touch methods take taps that land on it. Scroll, drag
 * and group changes also go to an optional FlowScrollHandler along with the top group and child.
 */
package com.synenex.mview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose top group stays pinned as a floating header while its children scroll
 * under it. The header is a group view from the adapter; the adapter decides per top row whether
 * it is hidden, shown, or pushed up by the next group (FlowHeaderAdapter). A tap on the header
 * folds that group.
 */
public class FlowExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    public static final int FLOW_HEADER_GONE = 0;
    public static final int FLOW_HEADER_VISIBLE = 1;
    public static final int FLOW_HEADER_PUSHED_UP = 2;
    /**
     * Full opacity for the alpha passed to configureFlowHeader, which ranges from 0 to this value.
     */
    private static final int MAX_ALPHA = 255;

    private FlowHeaderAdapter mAdapter;
    private FlowScrollHandler mFlowScrollHandler;
    /**
     * Not a child of the list: it is measured, laid out and drawn by hand, and dropped whenever
     * the adapter changes.
     */
    private View mHeaderView;
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;
    /**
     * The top group at the last onScroll, -1 before any scroll, so a first top group of 0 or more
     * is reported as a change.
     */
    private int mGroup = -1;
    /**
     * Set when a DOWN lands on the visible header. While it is set, onTouchEvent consumes the
     * gesture in place of the list.
     */
    private boolean mHeaderTouched;

    public interface FlowHeaderAdapter {
        int getFlowHeaderState(int groupPosition, int childPosition);

        void configureFlowHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    public interface FlowScrollHandler {
        void groupChanged(int groupPosition);

        void scrollStateChanged(int scrollState, int groupPosition, int childPosition);

        void pointerMove(int moveState, int groupPosition, int childPosition);

        void scroll(int groupPosition, int childPosition);
    }

    public FlowExpandableListView(Context context) {
        this(context, null);
    }

    public FlowExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setFlowScrollHandler(FlowScrollHandler handler) {
        mFlowScrollHandler = handler;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves mAdapter null, which keeps hasHeader false and the header
        // hidden.
        mAdapter = adapter instanceof FlowHeaderAdapter ? (FlowHeaderAdapter) adapter : null;
        // The old header came from the previous adapter, so it is cleared and rebuilt when next
        // needed.
        mHeaderView = null;
        mHeaderVisible = false;
    }

    /**
     * The header is made from the adapter's first group view once the adapter has a group.
     */
    private boolean hasHeader() {
        if (mHeaderView == null && mAdapter != null && getExpandableListAdapter().getGroupCount() > 0) {
            mHeaderView = getExpandableListAdapter().getGroupView(0, true, null, this);
            mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            // The new header has no size yet; the next measure pass gives it one.
            requestLayout();
        }
        return mHeaderView != null;
    }

    private int getFirstGroup() {
        // The group is -1 when the first visible row is a list header row rather than a group or
        // child row.
        return getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
    }

    private int getFirstChild() {
        // The child is -1 when the top row is a group row.
        return getPackedPositionChild(getExpandableListPosition(getFirstVisiblePosition()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (hasHeader()) {
            // Measured with the list's own specs, so the header takes the list's width.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Layout puts the header back at the top, then configureFlowHeader moves it again for
            // the current top row.
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureFlowHeader(getFirstGroup(), getFirstChild());
        }
    }

    /**
     * Places the header for the row at the top: group -1 (a list header row) or state 0 hides it,
     * state 1 shows it at the top, state 2 moves it up with the bottom of the top row and fades it.
     */
    public void configureFlowHeader(int groupPosition, int childPosition) {
        // Also hides the header when the adapter has become empty after the header was built.
        if (!hasHeader() || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        int state = groupPosition < 0 ? FLOW_HEADER_GONE : mAdapter.getFlowHeaderState(groupPosition, childPosition);
        switch (state) {
            case FLOW_HEADER_VISIBLE:
                mAdapter.configureFlowHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
                }
                mHeaderVisible = true;
                break;
            case FLOW_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // bottom is where the top row ends. With no rows, the header stays fully in place.
                int bottom = firstView == null ? mHeaderHeight : firstView.getBottom();
                int y = 0;
                int alpha = MAX_ALPHA;
                // Example: a header 60 high and a top row ending at 20 give y = -40 and alpha =
                // 255 * 20 / 60 = 85, so the header slides up 40 pixels and fades to a third.
                if (bottom < mHeaderHeight) {
                    y = bottom - mHeaderHeight;
                    alpha = MAX_ALPHA * (mHeaderHeight + y) / mHeaderHeight;
                }
                mAdapter.configureFlowHeader(mHeaderView, groupPosition, childPosition, alpha);
                // Relays out only when the offset changes, which avoids layout work on every
                // scroll frame.
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
                }
                mHeaderVisible = true;
                break;
            default:
                mHeaderVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            // Drawn after the rows so it covers the top of the list.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a DOWN inside the header's visible area is taken; everything else goes to the
        // list's own interception.
        if (mHeaderVisible && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getY() < mHeaderView.getBottom() && ev.getX() < mHeaderWidth) {
            mHeaderTouched = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderTouched) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                mHeaderTouched = false;
                // The tap counts only if the finger is lifted above the header's bottom edge.
                if (ev.getY() < mHeaderView.getBottom()) {
                    int group = getFirstGroup();
                    if (group >= 0) {
                        // Folds the pinned group and brings its row to the top.
                        mAdapter.setGroupClickStatus(group, 0);
                        collapseGroup(group);
                        setSelectedGroup(group);
                    }
                }
            } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mHeaderTouched = false;
            }
            // The whole header gesture is consumed, so the list neither scrolls nor clicks the row
            // underneath.
            return true;
        }
        if (mFlowScrollHandler != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Only MOVE events are passed on, so moveState is always ACTION_MOVE.
            mFlowScrollHandler.pointerMove(ev.getActionMasked(), getFirstGroup(), getFirstChild());
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mFlowScrollHandler != null) {
            mFlowScrollHandler.scrollStateChanged(scrollState, getFirstGroup(), getFirstChild());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem is turned into a packed position, giving group -1 for list header rows
        // and child -1 for group rows.
        long packed = getExpandableListPosition(firstVisibleItem);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        configureFlowHeader(group, child);
        if (mFlowScrollHandler != null) {
            // groupChanged fires only when the top group changes, while scroll fires on every
            // callback.
            if (group != mGroup) {
                mFlowScrollHandler.groupChanged(group);
            }
            mFlowScrollHandler.scroll(group, child);
        }
        // Updated even when there is no handler, so a handler set later compares against the
        // current group.
        mGroup = group;
    }
}
