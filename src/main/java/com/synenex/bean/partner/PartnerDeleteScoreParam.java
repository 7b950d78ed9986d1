/*
 * Carries the group, match and score ids plus memberEncode for deleting one score. validate needs
 * all four. fill2Map turns the three Long ids into text and adds each field that passes the blank
 * check, or every field when includeEmptyAttr is true.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 删除比分
 */
public class PartnerDeleteScoreParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * The three ids are independent fields, so callers set each one separately.
	 */
	private Long groupid;					// 所属GroupID
	private Long matchid;					// 所属MatchID
	private Long scoreid;					// 比分ID
	private String memberEncode;			// 加密Encode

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
	public Long getScoreid() {
		return scoreid;
	}
	public void setScoreid(Long scoreid) {
		this.scoreid = scoreid;
	}
	public String getMemberEncode() {
		return memberEncode;
	}
	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	/**
	 * Requires groupid, matchid, scoreid and memberEncode, in that order, to pass the blank check.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(groupid)
				&& !StringUtil.isBlank(matchid)
				&& !StringUtil.isBlank(scoreid)
				&& !StringUtil.isBlank(memberEncode);
	}
	/**
	 * For example, groupid 1, matchid 2 and scoreid 3 give the entries "1", "2" and "3" under
	 * their own keys, plus memberEncode unchanged.
	 */
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(groupid))) {
			param.put("groupid", String.valueOf(groupid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(matchid))) {
			param.put("matchid", String.valueOf(matchid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(scoreid))) {
			param.put("scoreid", String.valueOf(scoreid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
	}

}
