/*
 * Carries a group id and memberEncode for fetching one team. validate insists only on
 * memberEncode, while fill2Map also sends groupid when it passes the blank check.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 获取单个球队
 */
public class PartnerGetGroupParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	private Long groupid;					// 球队ID
	private String memberEncode;			// 加密Encode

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
	 * groupid is not checked, so a request without it still validates.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(memberEncode);
	}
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
