// Stands in for BaseSwipeAdapter (com.daimajia.swipe.adapters): a list adapter whose rows hold a
// SwipeLayout. Rows are made by generateView and bound by fillValues; a row reused for another
// position is shown closed; closeAllItems closes every open row.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final Map<SwipeLayout, Integer> mShownRows = new WeakHashMap<SwipeLayout, Integer>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView == null ? generateView(position, parent) : convertView;
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        if (swipeLayout != null) {
            // Rows are tracked here only so they can be closed, so opening one row leaves the
            // others open, unlike the library's default single mode, which closes them.
            Integer shown = mShownRows.put(swipeLayout, position);
            if (shown != null && shown != position) {
                swipeLayout.close(false);
            }
        }
        fillValues(position, v);
        return v;
    }

    public void closeAllItems() {
        for (SwipeLayout swipeLayout : new ArrayList<SwipeLayout>(mShownRows.keySet())) {
            swipeLayout.close();
        }
    }
}
