/*
 * Request parameters for listing the discounts a trade can use: the member and the trade number,
 * and validate requires both. fill2Map writes them under the keys memberEncode and tradeNo, and
 * skips blank values unless includeEmptyAttr is true.
 */
package com.synenex.bean.pay;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 获取可用的优惠列表
 */
public class PayTicketListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	// 当前登录用户
	private String memberEncode;
	// 交易单号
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
		if (StringUtil.isBlank(memberEncode)) {
			return false;
		}
		if (StringUtil.isBlank(tradeNo)) {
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
	}
}
