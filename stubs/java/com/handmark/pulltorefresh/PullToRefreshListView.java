// Stands in for PullToRefreshListView of the pull-to-refresh library fork: PullToRefreshBase around
// a ListView. The fork's public isLoadingData gates pulling: the screens clear it while a fresh
// load is on its way and set it again when a reply arrives; no pull starts while it is false.
// Like the library's, the list's first row is the (here empty) loading frame, so the screens'
// item positions count one header row of the library's before their own.
package com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public boolean isLoadingData = true;

    public PullToRefreshListView(Context context) {
        super(context);
        getRefreshableView().addHeaderView(new FrameLayout(context), null, false);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().addHeaderView(new FrameLayout(context), null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    @Override
    protected boolean isPullAllowed() {
        return isLoadingData;
    }

    /** Turns pulling from the end (loading the next page) off, keeping a pull from the start. */
    public void disablePullLoad() {
        if (getMode() == Mode.BOTH) {
            setMode(Mode.PULL_FROM_START);
        } else if (getMode() == Mode.PULL_FROM_END) {
            setMode(Mode.DISABLED);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The empty loading frame (row 0) has no height and may not count as shown, so the list
        // is at its top when its first shown row, 0 or 1, starts at the top edge.
        if (list.getFirstVisiblePosition() > 1) {
            return false;
        }
        View first = list.getChildAt(0);
        return first == null || first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastVisible = list.getLastVisiblePosition();
        if (lastVisible < adapter.getCount() - 1) {
            return false;
        }
        View last = list.getChildAt(lastVisible - list.getFirstVisiblePosition());
        return last == null || last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
