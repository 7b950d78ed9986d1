/*
 * Holds the fields of an activity to be built and turns them into open-API request parameters. A
 * caller fills the object through its setters, calls validate to check the required text fields,
 * and then calls fill2Map to copy the values into a string map under their parameter names. Every
 * value, including the two times and the ids, is kept as a String, so nothing here parses or
 * checks a format. The class is also Serializable, and all of its fields are Strings.
 */
package com.synenex.activitycenter.bean;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Overrides the two request hooks, fill2Map and validate; any field added here must also be added
 * to fill2Map, or it never reaches the parameter map.
 */
public class BuildActivityParam extends OpenApiBaseRequest implements
		OpenApiRequestInterface, Serializable {

	/**
	 * title is one of the five fields validate requires; the other four are address, category,
	 * contentDetail and contactWay.
	 */
	private String title;
	private String bgTime;
	private String edTime;

	private String liveCounty;
	private String liveIndexArea;
	private String address;
	private String category;
	private String categoryId;
	private String contentDetail;
	
	private String relatedId;
	private String joinForm;
	private String priceInfo;
	private String feetype;
	private String contactWay;
	private String activityId;
	private String filetype;
	private String pic;
	private String logo;
	private String memberEncode;

	public String getMemberEncode() {
		return memberEncode;
	}

	public void setMemberEncode(String memberEncode) {
		this.memberEncode = memberEncode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBgTime() {
		return bgTime;
	}

	public void setBgTime(String bgTime) {
		this.bgTime = bgTime;
	}

	public String getEdTime() {
		return edTime;
	}

	public void setEdTime(String edTime) {
		this.edTime = edTime;
	}

	public String getLiveCounty() {
		return liveCounty;
	}

	public void setLiveCounty(String liveCounty) {
		this.liveCounty = liveCounty;
	}

	public String getLiveIndexArea() {
		return liveIndexArea;
	}

	public void setLiveIndexArea(String liveIndexArea) {
		this.liveIndexArea = liveIndexArea;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getContentDetail() {
		return contentDetail;
	}

	public void setContentDetail(String contentDetail) {
		this.contentDetail = contentDetail;
	}

	public String getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(String relatedId) {
		this.relatedId = relatedId;
	}

	public String getJoinForm() {
		return joinForm;
	}

	public void setJoinForm(String joinForm) {
		this.joinForm = joinForm;
	}

	public String getPriceInfo() {
		return priceInfo;
	}

	public void setPriceInfo(String priceInfo) {
		this.priceInfo = priceInfo;
	}

	public String getFeetype() {
		return feetype;
	}

	public void setFeetype(String feetype) {
		this.feetype = feetype;
	}

	public String getContactWay() {
		return contactWay;
	}

	public void setContactWay(String contactWay) {
		this.contactWay = contactWay;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic() {
		return pic;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogo() {
		return logo;
	}

	/**
	 * Puts one entry for each of the nineteen fields. Each condition reduces to includeEmptyAttr
	 * || StringUtil.isNotBlank(value). When the flag is true, every field is put, and a null field
	 * becomes a null map value, which HashMap accepts. When the flag is false, a field that
	 * isNotBlank rejects is left out, and any entry already in the map under that key stays as it
	 * was. Example: with the flag false, title "Run" and every other field blank, the map gains
	 * only "title" -> "Run".
	 */
	@Override
	public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {
		// The map keys are the request's parameter names, and most are the field name in lower
		// case, so bgTime goes out as "bgtime" and categoryId as "categoryid". Renaming a Java
		// field does not change its key.
		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(title))
			param.put("title", title);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(bgTime))
			param.put("bgtime", bgTime);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(edTime))
			param.put("edtime", edTime);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(liveCounty))
			param.put("livecounty", liveCounty);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(liveIndexArea))
			param.put("liveindexarea", liveIndexArea);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(address))
			param.put("address", address);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(category))
			param.put("category", category);

		// Both category and categoryId are sent, each under its own key, and neither depends on
		// the other here.
		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(categoryId))
			param.put("categoryid", categoryId);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(contentDetail))
			param.put("contentdetail", contentDetail);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(relatedId))
			param.put("relatedid", relatedId);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(joinForm))
			param.put("joinform", joinForm);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(priceInfo))
			param.put("priceinfo", priceInfo);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(feetype))
			param.put("feetype", feetype);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(contactWay))
			param.put("contactway", contactWay);

		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(activityId))
			param.put("activityid", activityId);
		
		// Unlike the keys above, this key keeps the field's mixed case, "memberEncode", so it does
		// not follow the lower-case pattern.
		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(memberEncode))
			param.put("memberEncode", memberEncode);
		
		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(filetype))
			param.put("filetype", filetype);
		
		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(pic))
			param.put("pic", pic);
		
		if (includeEmptyAttr
				|| !includeEmptyAttr && StringUtil.isNotBlank(logo))
			param.put("logo", logo);
	}

	/**
	 * Passes only when title, category, address, contentDetail and contactWay all pass the
	 * not-blank check. The start and end times, the location codes, the price, fee and join
	 * fields, the ids, the media fields and memberEncode are not checked, so a request with no
	 * times at all still passes. Because the && chain stops at the first blank field, the fields
	 * after it are not examined.
	 */
	@Override
	public boolean validate() {
		return !StringUtil.isBlank(title) 
				&& !StringUtil.isBlank(category)
				&& !StringUtil.isBlank(address)
				&& !StringUtil.isBlank(contentDetail)
				&& !StringUtil.isBlank(contactWay);
	}

}
