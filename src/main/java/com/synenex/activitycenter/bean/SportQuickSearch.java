/*
 * Keeps two independent lists of quick-search sections, one of sport sections and one of merchant
 * sections, each with its own add, copy-out and clear method. clean empties only the sport list,
 * and cleanData empties only the merchant list.
 */
package com.synenex.activitycenter.bean;

import java.util.ArrayList;
import java.util.List;

public class SportQuickSearch {

	private List<SportQuickSearchSection> sections = new ArrayList<SportQuickSearchSection>();
	private List<MerchantQuickSearchSection> mSections = new ArrayList<MerchantQuickSearchSection>();

	/**
	 * Returns a shallow copy, so adding to or clearing the result leaves the internal list
	 * unchanged, though the section objects themselves are shared.
	 */
	public List<SportQuickSearchSection> getSections() {
		return new ArrayList<SportQuickSearchSection>(sections);
	}

	public void addSportQuickSearchSection(SportQuickSearchSection section) {
		sections.add(section);
	}

	public void clean() {
		sections.clear();
	}

	public List<MerchantQuickSearchSection> getSection() {
		return new ArrayList<MerchantQuickSearchSection>(mSections);
	}

	public void addQuickSearchSection(MerchantQuickSearchSection section) {
		mSections.add(section);
	}

	public void cleanData() {
		mSections.clear();
	}

}
