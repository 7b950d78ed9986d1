/*
 * Carries the mobile number, verification code and member token for binding a phone to a channel
 * account. validate checks that all three are present, and fill2Map copies them into the caller's
 * request map under the same names.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 渠道账号绑定手机号参数类 
 * 
 */
public class MemberBindMobileParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * 手机号
	 */
	private String mobile;
	/**
	 * 验证码
	 */
	private String dynamicNumber;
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
	 * @return the dynamicNumber
	 */
	public String getDynamicNumber() {
		return dynamicNumber;
	}

	/**
	 * @param dynamicNumber the dynamicNumber to set
	 */
	public void setDynamicNumber(String dynamicNumber) {
		this.dynamicNumber = dynamicNumber;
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
	 * Requires all three fields, so a single blank one, such as an empty dynamicNumber, makes the
	 * request invalid.
	 */
	@Override
	public boolean validate() {
		if(StringUtil.isBlank(this.mobile) || StringUtil.isBlank(this.dynamicNumber) || StringUtil.isBlank(this.memberEncode)) { 
			return false;
		}
		return true;
	}

	/**
	 * Adds entries to the caller's map and replaces any value already under the same key. With
	 * allowEmptyString true, every key is written even when its value is null or blank; otherwise
	 * blank fields are skipped, so a mobile of "" produces no mobile key.
	 */
	@Override
    public void fill2Map(HashMap<String, String> param, boolean allowEmptyString) {
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.mobile))) { 
			param.put("mobile", this.mobile);
		}
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.dynamicNumber))) { 
			param.put("dynamicNumber", this.dynamicNumber);
		}			
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.memberEncode))) { 
			param.put("memberEncode", this.memberEncode);
		}
	}

}
