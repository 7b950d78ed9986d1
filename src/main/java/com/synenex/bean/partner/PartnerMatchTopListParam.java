/*
 * Request parameters for the ranking-list query of a group, carrying the group id and the user's
 * session id. validate requires both fields, and fill2Map copies them into the request map.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 网球圈查询排行榜接口参数类
 *
 */
public class PartnerMatchTopListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
	
	/**
	 * 分组id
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
	 * Valid only when both fields pass StringUtil's not-blank test.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(groupid) && !StringUtil.isBlank(memberEncode);
	}

	/**
	 * A key is written when includeEmptyAttr is true or its field is not blank; a null group id
	 * written this way becomes the text "null".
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
