/*
 * Holds the sixteen fields sent with a sport-activity request and flattens them into a string map.
 * Callers set only the fields a given call needs, and then fill2Map writes them under their
 * parameter names. validate accepts any state, so no field is required and any checking has to
 * happen in the caller. Two fields are Integers and the rest are Strings, but all of them reach
 * the map as text.
 */
package com.synenex.activitycenter.bean;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

import org.simpleframework.xml.Element;

public class SportActivityListParam extends OpenApiBaseRequest implements
		OpenApiRequestInterface {

	private String type;
	private String countycode;
	private String categoryid;
	private String keyWord;
	/**
	 * from starts at 0 rather than null, so it holds a value unless a caller sets it to null.
	 * maxnum has no default and stays null until it is set.
	 */
	private Integer from = 0;
	@Element
	private String memberEncode;
	private Integer maxnum;

	private String activityid;

	private String address;
	private String joinnum;
	private String joindate;
	private String mobile;
	private String otherinfo;
	private String realname;
	private String sex;
	private String version;
	

	public String getMemberEncode() {
		return memberEncode;
	}

	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	public void setType(String mType) {
		this.type = mType;
	}

	public String getType() {
		return type;
	}

	public String getCountycode() {
		return countycode;
	}

	public void setCountycode(String countycode) {
		this.countycode = countycode;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public Integer getFrom() {
		return from;
	}

	public void setFrom(Integer from) {
		this.from = from;
	}

	public Integer getMaxnum() {
		return maxnum;
	}

	public void setMaxnum(Integer maxnum) {
		this.maxnum = maxnum;
	}

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	 public void setAddress(String address) { this.address = address; } 
	 public String getAddress() { return address; } 
	 public void setJoinnum(String joinnum) { this.joinnum = joinnum; } 
	 public String getJoinnum() { return joinnum; } 
	 public void setJoindate(String joindate) { this.joindate = joindate; } 
	 public String getJoindate() { return joindate; } 
	 public void setMobile(String mobile) { this.mobile = mobile; } 
	 public String getMobile() { return mobile; } 
	 public void setOtherinfo(String otherinfo) { this.otherinfo =
	 otherinfo; } 
	 public String getOtherinfo() { return otherinfo; } 
	 public void setRealname(String realname) { this.realname = realname; } 
	 public String getRealname() { return realname; } 
	 public void setSex(String sex) { this.sex = sex; } 
	 public String getSex() { return sex; } 
	 public void setVersion(String version) { this.version = version; } 
	 public String getVersion() { return version; }

	/**
	 * Always returns true, so an empty or partly filled object passes and fill2Map runs with
	 * whatever has been set.
	 */
	@Override
	public boolean validate() {
		return true;
	}

	/**
	 * Each condition reduces to includeEmptyAttr || StringUtil.isNotBlank(value), and the same
	 * check is applied to the Integer fields from and maxnum. With the flag true, all sixteen
	 * fields are put. With it false, only values the check accepts are put, and existing entries
	 * for skipped keys stay as they were. from and maxnum are turned to text by String.valueOf, so
	 * a maxnum of 20 is sent as "20".
	 */
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(type))
			param.put("type", type);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(countycode))
			param.put("countycode", countycode);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(categoryid))
			param.put("categoryid", categoryid);

		// "keyWord", like "memberEncode" below, keeps its mixed case. The other keys match their
		// field names, all of which are already lower case.
		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(keyWord))
			param.put("keyWord", String.valueOf(keyWord));

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(from))
			param.put("from", String.valueOf(from));

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(memberEncode))
			param.put("memberEncode", String.valueOf(memberEncode));

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(maxnum))
			param.put("maxnum", String.valueOf(maxnum));

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(activityid))
			param.put("activityid", String.valueOf(activityid));

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(realname))
			param.put("realname", String.valueOf(realname));

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(sex))
			param.put("sex", String.valueOf(sex));

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(joinnum))
			param.put("joinnum", String.valueOf(joinnum));

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(joindate))
			param.put("joindate", String.valueOf(joindate));

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(mobile))
			param.put("mobile", String.valueOf(mobile));

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(address))
			param.put("address", String.valueOf(address));

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(otherinfo))
			param.put("otherinfo", String.valueOf(otherinfo));
		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(version))
			param.put("version", String.valueOf(version));
	}

}
