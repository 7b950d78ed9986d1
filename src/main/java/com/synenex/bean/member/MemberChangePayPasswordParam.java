/*
 * Sets the pay password using a verification code and the member token. validate demands the new
 * password, checkCode and memberEncode, and fill2Map writes them under the keys password,
 * checkCode and memberEncode.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 设置支付密码参数类
 * 蛙币账户设置支付密码
 * 个人中心重置支付密码 
 * 
 */
public class MemberChangePayPasswordParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * 新密码
	 */
	private String password;
	/**
	 * 验证码
	 */
	private String checkCode;
	/**
	 * 会员标识串
	 */
	private String memberEncode;
	
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the checkCode
	 */
	public String getCheckCode() {
		return checkCode;
	}

	/**
	 * @param checkCode the checkCode to set
	 */
	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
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
	 * All three values must be non-blank; for example, a password with a blank checkCode is
	 * rejected, since each field is checked with StringUtil.isBlank.
	 */
	@Override
	public boolean validate() {
		if(StringUtil.isBlank(this.password) || StringUtil.isBlank(this.checkCode) || StringUtil.isBlank(this.memberEncode)) { 
			return false;
		}
		return true;
	}
	
	/**
	 * Mutates the caller's map in place. With allowEmptyString true, each of the three keys is
	 * written even if its value is null, while false omits blank values so that only the filled
	 * fields reach the request.
	 */
	@Override
    public void fill2Map(HashMap<String, String> param, boolean allowEmptyString) {
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.password))) { 
			param.put("password", this.password);
		}
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.checkCode))) { 
			param.put("checkCode", this.checkCode);
		}			
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.memberEncode))) { 
			param.put("memberEncode", this.memberEncode);
		}
	}

}
