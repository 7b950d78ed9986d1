/*
 * Wraps the required result element under a data root and exposes the parsed PayMethodResult
 * read-only, since there is no setter.
 */
package com.synenex.bean.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 使用优惠后的支付方式
 */
@Root(name = "data")
public class PayShowMethodResult {
	@Element(name = "result")
	private PayMethodResult result;

	public PayMethodResult getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "[result=" + result + "]";
	}
}
