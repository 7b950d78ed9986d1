/*
 * Carries the parameters of an order-creation call: the member code, the venue project id, the
 * mobile number, and either a comma-separated list of ticket ids or a single ticket id with a
 * quantity. validate decides whether that combination is complete. fill2Map then copies the fields
 * into a string map under fixed keys, skipping blank values unless includeEmptyAttr is set.
 */
package com.synenex.bean.order;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class OrderAddParam extends OpenApiBaseRequest implements OpenApiRequestInterface
{

	/**
	 * 会员编号
	 */
	private String memberEncode;
	
	private String mobile;

	/** 场馆项目票ID，多个之间用逗号分隔 */
	private String otiIdList;
	
	/** 场馆项目票ID */
	private Long otiid;
	
	/** 场馆项目ID */
	private Long ottid;
	
	/** 数量 */
	private int quantity;

	/** 下单来源 */
	private String origin;
	
	public String getMemberEncode() {
		return memberEncode;
	}

	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	public Long getOttid() {
		return ottid;
	}

	public void setOttid(Long ottid) {
		this.ottid = ottid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOtiIdList() {
		return otiIdList;
	}

	public void setOtiIdList(String otiIdList) {
		this.otiIdList = otiIdList;
	}

	public Long getOtiid() {
		return otiid;
	}

	public void setOtiid(Long otiid) {
		this.otiid = otiid;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	@Override
	public boolean validate()
	{
		// The member code, ottid and mobile are required whichever ticket form is used.
		if(StringUtil.isBlank(memberEncode)||StringUtil.isBlank(ottid)||StringUtil.isBlank(mobile)) {
			return false;
		}
		// A non-blank otiIdList is enough by itself; only when it is blank must both otiid and
		// quantity pass the blank check.
		if(StringUtil.isBlank(otiIdList)){
			if(StringUtil.isBlank(otiid)||StringUtil.isBlank(quantity)){
				return false;
			}else {
				return true;
			}
		}
		return true;
	}

	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr)
	{
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))){
			param.put("memberEncode", memberEncode);
		}
		// When includeEmptyAttr is true, every key is written; a null Long such as ottid becomes
		// the string "null" through String.valueOf.
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(ottid))){
			param.put("ottid", String.valueOf(ottid));
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(mobile))){
			param.put("mobile", mobile);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(otiIdList))){
			param.put("otiIdList", otiIdList);
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(otiid))){
			param.put("otiid", String.valueOf(otiid));
		}
		if(includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(quantity))){
			param.put("quantity", String.valueOf(quantity));
		}
		
	}

}
