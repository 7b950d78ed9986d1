/*
 * Describes one discount offered on an order, read from XML by the Simple framework. Flag fields
 * stay raw strings, and the boolean helpers interpret them so callers such as PayOrderBatch can
 * test whether a discount is enabled, applied or cancelable, or needs extra steps.
 */
package com.synenex.bean.pay;

import com.synenex.util.StringUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class PayDiscount {
	/**
	 * id and title are required; a discount element missing either fails to deserialize.
	 */
	@Element
	private Long id;
	
	@Element
	private String title;
	
	@Element(required = false)
	private String description;
	
	@Element(required = false)
	private String isenable;//:1或者true表示可以使用
	
	@Element(required = false)
	private String needBindMobile;
	
	@Element(required = false)
	private String needSpcode;
	
	@Element(required = false)
	private String usedDiscountId;
	
	@Element(required = false)
	private String remind;
	
	/**
	 * Starts as "1", so when the XML leaves this element out the discount counts as cancelable.
	 */
	@Element(required = false)
	private String cancelable = "1";//:1或者true表示优惠可取消，0或者false表示优惠不可取消
	
	private String validUrl;
	
	public String getValidUrl() {
		return validUrl;
	}

	public void setValidUrl(String validUrl) {
		this.validUrl = validUrl;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsenable() {
		return isenable;
	}

	public void setIsenable(String isenable) {
		this.isenable = isenable;
	}

	public String getNeedBindMobile() {
		return needBindMobile;
	}

	public void setNeedBindMobile(String needBindMobile) {
		this.needBindMobile = needBindMobile;
	}

	public String getNeedSpcode() {
		return needSpcode;
	}

	public void setNeedSpcode(String needSpcode) {
		this.needSpcode = needSpcode;
	}

	public String getUsedDiscountId() {
		return usedDiscountId;
	}

	public void setUsedDiscountId(String usedDiscountId) {
		this.usedDiscountId = usedDiscountId;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}
	
	public String getCancelable() {
		return cancelable;
	}

	public void setCancelable(String cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * Only "1" counts here; "true" yields false, whereas hasSpCode, isCancelable and isEnable
	 * accept both.
	 */
	public boolean needBindMobile(){
		return "1".equalsIgnoreCase(this.needBindMobile);
	}
	
	public boolean hasSpCode(){
		return "1".equalsIgnoreCase(this.needSpcode) || "true".equalsIgnoreCase(this.needSpcode);
	}
	
	/**
	 * Any non-blank remind text makes this true; the content itself is not inspected.
	 */
	public boolean isReminder(){
		return StringUtil.isNotBlank(this.remind);
	}
	
	/**
	 * A discount counts as used whenever usedDiscountId holds any non-blank value; that value is
	 * not compared with id.
	 */
	public boolean isUsed(){
		return StringUtil.isNotBlank(this.usedDiscountId);
	}
	
	public boolean isCancelable(){
		// "1" or "true" in any case gives true; null, "0", "false" or other text give false. Since
		// the default is "1", only an explicit other value turns cancelling off.
		return "1".equalsIgnoreCase(this.cancelable) || "true".equalsIgnoreCase(this.cancelable);
	}
	
	public boolean isEnable(){
		return "1".equalsIgnoreCase(this.isenable) || "true".equalsIgnoreCase(this.isenable);
	}
	
	@Override
	public String toString() {
		// validUrl is left out of this text.
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("id=").append(this.id).append(",");
		buf.append("title=").append(this.title).append(",");
		buf.append("description=").append(this.description).append(",");
		buf.append("isenable=").append(this.isenable).append(",");
		buf.append("needBindMobile=").append(this.needBindMobile).append(",");
		buf.append("needSpcode=").append(this.needSpcode).append(",");
		buf.append("usedDiscountId=").append(this.usedDiscountId).append(",");
		buf.append("remind=").append(this.remind).append(",");
		buf.append("cancelable=").append(this.cancelable);
		buf.append("]");
		return buf.toString();
	}
	
}
