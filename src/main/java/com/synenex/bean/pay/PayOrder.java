/*
 * Holds an order's amounts as read by Simple XML from an order element. All three fields are
 * required elements. The getters unbox to int, so calling one before its field is set throws a
 * NullPointerException.
 */
package com.synenex.bean.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 订单金额信息(元)
 */
@Root(name = "order")
public class PayOrder {
	// 应付金额
	@Element
	private Integer due;
	// 已优惠金额
	@Element
	private Integer discountAmount;
	// 订单总金额
	@Element
	private Integer totalAmount;

	public int getDue() {
		return due;
	}

	public void setDue(Integer due) {
		this.due = due;
	}

	public int getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(Integer discountAmount) {
		this.discountAmount = discountAmount;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Integer totalAmount) {
		this.totalAmount = totalAmount;
	}

	@Override
	public String toString() {
		return "[due=" + due + ",discountAmount=" + discountAmount + ",totalAmount=" + totalAmount + "]";
	}
}
