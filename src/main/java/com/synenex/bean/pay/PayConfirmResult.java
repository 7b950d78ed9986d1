/*
 * Simple XML wrapper: the required result child of the data element parses into PayResult.
 */
package com.synenex.bean.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 确认支付返回结果
 */
@Root(name = "data")
public class PayConfirmResult {
	@Element(name = "result")
	private PayResult result;

	public PayResult getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "[result=" + result + "]";
	}
}
