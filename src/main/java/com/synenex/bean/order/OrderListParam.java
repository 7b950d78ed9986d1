/*
 * Carries paging parameters for listing a member's orders: the member code, the order type, a
 * starting offset and a maximum count. validate requires all four to pass StringUtil's blank
 * check. fill2Map writes them into the map, and blank ones are written only when includeEmptyAttr
 * is true.
 */
package com.synenex.bean.order;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class OrderListParam extends OpenApiBaseRequest implements OpenApiRequestInterface
{

	/** 会员编号 */
	private String memberEncode;

	/** 订单类型 */
	private String orderType;
	
	/** 从第几条开始取 */
	private Integer from=0;
	
	/** 最大取多少条 */
	private Integer maxnum;

	public String getMemberEncode() {
		return memberEncode;
	}

	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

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

	@Override
	public boolean validate()
	{
		// from starts at 0, so it is non-null unless a caller sets it to null; maxnum has no
		// default and must be set before this check can pass.
		return !StringUtil.isBlank(memberEncode) 
				&& !StringUtil.isBlank(orderType) 
				&& !StringUtil.isBlank(from) 
				&& !StringUtil.isBlank(maxnum);
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr)
	{
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))){
			param.put("memberEncode", memberEncode);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(orderType))){
			// The map key is lowercase "ordertype", not the field name orderType, and has the same
			// spelling as OrderDetail's ordertype element.
			param.put("ordertype", orderType);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(from))){
			// A null from or maxnum that reaches this branch is written as the string "null" by
			// String.valueOf.
			param.put("from", String.valueOf(from));
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(maxnum))){
			param.put("maxnum", String.valueOf(maxnum));
		}
		
	}

}
