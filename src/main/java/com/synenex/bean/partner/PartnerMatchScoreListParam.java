/*
 * Request parameters for the score query of one match within a group, carrying the group id, match
 * id and session id. validate needs all three, and fill2Map writes each into the map under a key
 * of the same name.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 网球圈比分信息查询接口参数类
 *
 */
public class PartnerMatchScoreListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
	
	/**
	 * 分组id
	 */
	private Long groupid;
	/**
	 * 约球活动ID
	 */
	private Long matchid;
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

	/**
	 * A single blank field, such as a missing match id, makes the whole request invalid.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(groupid) && !StringUtil.isBlank(matchid) && !StringUtil.isBlank(memberEncode);
	}

	/**
	 * Each key is added when includeEmptyAttr is true or its field is not blank. The two ids go
	 * through String.valueOf, so a null id becomes "null" in that case, while a null session id is
	 * stored as a null value.
	 */
	@Override
	public void fill2Map(HashMap<String, String> param,
			boolean includeEmptyAttr) {
		
		if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(groupid)) {
			param.put("groupid", String.valueOf(groupid));
		}
		if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(matchid)) {
			param.put("matchid", String.valueOf(matchid));
		}
		if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(memberEncode)) {
			param.put("memberEncode", memberEncode);
		}

	}

}
