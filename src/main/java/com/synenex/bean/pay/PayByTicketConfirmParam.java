/*
 * Carries the member code and trade number for confirming a coupon payment; validate() requires
 * both, and fill2Map writes them into the given map under keys matching the field names.
 */
package com.synenex.bean.pay;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * <derscription>用优惠券支付</derscription> 
 */
public class PayByTicketConfirmParam extends OpenApiBaseRequest implements OpenApiRequestInterface{
	private String memberEncode;
	private String tradeNo;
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
	public boolean validate() {
		// Returns false as soon as either field is blank, true otherwise.
		return StringUtil.isBlank(memberEncode) || StringUtil.isBlank(tradeNo) ? false : true;
	}
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// Blank values are skipped unless includeEmptyAttr is true, in which case a null value may
		// be stored.
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tradeNo))) {
			param.put("tradeNo", tradeNo);
		}
	}
	
}
