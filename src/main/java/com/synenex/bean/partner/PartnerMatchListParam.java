/*
 * Request parameters for the match-information query of a group activity, carrying the group id
 * and the user's session id. validate requires both fields, and fill2Map copies them into the
 * request map.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 网球圈约球信息接口参数类
 *
 */
public class PartnerMatchListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
	
	/**
	 * 组团活动id
	 */
	private Long groupid;
	/**
	 * 用户session的id
	 */
	private String memberEncode;

	public Long getGroupid() {
		return groupid;
	}

	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}

	public String getMemberEncode() {
		return memberEncode;
	}

	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	/**
	 * Both the group id and the session id must pass StringUtil's not-blank test.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(groupid) && !StringUtil.isBlank(memberEncode);
		
	}

	/**
	 * A key is written when includeEmptyAttr is true or its field is not blank, so a null group id
	 * is sent as "null" only when empty attributes are included.
	 */
	@Override
	public void fill2Map(HashMap<String, String> param,
			boolean includeEmptyAttr) {
		
		if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(groupid)) {
			param.put("groupid", String.valueOf(groupid));
		}
		if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(memberEncode)) {
			param.put("memberEncode", memberEncode);
		}

	}
	
}
