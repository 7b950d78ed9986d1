/*
 * Asks for a dynamic code when a login password is forgotten, keyed only by the mobile number that
 * validate requires.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 忘记登录密码，获取动态密码参数类
 * 忘记快捷密码，获取动态密码 
 * 
 */
public class MemberResetPasswordDKeyParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * 手机号
	 */
	private String mobile;
	
	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public boolean validate() {
		if(StringUtil.isBlank(this.mobile)) { 
			return false;
		}
		return true;
	}

	/**
	 * Puts mobile into the caller's map, overwriting any existing entry; a blank mobile is skipped
	 * unless allowEmptyString is true.
	 */
	@Override
    public void fill2Map(HashMap<String, String> param, boolean allowEmptyString) {
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.mobile))) { 
			param.put("mobile", this.mobile);
		}
	}

}
