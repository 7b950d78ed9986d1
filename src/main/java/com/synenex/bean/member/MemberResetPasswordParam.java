/*
 * Carries a password reset: mobile number, SMS check code and new password. validate passes only
 * when all three are set, and fill2Map writes each under its own field name.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 找回(重置)登录密码参数类
 */
public class MemberResetPasswordParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	/**
	 * 手机号
	 */
	private String mobile;

	/**
	 * 短信验证码
	 */
	private String checkCode;

	/**
	 * 新密码
	 */
	private String password;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public boolean validate() {
		if(StringUtil.isBlank(this.mobile) || StringUtil.isBlank(this.checkCode) || StringUtil.isBlank(this.password)) {
			return false;
		}
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// A blank field is skipped unless includeEmptyAttr is true, in which case null values are
		// written too.
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.mobile))) {
			param.put("mobile", this.mobile);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.checkCode))) {
			// The key is the case-sensitive checkCode, exactly as the field is spelled.
			param.put("checkCode", this.checkCode);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.password))) {
			param.put("password", this.password);
		}
	}
}
