/*
 * Feeds a list view with plain strings. refresh swaps in a new list and redraws, and getView shows
 * each string in the platform's simple one-line row layout.
 */
package com.synenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One text row per string: the search history keywords, or the address suggestions. A null list
 * shows no rows.
 */
public class RecordListAdapter extends BaseAdapter {
    private ArrayList<String> list;
    private LayoutInflater mInflater;

    public RecordListAdapter(Context context, ArrayList<String> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public void refresh(ArrayList<String> list) {
        this.list = list;
        // Without this notification the list view keeps showing the old rows, because it learns of
        // the new data only through the adapter.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and a new one is inflated only when the list view offers none. The
        // root of simple_list_item_1 is a TextView, so the cast below holds for recycled rows too.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position));
        return convertView;
    }
}
