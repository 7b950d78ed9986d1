/*
 * Holds the member, the group and memberEncode needed to remove one member from a team. validate
 * requires all three, and fill2Map writes them into the request map.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 删除球队成员
 */
public class PartnerDeleteGroupMemberParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * memberid and groupid are Long, so unset means null; fill2Map sends them as decimal text.
	 */
	private Long memberid;
	private Long groupid;
	private String memberEncode;			// 加密Encode

	public Long getMemberid() {
		return memberid;
	}
	public void setMemberid(Long memberid) {
		this.memberid = memberid;
	}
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
	 * All three fields must pass the blank check, and the first one that fails ends the test.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(memberid)
				&& !StringUtil.isBlank(groupid)
				&& !StringUtil.isBlank(memberEncode);
	}
	/**
	 * Keys are added in field order. With includeEmptyAttr false, a blank field is left out of
	 * param.
	 */
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberid))) {
			param.put("memberid", String.valueOf(memberid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(groupid))) {
			param.put("groupid", String.valueOf(groupid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
	}

}
