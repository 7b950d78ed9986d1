/*
 * Wraps the data element returned after a coupon card is used. Its card child element maps into a
 * PayTicket, which holds the details of the applied discount.
 */
package com.synenex.bean.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 卡券下单使用返回参数
 */
@Root(name = "data")
public class PayUseTicketResult {

	// 优惠详情
	@Element(name = "card")
	public PayTicket payTicket;

	public PayTicket getPayTicket() {
		return payTicket;
	}

	public void setPayTicket(PayTicket payTicket) {
		this.payTicket = payTicket;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("payTicket=").append(payTicket);
		buf.append("]");
		return buf.toString();
	}
}
