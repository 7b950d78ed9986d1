/*
 * Carries the parameters for a request that creates a team. validate decides whether the values
 * are enough, and fill2Map copies them into a string map under keys named after the fields.
 * Neither method changes the fields, so they can be called in any order and more than once.
 */
package com.synenex.bean.partner;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 创建球队
 */
public class PartnerAddGroupParam extends OpenApiBaseRequest implements OpenApiRequestInterface{

	/**
	 * Every field is a String and is passed to the map unchanged, so date and time formats are
	 * whatever the caller sets.
	 */
	private String quantity;				// 参与运动员数量
	private String tradeno;					// 绑定订单交易号
	private String title;					// 球队名称
	private String address;					// 地址
	private String playdate;				// 比赛日期
	private String starttime;				// 开始时间
	private String endtime;					// 结束时间
	private String memberEncode;			// 加密Encode

	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getTradeno() {
		return tradeno;
	}
	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPlaydate() {
		return playdate;
	}
	public void setPlaydate(String playdate) {
		this.playdate = playdate;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getMemberEncode() {
		return memberEncode;
	}
	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}
	/**
	 * Accepts a non-blank tradeno on its own. When tradeno is blank, it needs a non-empty address
	 * plus non-blank quantity, playdate, starttime, endtime and memberEncode, and title is never
	 * checked. For example, tradeno set with everything else null returns true, while a null
	 * tradeno with address "" returns false at the length test.
	 */
	@Override
	public boolean validate() {
		// address is only required to be non-null and at least one character long; the other
		// fields go through StringUtil.isBlank.
		return (!StringUtil.isBlank(tradeno))
				|| (address != null && address.length() > 0
				&& !StringUtil.isBlank(quantity)
				&& !StringUtil.isBlank(playdate)
				&& !StringUtil.isBlank(starttime)
				&& !StringUtil.isBlank(endtime)
				&& !StringUtil.isBlank(memberEncode));
	}
	/**
	 * With includeEmptyAttr true, all eight keys are put even when their values are null. With it
	 * false, only fields that StringUtil.isNotBlank accepts are added. Any entries already in
	 * param under these keys are overwritten by HashMap.put.
	 */
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(quantity))) {
			param.put("quantity", quantity);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(tradeno))) {
			param.put("tradeno", tradeno);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(title))) {
			param.put("title", title);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(address))) {
			param.put("address", address);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(playdate))) {
			param.put("playdate", playdate);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(starttime))) {
			param.put("starttime", starttime);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(endtime))) {
			param.put("endtime", endtime);
		}
		if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(memberEncode))) {
			param.put("memberEncode", memberEncode);
		}
	}

}
