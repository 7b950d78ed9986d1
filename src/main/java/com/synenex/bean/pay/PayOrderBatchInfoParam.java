/*
 * Request parameters for fetching an order batch, made of member code and trade number. validate()
 * requires both to be non-blank, and fill2Map copies them into the caller's map under the same
 * names.
 */
package com.synenex.bean.pay;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * <derscription>订单信息</derscription> 
 */
public class PayOrderBatchInfoParam extends OpenApiBaseRequest implements OpenApiRequestInterface{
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
		// False when either field is blank.
		return StringUtil.isBlank(memberEncode) || StringUtil.isBlank(tradeNo) ? false : true;
	}
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// With includeEmptyAttr false, a blank value leaves its key absent from the map.
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tradeNo))) {
			param.put("tradeNo", tradeNo);
		}
	}
	
	
	
}
