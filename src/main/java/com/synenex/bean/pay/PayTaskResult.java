/*
 * Wraps the data element of a payment response. Its payMethod child element maps into a PayFeed,
 * which the default @Element setting makes required.
 */
package com.synenex.bean.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 支付结果
 */
@Root(name = "data")
public class PayTaskResult {

	// 返回的支付参数信息
	@Element(name = "payMethod")
	public PayFeed payFeed;

	public PayFeed getPayFeed() {
		return payFeed;
	}

	public void setPayFeed(PayFeed payFeed) {
		this.payFeed = payFeed;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("payFeed=").append(payFeed);
		buf.append("]");
		return buf.toString();
	}
}
