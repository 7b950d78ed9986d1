/*
 * Groups a flat list of cities into sections keyed by each city's first code, for an
 * ExpandableListView, and implements the floating-header contract of FlowExpandableListView.
 * setDates copies the input into myDates, and formatDates rebuilds the ordered group keys and the
 * key-to-cities map that every getter reads by group position. The list view passed to the
 * constructor supplies the expansion state used to choose the header state. Per-group click status
 * is kept in a separate map.
 */
package com.synenex.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synenex.R;
import com.synenex.bean.common.City;
import com.synenex.mview.FlowExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class CityExpandableAdapter extends BaseExpandableListAdapter implements FlowExpandableListView.FlowHeaderAdapter {
	/**
	 * Ordered section keys, sorted, with "热门城市" moved to the front; a key's index in this vector
	 * is its group position.
	 */
	private Vector<String> groups = new Vector<String>();
	/**
	 * Cities per section key; each list keeps the order the cities had in myDates.
	 */
	private Map<String, List<City>>childs =new HashMap<String, List<City>>();
	private LayoutInflater inflater;
	private Map<Integer, Integer> groupStatusMap=new HashMap<Integer, Integer>();
	private List<City> myDates=new ArrayList<City>();
	
	private String selectedCityCode;
	private ExpandableListView expandableListView;
	
	public void setSelectedCityCode(String selectedCityCode){
		this.selectedCityCode=selectedCityCode;
	}
	
	public List<City> getAllCity(){
		return myDates;
	}
	
	/**
	 * Collects the cities of every section except "热门城市"; the result follows HashMap iteration
	 * order, not the sorted group order.
	 */
	public List<City> getAllCityNotRepeat(){
		List<City> citys = new ArrayList<City>();
		Set<Map.Entry<String, List<City>>> sets = childs.entrySet();
		for (Map.Entry<String, List<City>> entry : sets) {
			if (!"热门城市".equals(entry.getKey())) {
				citys.addAll(entry.getValue());
			}
		}
		return citys;
	}

	public CityExpandableAdapter(Context context,ExpandableListView expandableListView) {
		this.expandableListView= expandableListView;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * A null list leaves the adapter empty. Regrouping happens here but no redraw, so callers
	 * still need notifyDataSetChanged.
	 */
	public void setDates(List<City> mDates) {
		myDates.clear();
		if (mDates!=null) {
			myDates.addAll(mDates);
		}
		formatDates();
	}
	
	public void clearDates() {
		groups.clear();
		childs.clear();
		myDates.clear();
	}
	/**
	 * Rebuilt from myDates on each call. The contains check keeps each key once even though it
	 * runs per city. Example: first codes B, A, B, 热门城市 give childs {B: two cities, A: one, 热门城市:
	 * one} and groups [A, B, 热门城市] after sorting, then [热门城市, A, B] once that key is moved to
	 * index 0.
	 */
	private void formatDates() {
		groups.clear();
		childs.clear();
		for (City dataValue : myDates) {
			String firstCode = dataValue.getFirstCode();
			List<City> childList = childs.get(firstCode);
			if (childList == null) {
				childList = new ArrayList<City>();
				childs.put(firstCode, childList);
			}
			childList.add(dataValue);
			if (!groups.contains(firstCode)) {
				groups.add(firstCode);
			}
		}
		//对结果进行排序
		Collections.sort(groups);
		//将热门城市移到最前
		if (groups.contains("热门城市")) {
			groups.remove("热门城市");
			groups.add(0, "热门城市");
		}
	}
	
	public List<String> getGroupDates() {
		return groups;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public City getChild(int groupPosition, int childPosition) {
		City childBean = null;
		// Out-of-range positions, including -1, yield null rather than throwing, through the
		// bounds checks here and in getGroup.
		String groupBean = getGroup(groupPosition);
		if (groupBean!=null) {
			List<City> childTemps = childs.get(groupBean);
			if (childTemps!=null&&childPosition!=-1&&childPosition<childTemps.size()) {
				childBean = childTemps.get(childPosition);
			}
		}
		return childBean;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup arg4) {
		ChildViews childViews = null;
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.city_item, null);
			TextView cityNameTV = (TextView) convertView.findViewById(R.id.cityText);
			ImageView checkIV=(ImageView) convertView.findViewById(R.id.city_check);
			childViews = new ChildViews();
			childViews.cityNameTV = cityNameTV;
			childViews.checkIV=checkIV;
			convertView.setTag(childViews);
		}else{
			childViews = (ChildViews) convertView.getTag();
		}
		String groupBean = getGroup(groupPosition);
		if (groupBean!=null) {
			List<City> childTemps = childs.get(groupBean);
			if (childTemps!=null) {
				if (childTemps.size()>childPosition) {
					City city = childTemps.get(childPosition);
					if (city!=null) {
						childViews.cityNameTV.setText(city.cityname);
						// With no selected code set, the check mark's visibility is not touched. A
						// non-null code needs city.citycode to be non-null for the equals call.
						if (selectedCityCode!=null) {
							if(city.citycode.equals(selectedCityCode)){
								childViews.checkIV.setVisibility(View.VISIBLE);
							}else{
								childViews.checkIV.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String groupBean = getGroup(groupPosition);
		int size = 0;
		if (groupBean!=null) {
			List<City> childTemps = childs.get(groupBean);
			if (childTemps!=null) {
				size = childTemps.size();
			}
		}
		return size;
	}

	@Override
	public String getGroup(int groupPosition) {
		String result = null;
		// -1 and positions past the end return null, which the child getters treat as an empty
		// group.
		if (groupPosition!=-1&&groupPosition<groups.size()){
			result = groups.get(groupPosition);
		}
		return result;
	}
	
	/**
	 * Linear search over the ordered keys; returns -1 when the key is null or absent.
	 */
	public int getGroupPosition(String group) {
		if (group!=null) {
			for (int i = 0; i < groups.size(); i++) {
				if (group.equals(groups.get(i))) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup arg3) {
		GroupViews groupViews  = null;
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.city_letter_item, null);
			TextView cityLetterTV = (TextView) convertView.findViewById(R.id.city_letter_text);
			groupViews = new GroupViews();
			groupViews.cityLetterTV = cityLetterTV;
			convertView.setTag(groupViews);
		}else{
			groupViews = (GroupViews) convertView.getTag();
		}
		String group = groups.get(groupPosition);
		groupViews.cityLetterTV.setText(group);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public class GroupViews {
		TextView cityLetterTV;
	}

	public class ChildViews {
		TextView cityNameTV;
		ImageView checkIV;
	}
	
	@Override
	public int getFlowHeaderState(int groupPosition, int childPosition) {
		// Returns 0 (header hidden) when there are no groups, or when the group is collapsed and
		// childPosition is -1; returns 2 when childPosition is the group's last child; returns 1
		// (header shown) otherwise. The last-child test runs before the collapsed test, so in a
		// group with no children groudSize - 1 is -1 and childPosition -1 gives 2. Example: in a
		// group of three children, childPosition 2 gives 2 and childPosition 0 gives 1.
		int groudSize = getChildrenCount(groupPosition);
		if (groups==null||groups.size()==0) {
			return 0;
		}else if(childPosition==groudSize - 1){
			return 2;
		}else if(childPosition==-1&&!expandableListView.isGroupExpanded(groupPosition)){
			//隐藏头部
			return 0;
		}else{
			//显示头部
			return 1;
		}
	}

	@Override
	public void configureFlowHeader(View header, int groupPosition, int childposition, int alpha) {
		// Writes the key of the section now under the floating header into its letter view;
		// out-of-range positions leave the header unchanged.
		if (groupPosition != -1&&groupPosition<groups.size()) {
			String group = groups.get(groupPosition);
			TextView cityLetterTV = (TextView) header.findViewById(R.id.city_letter_text);
			Log.e("configureFlowHeader",group);
			cityLetterTV.setText(group);
		}
	}
	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// Groups never given a status report 0.
		if(groupStatusMap.containsKey(groupPosition)){
			return groupStatusMap.get(groupPosition);
		}else{
			return 0;
		}
	}
}
