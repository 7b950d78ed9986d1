/*
 * Maps the XML root "data" of an order batch query, whose required "orderBatch" child becomes a
 * PayOrderBatch that callers read through getPayOrderBatch.
 */
package com.synenex.bean.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <derscription>订单信息</derscription> 
 */

@Root(name = "data")
public class PayOrderBatchInfoResult {
	@Element(name="orderBatch")
	private PayOrderBatch payOrderBatch;

	public PayOrderBatch getPayOrderBatch() {
		return payOrderBatch;
	}

	public void setPayOrderBatch(PayOrderBatch payOrderBatch) {
		this.payOrderBatch = payOrderBatch;
	}
	
	@Override
	public String toString() {
		return "[payOrderBatch=" + payOrderBatch + "]";
	}
}
