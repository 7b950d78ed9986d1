/*
 * Carries the tag for an app-upgrade request. validate fails while the tag is blank, and fill2Map
 * copies the tag under the key "tag" into the map the caller passes in.
 */
package com.synenex.bean.sys;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * openapi sys request
 * 
 */
public class SysAppUpgradeParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
	private String tag;// required

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public boolean validate() {
		return StringUtil.isBlank(tag) ? false : true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// With includeEmptyAttr true the tag is put even when null, leaving a null map value; with
		// false it is put only if non-blank.
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tag))) {
			param.put("tag", tag);
		}
	}
}
