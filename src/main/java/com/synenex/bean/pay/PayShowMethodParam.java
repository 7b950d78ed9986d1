/*
 * Request parameters for fetching the pay methods to show for a trade, optionally under a chosen
 * discount. validate requires only memberEncode and tradeNo, so discountId may be left unset.
 */
package com.synenex.bean.pay;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 获取显示支付方式
 */
public class PayShowMethodParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

	// 当前登录用户
	private String memberEncode;
	// 交易单号
	private String tradeNo;
	// 优惠ID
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
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(discountId))) {
			param.put("discountId", String.valueOf(discountId));
		}
	}
}
