/*
 * Carries a feedback submission. validate holds the request back unless tag and body are set, and
 * fill2Map writes the source tag, contact and content into the request map.
 */
package com.synenex.bean.member;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 意见反馈参数类
 */
public class MemberFeedbackParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	/**
	 * 反馈来源
	 */
	private String tag;

	/**
	 * 联系方式
	 */
	private String email;

	/**
	 * 反馈内容
	 */
	private String body;

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public boolean validate() {
		// The contact email is optional.
		if(StringUtil.isBlank(this.tag) || StringUtil.isBlank(this.body)) {
			return false;
		}
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// Keys match the field names, and with includeEmptyAttr true all three are written even
		// when null.
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.tag))) {
			param.put("tag", this.tag);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.email))) {
			param.put("email", this.email);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.body))) {
			param.put("body", this.body);
		}
	}
}
