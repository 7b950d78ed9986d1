/*
 * Supplies the wheel's item count and a typed lookup from the list it holds, leaving drawables and
 * names to subclasses.
 */
package com.example.turntableview.adapter;

import java.util.List;

/**
 * A TurntableAdapter over a list: one wheel item per entry, in list order.
 */
public abstract class TurntableArrayAdapter<T> implements TurntableAdapter {

	private List<T> mEntries;

	protected TurntableArrayAdapter(List<T> entries) {
		mEntries = entries;
	}

	public T getItem(int position) {
		return mEntries.get(position);
	}

	@Override
	public int getCount() {
		return mEntries.size();
	}
}
