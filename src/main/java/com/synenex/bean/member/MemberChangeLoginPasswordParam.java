/*
 * Holds the old password, new password and member token for a login-password change. validate
 * requires all three, and fill2Map writes them into the request map as oldpwd, newpwd and
 * memberEncode.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 修改登录密码参数类
 * 蛙蛙运动会员帐号登录密码 
 * 
 */
public class MemberChangeLoginPasswordParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * 旧密码
	 */
	private String oldpwd;
	/**
	 * 新密码
	 */
	private String newpwd;
	/**
	 * 会员标识串
	 */
	private String memberEncode;
	
	/**
	 * @return the oldpwd
	 */
	public String getOldpwd() {
		return oldpwd;
	}

	/**
	 * @param oldpwd the oldpwd to set
	 */
	public void setOldpwd(String oldpwd) {
		this.oldpwd = oldpwd;
	}

	/**
	 * @return the newpwd
	 */
	public String getNewpwd() {
		return newpwd;
	}

	/**
	 * @param newpwd the newpwd to set
	 */
	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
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
	 * Returns false when StringUtil.isBlank holds for any of the three fields, and true only when
	 * all of them are set.
	 */
	@Override
	public boolean validate() {
		if(StringUtil.isBlank(this.oldpwd) || StringUtil.isBlank(this.newpwd) || StringUtil.isBlank(this.memberEncode)) { 
			return false;
		}
		return true;
	}

	/**
	 * With allowEmptyString false, a field is put only when it is not blank: for example, oldpwd
	 * "a" with newpwd null gives just oldpwd and memberEncode. With true, all three keys are put,
	 * null values included, overwriting earlier entries.
	 */
	@Override
    public void fill2Map(HashMap<String, String> param, boolean allowEmptyString) {
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.oldpwd))) { 
			param.put("oldpwd", this.oldpwd);
		}
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.newpwd))) { 
			param.put("newpwd", this.newpwd);
		}			
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.memberEncode))) { 
			param.put("memberEncode", this.memberEncode);
		}
	}

}
