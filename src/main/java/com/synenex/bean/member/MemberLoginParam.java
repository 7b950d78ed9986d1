/*
 * Carries login credentials. validate requires both username and password, and fill2Map writes
 * them under those same keys.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 登录参数类
 */
public class MemberLoginParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	/**
	 * 用户名(手机号)
	 */
	private String username;

	/**
	 * 登录密码
	 */
	private String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public boolean validate() {
		if(StringUtil.isBlank(this.username) || StringUtil.isBlank(this.password)) {
			return false;
		}
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// With includeEmptyAttr false, a blank field is left out of the map rather than sent
		// empty.
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.username))) {
			param.put("username", this.username);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.password))) {
			param.put("password", this.password);
		}
	}
}
