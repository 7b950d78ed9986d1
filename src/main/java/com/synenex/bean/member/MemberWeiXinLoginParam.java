/*
 * Carries the WeChat authorization code for login. validate rejects a blank code, and fill2Map
 * sends it under the key code.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 微信登录参数类
 */
public class MemberWeiXinLoginParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	/**
	 * 微信授权码
	 */
	private String code;

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public boolean validate() {
		if(StringUtil.isBlank(this.code)) {
			return false;
		}
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// With includeEmptyAttr false, a blank code is left out of the map.
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.code))) {
			param.put("code", this.code);
		}
	}
}
