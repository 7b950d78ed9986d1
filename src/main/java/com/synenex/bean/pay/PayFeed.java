/*
 * Describes how to call a third-party payment: the target url, the request method and a list of
 * named parameters, all optional in the XML. getPayParamValue looks up one parameter by name.
 */
package com.synenex.bean.pay;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 第三方支付所需的地址与参数
 */
@Root
public class PayFeed implements Serializable {
	private static final long serialVersionUID = 1L;

	// 支付地址
	@Element(required = false)
	private String payurl;
	// 请求方式: post/get
	@Element(required = false)
	private String requestMethod;
	// 支付参数
	@ElementList(name = "payparamList", required = false)
	private ArrayList<PayParam> payparamList;

	public String getPayurl() {
		return payurl;
	}

	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public ArrayList<PayParam> getPayparamList() {
		return payparamList;
	}

	public void setPayparamList(ArrayList<PayParam> payparamList) {
		this.payparamList = payparamList;
	}

	/**
	 * Value of the first param with this name, or null when there is none.
	 */
	public String getPayParamValue(String name) {
		// A missing payparamList gives null, just as an unknown name does. The scan is linear, and
		// with duplicate names the first match wins.
		if (payparamList != null) {
			for (PayParam param : payparamList) {
				// Because the call is name.equals, a null name throws once the list has entries.
				if (name.equals(param.getParamname())) {
					return param.getParamvalue();
				}
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return "[payurl=" + payurl + ",requestMethod=" + requestMethod + ",payparamList=" + payparamList + "]";
	}
}
