/*
 * Carries the member code, trade number and order id used to cancel an order through the open API.
 * validate requires all three to pass StringUtil's blank check. fill2Map writes each field under
 * its own key, skipping blank ones unless includeEmptyAttr is true.
 */
package com.synenex.bean.order;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class OrderCancelParam extends OpenApiBaseRequest implements OpenApiRequestInterface
{

	/** 会员编号 */
	private String memberEncode;
	
	/** 订单交易号 */
	private String tradeNo;

	/** 订单id */
	private Long orderId;
	
	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getMemberEncode() {
		return memberEncode;
	}

	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	@Override
	public boolean validate()
	{
		return !StringUtil.isBlank(memberEncode) && !StringUtil.isBlank(tradeNo) && !StringUtil.isBlank(orderId );
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr)
	{
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))){
			param.put("memberEncode", memberEncode);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tradeNo))){
			param.put("tradeNo", tradeNo);
		}
		// When this branch runs with a null orderId, String.valueOf receives an Object and writes
		// the string "null".
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(orderId))){
			param.put("orderId", String.valueOf(orderId));
		}
	}

}
