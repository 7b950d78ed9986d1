/*
 * Request parameters for listing the members of a group activity page by page. A caller sets the
 * paging start, page size, group id and session id. It then calls validate to check that all four
 * are present, and fill2Map to copy them into the string map sent with the OpenApi request. Both
 * methods read the same four fields, so the fields must be set before either is called.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 网球圈组团成员列表接口参数类
 *
 */
public class PartnerGroupMemberListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
	
	/**
	 * 分页起始记录
	 */
	private Integer from;
	/**
	 * 单次返回最大记录条数
	 */
	private Integer maxnum;
	/**
	 * 组团活动id
	 */
	private Long groupid;
	/**
	 * 用户session的id
	 */
	private String memberEncode;

	public Integer getFrom() {
		return from;
	}

	public void setFrom(Integer from) {
		this.from = from;
	}

	public Integer getMaxnum() {
		return maxnum;
	}

	public void setMaxnum(Integer maxnum) {
		this.maxnum = maxnum;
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
	 * Passes only when every one of the four fields passes StringUtil's not-blank test, so a
	 * request missing its paging values is rejected just like one missing its group or session id.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(from) && !StringUtil.isBlank(maxnum) && !StringUtil.isBlank(groupid) && !StringUtil.isBlank(memberEncode);
	}

	/**
	 * Each condition reduces to includeEmptyAttr being true or the field being not blank. With
	 * includeEmptyAttr false, a blank field's key is left out of the map. With it true, a null
	 * number goes through String.valueOf and is written as the text "null".
	 */
	@Override
	public void fill2Map(HashMap<String, String> param,
			boolean includeEmptyAttr) {
		
		if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(from)) {
			param.put("from", String.valueOf(from));
		}
		if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(maxnum)) {
			param.put("maxnum", String.valueOf(maxnum));
		}
		if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(groupid)) {
			param.put("groupid", String.valueOf(groupid));
		}
		// The session id is put without conversion, so with includeEmptyAttr true a null value is
		// stored as a null map entry rather than the text "null".
		if (includeEmptyAttr || !includeEmptyAttr && StringUtil.isNotBlank(memberEncode)) {
			param.put("memberEncode", memberEncode);
		}
	}
}
