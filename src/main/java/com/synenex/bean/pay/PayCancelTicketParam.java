/*
 * Request parameters for cancelling one voucher on a trade: member code, trade number and a
 * numeric discount id. validate() demands all three, and fill2Map writes them as strings into the
 * caller's map.
 */
package com.synenex.bean.pay;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * <derscription>取消代金券使用</derscription> 
 */
public class PayCancelTicketParam extends OpenApiBaseRequest implements OpenApiRequestInterface{
	private String memberEncode;
	private String tradeNo;
	/**
	 * Held as a Long and turned into text only when written to the map.
	 */
	private Long discountId;
	
	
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


	public Long getDiscountId() {
		return discountId;
	}


	public void setDiscountId(Long discountId) {
		this.discountId = discountId;
	}


	@Override
	public boolean validate() {
		// Passes only when memberEncode, tradeNo and discountId all pass StringUtil's blank check.
		return  StringUtil.isBlank(memberEncode) || StringUtil.isBlank(tradeNo) ||  StringUtil.isBlank(discountId) ? false : true;
	}
	
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tradeNo))) {
			param.put("tradeNo", tradeNo);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(discountId))) {
			// String.valueOf on a null Long gives the text "null", so with includeEmptyAttr true a
			// missing id is sent as that text rather than as null.
			param.put("discountId", String.valueOf(discountId));
		}
	}
	
	

}
