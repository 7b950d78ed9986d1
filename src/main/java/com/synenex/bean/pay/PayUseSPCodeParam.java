/*
 * Request parameters for using a meal-ticket card code on a trade: the member, the trade number
 * and the card password. validate requires all three to be non-blank. fill2Map puts them into the
 * parameter map as they are, with no conversion.
 */
package com.synenex.bean.pay;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 饭票卡密的下单使用接口
 */
public class PayUseSPCodeParam extends OpenApiBaseRequest implements
		OpenApiRequestInterface {

	// 当前登录用户
	private String memberEncode;
	// 交易单号
	private String tradeNo;
	// 卡号密码
	private String cardPass;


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

	public String getCardPass() {
		return cardPass;
	}

	public void setCardPass(String cardPass) {
		this.cardPass = cardPass;
	}

	@Override
	public boolean validate() {
		if (StringUtil.isBlank(memberEncode)) {
			return false;
		}
		if (StringUtil.isBlank(tradeNo)) {
			return false;
		}
		if (StringUtil.isBlank(cardPass)) {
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
				|| (!includeEmptyAttr && StringUtil.isNotBlank(tradeNo))) {
			param.put("tradeNo", tradeNo);
		}
		if (includeEmptyAttr
				|| (!includeEmptyAttr && StringUtil.isNotBlank(cardPass))) {
			param.put("cardPass", cardPass);
		}
	}
}
