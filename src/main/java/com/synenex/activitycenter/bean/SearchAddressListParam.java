/*
 * Holds an address-suggestion query and turns it into request parameters. validate requires only a
 * keyword, and fill2Map copies the four fields into the caller's map under their wire names.
 */
package com.synenex.activitycenter.bean;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 地址联想参数类(地图联想接口)
 */
public class SearchAddressListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	/**
	 * 关键字(已编码)
	 */
	private String name;

	/**
	 * 城市id
	 */
	private String cid;

	/**
	 * 类型
	 */
	private String type;

	/**
	 * 时间戳
	 */
	private String t;

	public void setName(String name) {
		this.name = name;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setT(String t) {
		this.t = t;
	}

	@Override
	public boolean validate() {
		// City, type and timestamp are optional, so only a blank keyword is rejected.
		if(StringUtil.isBlank(this.name)) {
			return false;
		}
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// The keyword goes out under the key wd, not name. A field is put whenever
		// includeEmptyAttr is true, even when null; otherwise only when StringUtil finds it not
		// blank. For example, with includeEmptyAttr false and only name set, the map gets just wd.
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.name))) {
			param.put("wd", this.name);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.cid))) {
			param.put("cid", this.cid);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.type))) {
			param.put("type", this.type);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.t))) {
			param.put("t", this.t);
		}
	}
}
