/*
 * Request parameters for fetching a signature: the logged-in member, a pay method that defaults to
 * oneClickTenPay, its alias and oristr. validate requires all four to be non-blank before the
 * request is used. fill2Map then copies them into the caller's map under keys that match the field
 * names.
 */
package com.synenex.bean.pay;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 获取签名参数
 */
public class PayRsaSignParam extends OpenApiBaseRequest implements
		OpenApiRequestInterface {

    // 当前登录用户
	private String memberEncode;
	// 支付方式，默认 oneClickTenPay
	private String payMethod = "oneClickTenPay";
    // 支付方式简称
	private String payMethodAlias;
	/**
	 * Sent under the key oristr; validate rejects the request when this is blank.
	 */
	private String oristr;

	public String getMemberEncode() {
		return memberEncode;
	}

	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getPayMethodAlias() {
		return payMethodAlias;
	}

	public void setPayMethodAlias(String payMethodAlias) {
		this.payMethodAlias = payMethodAlias;
	}

	public String getOristr() {
		return oristr;
	}

	public void setOristr(String oristr) {
		this.oristr = oristr;
	}

	@Override
	public boolean validate() {
		// Checks run in field order and stop at the first blank value. payMethod has a default, so
		// it fails here only if a caller set it blank.
		if (StringUtil.isBlank(memberEncode)) {
			return false;
		}
		if (StringUtil.isBlank(payMethod)) {
			return false;
		}
		if (StringUtil.isBlank(payMethodAlias)) {
			return false;
		}
		if (StringUtil.isBlank(oristr)) {
			return false;
		}
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if (includeEmptyAttr
				|| (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
		if (includeEmptyAttr
				|| (!includeEmptyAttr && StringUtil.isNotBlank(payMethod))) {
			param.put("payMethod", payMethod);
		}
		if (includeEmptyAttr
				|| (!includeEmptyAttr && StringUtil.isNotBlank(payMethodAlias))) {
			param.put("payMethodAlias", payMethodAlias);
		}
		if (includeEmptyAttr
				|| (!includeEmptyAttr && StringUtil.isNotBlank(oristr))) {
			param.put("oristr", oristr);
		}
	}
}
