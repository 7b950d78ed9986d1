/*
 * Carries the parameters for adding a score to a match in a group: the two team scores plus group,
 * match and memberEncode. validate requires all five values, and fill2Map converts the numeric
 * ones to text with String.valueOf before putting them in the map.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 创建比分
 */
public class PartnerAddMatchScoreParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	private Long groupid;							// 所属GroupID
	private Long matchid;							// 所属MatchID
	/**
	 * The scores are Integer, so an unset score is null rather than 0.
	 */
	private Integer teamascore;						// 球队A
	private Integer teambscore;						// 球队B
	private String memberEncode;					// 加密Encode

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
	public Integer getTeamascore() {
		return teamascore;
	}
	public void setTeamascore(Integer teamascore) {
		this.teamascore = teamascore;
	}
	public Integer getTeambscore() {
		return teambscore;
	}
	public void setTeambscore(Integer teambscore) {
		this.teambscore = teambscore;
	}
	public String getMemberEncode() {
		return memberEncode;
	}
	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	/**
	 * Returns true only when StringUtil.isBlank rejects none of the five fields. They are checked
	 * in field order, and the check stops at the first blank one.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(groupid)
				&& !StringUtil.isBlank(matchid)
				&& !StringUtil.isBlank(teamascore)
				&& !StringUtil.isBlank(teambscore)
				&& !StringUtil.isBlank(memberEncode);
	}
	/**
	 * Each numeric field goes through String.valueOf, so teamascore 3 becomes "3". memberEncode is
	 * put unchanged, and blank fields are skipped unless includeEmptyAttr is true.
	 */
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(groupid))) {
			param.put("groupid", String.valueOf(groupid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(matchid))) {
			param.put("matchid", String.valueOf(matchid));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(teamascore))) {
			param.put("teamascore", String.valueOf(teamascore));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(teambscore))) {
			param.put("teambscore", String.valueOf(teambscore));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
	}

}
