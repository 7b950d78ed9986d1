/*
 * Carries the group id and memberEncode for deleting a team. validate requires both, and fill2Map
 * copies them into the map.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 删球队
 */
public class PartnerDeleteGroupParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	private Long groupid;				// 要删除的GroupID
	private String memberEncode;		// 加密Encode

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
	 * Both groupid and memberEncode must be non-blank; nothing else is checked.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(groupid)
				&& !StringUtil.isBlank(memberEncode);
	}
	/**
	 * groupid is written as decimal text, so 42 becomes "42". Blank values are skipped unless
	 * includeEmptyAttr is true.
	 */
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(groupid))) {
			param.put("groupid", String.valueOf(groupid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
	}

}
