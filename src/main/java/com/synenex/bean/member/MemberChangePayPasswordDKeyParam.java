/*
 * Requests a dynamic code for resetting the pay password, carrying only the mobile number and
 * member token. validate requires both, and fill2Map copies them into the request map.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 重置支付密码获取动态密码参数类
 * 蛙币账户重置支付密码获取动态密码 
 * 
 */
public class MemberChangePayPasswordDKeyParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 会员标识串
	 */
	private String memberEncode;
	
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

	/**
	 * @return the memberEncode
	 */
	public String getMemberEncode() {
		return memberEncode;
	}

	/**
	 * @param memberEncode the memberEncode to set
	 */
	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	/**
	 * Both fields are required; a blank mobile or memberEncode makes validate return false.
	 */
	@Override
	public boolean validate() {
		if(StringUtil.isBlank(this.mobile) || StringUtil.isBlank(this.memberEncode)) { 
			return false;
		}
		return true;
	}

	/**
	 * Writes mobile and memberEncode into the given map; when allowEmptyString is false, blank
	 * values are left out rather than sent as empty parameters.
	 */
	@Override
    public void fill2Map(HashMap<String, String> param, boolean allowEmptyString) {
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.mobile))) { 
			param.put("mobile", this.mobile);
		}			
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.memberEncode))) { 
			param.put("memberEncode", this.memberEncode);
		}
	}

}
