/*
 * Carries a third-party login: the external user id, its source and its access token. validate
 * requires all three, and fill2Map writes them under userid, source and accessToken.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 第三方(QQ、微博)登录参数类
 */
public class Open3rdLoginParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	/**
	 * 第三方用户id
	 */
	private String userid;

	/**
	 * 第三方来源
	 */
	private String source;

	/**
	 * 第三方授权token
	 */
	private String accessToken;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public boolean validate() {
		if(StringUtil.isBlank(this.userid) || StringUtil.isBlank(this.source) || StringUtil.isBlank(this.accessToken)) {
			return false;
		}
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// A field is put when includeEmptyAttr is true, null or not; otherwise it goes in only
		// when StringUtil finds it not blank.
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.userid))) {
			param.put("userid", this.userid);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.source))) {
			param.put("source", this.source);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.accessToken))) {
			param.put("accessToken", this.accessToken);
		}
	}
}
