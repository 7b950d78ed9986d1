/*
 * Result of confirming a payment, read by Simple XML. Due is a required element, while status and
 * chargefee may be missing and then stay null.
 */
package com.synenex.bean.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 确认支付结果
 */
@Root
public class PayResult {
	// success表示支付完成
	@Element(required = false)
	private String status;
	// 支付后订单应付金额
	@Element
	private Integer due;
	// 余额不足时需另行支付的金额
	@Element(required = false)
	private Integer chargefee;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getDue() {
		return due;
	}

	public void setDue(Integer due) {
		this.due = due;
	}

	public Integer getChargefee() {
		return chargefee;
	}

	public void setChargefee(Integer chargefee) {
		this.chargefee = chargefee;
	}

	/**
	 * The literal is on the left, so a missing status gives false instead of throwing. getDue, by
	 * contrast, unboxes and needs due to be set.
	 */
	public boolean isSuccess() {
		return "success".equals(status);
	}

	@Override
	public String toString() {
		return "[status=" + status + ",due=" + due + ",chargefee=" + chargefee + "]";
	}
}
