/*
 * Holds the points-discount settings read from an XML element through Simple XML: whether points
 * can be used, the allowed point range, a prompt text and whether this trade may take the
 * discount. The two flag fields stay as raw text. isEnable and isCancelable turn them into
 * booleans, and both treat only the exact string "1" as true.
 */
package com.synenex.bean.pay;

import com.synenex.util.StringUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 积分折扣信息
 */
@Root
public class PayPointDiscount {
	// 是否可用: 1可用 0不可用
	@Element
    private String isenable;
	// 最小积分
	@Element
    private Integer minpoint;
	// 最大积分
	@Element
    private Integer maxpoint;
	// 提示文案
	@Element
    private String title;
	// 本次交易是否能够使用积分折扣(1:能，0：否)
	@Element
    private String cancelable = "1";

	public String getIsenable() {
		return isenable;
	}

	public void setIsenable(String isenable) {
		this.isenable = isenable;
	}

	public Integer getMinpoint() {
		return minpoint;
	}

	public void setMinpoint(Integer minpoint) {
		this.minpoint = minpoint;
	}

	public Integer getMaxpoint() {
		return maxpoint;
	}

	public void setMaxpoint(Integer maxpoint) {
		this.maxpoint = maxpoint;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCancelable() {
		return cancelable;
	}

	public void setCancelable(String cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * True only when isenable is exactly "1"; null, blank, "0" or any other text gives false.
	 */
	public boolean isEnable() {
		return StringUtil.isNotBlank(isenable) && "1".equals(isenable);
	}
	
	/**
	 * Same test as isEnable, but on cancelable. That field starts as "1", so an object built
	 * without setting it reports true.
	 */
	public boolean isCancelable() {
		return StringUtil.isNotBlank(cancelable) && "1".equals(cancelable);
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("isenable=").append(isenable).append(",");
		buf.append("minpoint=").append(minpoint).append(",");
		buf.append("maxpoint=").append(maxpoint).append(",");
		buf.append("title=").append(title).append(",");
		buf.append("cancelable=").append(cancelable);
		buf.append("]");
		return buf.toString();
	}
}
