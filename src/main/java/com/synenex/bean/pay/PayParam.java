/*
 * A name/value pair mapped by Simple XML to a payparam element. The name element must be present,
 * but the value element may be absent, which leaves paramvalue null, so callers reading the value
 * must expect null.
 */
package com.synenex.bean.pay;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 支付参数(名称/值)
 */
@Root(name = "payparam")
public class PayParam implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element
	private String paramname;

	@Element(required = false)
	private String paramvalue;

	public String getParamname() {
		return paramname;
	}

	public void setParamname(String paramname) {
		this.paramname = paramname;
	}

	public String getParamvalue() {
		return paramvalue;
	}

	public void setParamvalue(String paramvalue) {
		this.paramvalue = paramvalue;
	}

	@Override
	public String toString() {
		return "[paramname=" + paramname + ",paramvalue=" + paramvalue + "]";
	}
}
