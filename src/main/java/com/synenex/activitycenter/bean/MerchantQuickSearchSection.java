/*
 * Holds a labelled group of KV items and splits them, in their order, into rows of a given width.
 */
package com.synenex.activitycenter.bean;

import com.synenex.bean.common.KV;

import java.util.ArrayList;
import java.util.List;

public class MerchantQuickSearchSection {

	private String label;
	private List<? extends KV> items;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<? extends KV> getItems() {
		return items;
	}

	/**
	 * Seven items with col 3 give rows of 3, 3 and 1. col must be positive, since 0 leaves the
	 * outer index stuck. items must be set before the call. An empty list gives no rows.
	 */
	public List<List<KV>> breakLines(int col) {
		List<List<KV>> lines = new ArrayList<List<KV>>();
		for (int i = 0; i < items.size(); i += col) {
			List<KV> line = new ArrayList<KV>();
			for (int j = i; j < items.size() && j < i + col; j++) {
				line.add(items.get(j));
			}
			lines.add(line);
		}
		return lines;
	}

	public void setItems(List<? extends KV> items) {
		this.items = items;
	}

}
