/*
 * Holds the inputs for confirming a payment by balance and turns them into request parameters.
 * Callers set the four fields, check validate(), then call fill2Map to copy them under fixed keys
 * into the parameter map passed in.
 */
package com.synenex.bean.pay;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class PayByBalanceConfirmParam extends OpenApiBaseRequest implements OpenApiRequestInterface{
	/**
	 * Not assigned to wbpay here; the field starts null, so callers must set it themselves.
	 */
	public static final String DEFAULT_WBPAY = "bank";
	private String memberEncode;
	private String wbpay;
	private String tradeNo;
	private String payPass;
	public String getMemberEncode() {
		return memberEncode;
	}
	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}
	public String getWbpay() {
		return wbpay;
	}
	public void setWbpay(String wbpay) {
		this.wbpay = wbpay;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	public String getPayPass() {
		return payPass;
	}
	public void setPayPass(String payPass) {
		this.payPass = payPass;
	}
	@Override
	public boolean validate() {
		// True only when none of the four fields is blank; a single blank value, such as an empty
		// payPass, yields false.
		return StringUtil.isBlank(memberEncode) || StringUtil.isBlank(wbpay) || StringUtil.isBlank(tradeNo) || StringUtil.isBlank(payPass) ? false :true;
	}
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// With includeEmptyAttr true every field is put, even when blank or null; with false only
		// non-blank ones are.
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(wbpay))) {
			param.put("wbpay", wbpay);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tradeNo))) {
			param.put("tradeNo", tradeNo);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(payPass))) {
			param.put("payPass", payPass);
		}
	}
	
	
}
