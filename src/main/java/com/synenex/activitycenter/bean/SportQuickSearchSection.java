/*
 * Holds a labelled group of SportProject items and splits them, in their order, into rows of a
 * fixed width.
 */
package com.synenex.activitycenter.bean;

import com.synenex.bean.sport.SportProject;

import java.util.ArrayList;
import java.util.List;

public class SportQuickSearchSection {

	private String label;
	private List<? extends SportProject> items;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<? extends SportProject> getItems() {
		return items;
	}

	/**
	 * Fills each row with up to col items, and the last row takes the remainder, so 5 items with
	 * col 2 give [a,b], [c,d], [e]. col must be positive, since 0 never advances the outer index.
	 * items must be set first. An empty list gives no rows.
	 */
	public List<List<SportProject>> breakLines(int col) {
		List<List<SportProject>> lines = new ArrayList<List<SportProject>>();
		for (int i = 0; i < items.size(); i += col) {
			List<SportProject> line = new ArrayList<SportProject>();
			for (int j = i; j < items.size() && j < i + col; j++) {
				line.add(items.get(j));
			}
			lines.add(line);
		}
		return lines;
	}

	public void setItems(List<? extends SportProject> items) {
		this.items = items;
	}

}
