/*
 * Asks whether a nickname is available; the single nickname field must be non-blank to validate
 * and is the only entry fill2Map adds.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 检查会员昵称是否可用参数类
 * 
 */
public class MemberCheckNicknameParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * 会员账户，默认为创建时的昵称
	 */
	private String nickname;
	
	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override	
	public boolean validate() {
		if(StringUtil.isBlank(this.nickname)) { 
			return false;
		}
		return true;
	}
	
	/**
	 * A blank nickname is put into the map only when allowEmptyString is true, in which case the
	 * key maps to that blank or null value.
	 */
	@Override
    public void fill2Map(HashMap<String, String> param, boolean allowEmptyString) {
		if(allowEmptyString || (!allowEmptyString && StringUtil.isNotBlank(this.nickname))) { 
			param.put("nickname", this.nickname);
		}
	}

}
