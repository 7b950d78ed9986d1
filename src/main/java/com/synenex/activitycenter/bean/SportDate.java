/*
 * Supplies date filter choices as SportProject entries: four id constants and a factory that
 * builds a list of them.
 */
package com.synenex.activitycenter.bean;

import com.synenex.bean.sport.SportProject;

import java.util.ArrayList;

public class SportDate extends SportProject {

	public static final String ID_NONE = "0";
	public static final String ID_TODAY = "1";
	public static final String ID_TOMORROW = "2";
	public static final String ID_WEEKEND = "3";

	public SportDate() {
		super();
	}

	public SportDate(String itemid, String status, String name) {
		super(itemid, status, name);
	}

	/**
	 * Builds a new list on each call, so a caller can change it without affecting later calls.
	 * Only the ID_NONE entry, labelled "不限", gets status "1", and the other three get an empty
	 * status.
	 */
	public static ArrayList<SportDate> getDefaultSportDateList() {
		ArrayList<SportDate> list = new ArrayList<SportDate>();
		list.add(new SportDate(ID_NONE, "1", "不限"));
		list.add(new SportDate(ID_TODAY, "", "今天"));
		list.add(new SportDate(ID_TOMORROW, "", "明天"));
		list.add(new SportDate(ID_WEEKEND, "", "周末"));
		return list;
	}
}
