/*
 * Holds the group id, match id and memberEncode for fetching members of a team or a match. Only
 * memberEncode is required. groupid and matchid are both optional, and fill2Map sends whichever of
 * them passes the blank check.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 获取球队/比赛成员
 */
public class PartnerGetMemberParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * validate checks neither id, so callers decide which of the two to set, and both may be set
	 * together.
	 */
	private Long groupid;			// 球队ID
	private Long matchid;			// 比赛ID
	private String memberEncode;		// 加密Encode

	public Long getGroupid() {
		return groupid;
	}
	public void setGroupid(Long groupid) {
		this.groupid = groupid;
	}
	public Long getMatchid() {
		return matchid;
	}
	public void setMatchid(Long matchid) {
		this.matchid = matchid;
	}
	public String getMemberEncode() {
		return memberEncode;
	}
	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(memberEncode);
	}
	/**
	 * groupid and matchid go out as decimal text through String.valueOf, and memberEncode is put
	 * unchanged.
	 */
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(groupid))) {
			param.put("groupid", String.valueOf(groupid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(matchid))) {
			param.put("matchid", String.valueOf(matchid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
	}

}
