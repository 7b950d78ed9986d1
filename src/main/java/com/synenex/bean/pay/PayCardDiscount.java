/*
 * Maps the two optional flags of a card discount element and turns their text into booleans.
 */
package com.synenex.bean.pay;

import com.synenex.util.StringUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 票券抵用信息
 */
@Root
public class PayCardDiscount {
	// 是否可用: 1可用 0不可用
	@Element(required = false)
	private String isenable;
	// 是否可取消: 1可以 0不可以
	@Element(required = false)
	private String cancelable = "1";

	public String getIsenable() {
		return isenable;
	}

	public void setIsenable(String isenable) {
		this.isenable = isenable;
	}

	public String getCancelable() {
		return cancelable;
	}

	public void setCancelable(String cancelable) {
		this.cancelable = cancelable;
	}

	public boolean isEnable() {
		// Only the exact text 1 counts as true; null, blank or 0 give false.
		return StringUtil.isNotBlank(isenable) && "1".equals(isenable);
	}

	/**
	 * cancelable starts as 1, so a reply without that element reads as cancelable.
	 */
	public boolean isCancelable() {
		return StringUtil.isNotBlank(cancelable) && "1".equals(cancelable);
	}

	@Override
	public String toString() {
		return "[isenable=" + isenable + ",cancelable=" + cancelable + "]";
	}
}
