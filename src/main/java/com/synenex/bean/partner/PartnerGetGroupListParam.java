/*
 * Holds two paging values and memberEncode for listing teams. validate requires all three, and
 * fill2Map writes them into the request map.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 获取球队列表
 */
public class PartnerGetGroupListParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * from and maxnum are Integer, so unset means null. validate checks them only for blankness,
	 * not range, and they are passed on as given.
	 */
	private Integer from;
	private Integer maxnum;
	private String memberEncode;			// 加密Encode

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
	public String getMemberEncode() {
		return memberEncode;
	}
	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	/**
	 * All three fields are mandatory here, unlike the single-team lookup, which needs only
	 * memberEncode.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(from)
				&& !StringUtil.isBlank(maxnum)
				&& !StringUtil.isBlank(memberEncode);
	}
	/**
	 * When the values are put, from 10 and maxnum 20 become the strings "10" and "20".
	 */
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(from))) {
			param.put("from", String.valueOf(from));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(maxnum))) {
			param.put("maxnum", String.valueOf(maxnum));
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
	}

}
