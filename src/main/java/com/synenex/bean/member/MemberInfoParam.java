/*
 * Requests a member's profile, identified only by the memberEncode token, which validate requires
 * and fill2Map copies into the request map.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 获取用户信息参数类
 * 
 * 
 */
public class MemberInfoParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * 会员标识串
	 */
	private String memberEncode;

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

	@Override
	public boolean validate() {
		if(StringUtil.isBlank(this.memberEncode)) { 
			return false;
		}
		return true;
	}

	/**
	 * When allowEmptyString is false and the token is blank, the map is left unchanged; otherwise
	 * memberEncode is put, replacing any prior value.
	 */
	@Override
    public void fill2Map(HashMap<String, String> param, boolean allowEmptyString) {
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.memberEncode))) { 
			param.put("memberEncode", this.memberEncode);
		}
	}

}
