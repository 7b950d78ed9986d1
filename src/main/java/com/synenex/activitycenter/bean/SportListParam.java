/*
 * Holds an activity search, by keyword or by date, county and sport item, plus a paging window,
 * and writes it into a request parameter map. validate demands the window bounds from and maxnum,
 * and fill2Map turns the numeric fields into text.
 */
package com.synenex.activitycenter.bean;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 活动搜索参数类：关键字或时间、区域、项目
 */
public class SportListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	/**
	 * 关键字
	 */
	private String name;

	/**
	 * 时间
	 */
	private String date;

	/**
	 * 区县
	 */
	private String countycode;

	/**
	 * 项目id
	 */
	private Long itemid;

	/**
	 * 起始位置
	 */
	private Integer from = 0;

	/**
	 * 数量
	 */
	private Integer maxnum;

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCountycode(String countycode) {
		this.countycode = countycode;
	}

	public void setItemid(Long itemid) {
		this.itemid = itemid;
	}

	/**
	 * from starts at 0, so a caller paging from the beginning needs to set only maxnum.
	 */
	public void setFrom(Integer from) {
		this.from = from;
	}

	public void setMaxnum(Integer maxnum) {
		this.maxnum = maxnum;
	}

	@Override
	public boolean validate() {
		// Both paging bounds are required, but every search term is optional, so a search with no
		// terms still passes.
		if(StringUtil.isBlank(this.from) || StringUtil.isBlank(this.maxnum)) {
			return false;
		}
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// Every field here uses the same rule: it is put when includeEmptyAttr is true, and
		// otherwise only when StringUtil finds the value not blank.
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.name))) {
			param.put("name", this.name);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.date))) {
			param.put("date", this.date);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.countycode))) {
			param.put("countycode", this.countycode);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.itemid))) {
			// Numbers are sent as decimal text through String.valueOf; for example, itemid 12
			// becomes "12".
			param.put("itemid", String.valueOf(this.itemid));
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.from))) {
			param.put("from", String.valueOf(this.from));
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.maxnum))) {
			param.put("maxnum", String.valueOf(this.maxnum));
		}
	}
}
