/*
 * Request parameters for applying points to a trade: the member, the trade number and the point
 * amount. validate requires all three. fill2Map writes the point amount as decimal text through
 * String.valueOf.
 */
package com.synenex.bean.pay;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 使用积分
 */
public class PayUsePointParam extends OpenApiBaseRequest implements
		OpenApiRequestInterface {

	// 当前登录用户
	private String memberEncode;
	// 交易单号
	private String tradeNo;
	// 使用的积分值
	private Integer pointvalue;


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

	public Integer getPointvalue() {
		return pointvalue;
	}

	public void setPointvalue(Integer pointvalue) {
		this.pointvalue = pointvalue;
	}

	/**
	 * pointvalue is boxed, so an unset value reaches StringUtil.isBlank as null.
	 */
	@Override
	public boolean validate() {
		if (StringUtil.isBlank(memberEncode)) {
			return false;
		}
		if (StringUtil.isBlank(tradeNo)) {
			return false;
		}
		if (StringUtil.isBlank(pointvalue)) {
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
				|| (!includeEmptyAttr && StringUtil.isNotBlank(pointvalue))) {
			param.put("pointvalue", String.valueOf(pointvalue));
		}
	}
}
