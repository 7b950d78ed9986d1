/*
 * Request parameters for setting the payment method on a trade: the member, the trade number and
 * the chosen pay method. validate requires all three to be non-blank. fill2Map then writes them
 * into the parameter map under their field names.
 */
package com.synenex.bean.pay;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 设置交易，选择支付方式
 */
public class PaySelectPayMethodParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	// 当前登录用户
	private String memberEncode;
	// 交易单号
	private String tradeNo;
	// 选择的支付方式
	private String payMethod;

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

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	@Override
	public boolean validate() {
		if (StringUtil.isBlank(memberEncode)) {
			return false;
		}
		if (StringUtil.isBlank(tradeNo)) {
			return false;
		}
		if (StringUtil.isBlank(payMethod)) {
			return false;
		}
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tradeNo))) {
			param.put("tradeNo", tradeNo);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(payMethod))) {
			param.put("payMethod", payMethod);
		}
	}
}
