/*
 * Holds the group, the match and memberEncode for deleting one match. validate checks that all
 * three are set, and fill2Map writes them into the request map.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 删除比赛
 */
public class PartnerDeleteMatchParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * validate and fill2Map both handle groupid before matchid, even though the getters list
	 * matchid first.
	 */
	private Long groupid;						// 所属GroupID
	private Long matchid;						// 比赛ID
	private String memberEncode;				// 加密Encode

	public Long getMatchid() {
		return matchid;
	}
	public void setMatchid(Long matchid) {
		this.matchid = matchid;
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
	 * Short-circuits on the first blank value among groupid, matchid and memberEncode.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(groupid)
				&& !StringUtil.isBlank(matchid)
				&& !StringUtil.isBlank(memberEncode);
	}
	/**
	 * Each numeric id is converted with String.valueOf before it is put, and existing param
	 * entries with the same keys are replaced.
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
