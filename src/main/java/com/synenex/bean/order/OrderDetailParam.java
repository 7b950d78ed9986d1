/*
 * Carries the member code and trade number needed to query one order, plus an optional qrybank
 * value. validate checks only the first two. fill2Map writes each field to the map when it is
 * non-blank, or when includeEmptyAttr asks for every key.
 */
package com.synenex.bean.order;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class OrderDetailParam extends OpenApiBaseRequest implements OpenApiRequestInterface
{

	/** 会员编号 */
	private String memberEncode;
	
	/** 订单交易号 */
	private String tradeNo;

	/** 查询银行 */
	private String qrybank;
	
	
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

	public String getQrybank() {
		return qrybank;
	}

	public void setQrybank(String qrybank) {
		this.qrybank = qrybank;
	}

	@Override
	public boolean validate()
	{
		// qrybank is deliberately absent here, so a request without it still validates.
		return !StringUtil.isBlank(memberEncode) && !StringUtil.isBlank(tradeNo) ;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr)
	{
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))){
			param.put("memberEncode", memberEncode);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tradeNo))){
			param.put("tradeNo", tradeNo);
		}
		// As the optional field, qrybank is commonly omitted from the map when it was never set
		// and includeEmptyAttr is false.
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(qrybank))){
			param.put("qrybank", qrybank);
		}
	}

}
