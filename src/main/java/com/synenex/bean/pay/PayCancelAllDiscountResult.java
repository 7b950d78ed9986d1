/*
 * Simple XML wrapper whose data element must hold an order child, read as PayOrder.
 */
package com.synenex.bean.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 取消全部优惠后的订单
 */
@Root(name = "data")
public class PayCancelAllDiscountResult {
	@Element(name = "order")
	private PayOrder payOrder;

	public PayOrder getPayOrder() {
		return payOrder;
	}

	@Override
	public String toString() {
		return "[payOrder=" + payOrder + "]";
	}
}
