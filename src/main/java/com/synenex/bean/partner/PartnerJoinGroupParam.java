/*
 * Request parameters for joining a group activity, holding the group id and the user's session id.
 * validate requires both, and fill2Map writes them into the request map under the keys groupid and
 * memberEncode.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 参加组团接口参数
 */
public class PartnerJoinGroupParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
	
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
	 * The request counts as valid only when both fields pass StringUtil's not-blank test.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(groupid) && !StringUtil.isBlank(memberEncode);
	}

	/**
	 * A key is added when includeEmptyAttr is true or its field is not blank. The group id goes
	 * through String.valueOf, so a null id becomes "null" when empty attributes are included.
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
