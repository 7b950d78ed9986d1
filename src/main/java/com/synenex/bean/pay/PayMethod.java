/*
 * Describes one payment method offered for an order, read from XML. Its two helpers classify the
 * method by its alias and by its applyGewaPay flag, and PayMethodResult and PayOrderBatch use the
 * flag test to pick methods for balance payment.
 */
package com.synenex.bean.pay;

import com.synenex.pay.helper.PayHelper;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class PayMethod {
	@Element
	private String payname;
	
	@Element(required = false)
	private String payalias;
	
	@Element(required = false)
	private String paydesc;
	
	/**
	 * Required, unlike payalias and paydesc; a method element without it fails to deserialize.
	 */
	@Element
	private String applyGewaPay;
	
	/*
	 * 代表是否为推荐的支付方式。
	 */
	private boolean isRecomand = false;

	/**
	 * The recommended flag is not mapped to XML, so it is false after parsing until setRecomand is
	 * called.
	 */
	public boolean isRecomand() {
		return isRecomand;
	}

	public void setRecomand(boolean isRecomand) {
		this.isRecomand = isRecomand;
	}

	public String getPayname() {
		return payname;
	}

	public void setPayname(String payname) {
		this.payname = payname;
	}

	public String getPayalias() {
		return payalias;
	}

	public void setPayalias(String payalias) {
		this.payalias = payalias;
	}

	public String getPaydesc() {
		return paydesc;
	}

	public void setPaydesc(String paydesc) {
		this.paydesc = paydesc;
	}
	
	public String getApplyGewaPay() {
		return applyGewaPay;
	}

	public void setApplyGewaPay(String applyGewaPay) {
		this.applyGewaPay = applyGewaPay;
	}

	/** 
	 * 判断该支付方式是否使用支付宝支付
	 */
	public boolean isAliPayMethod(){
		// Case-sensitive substring test: an alias such as "alipay" matches while "AliPay" does
		// not, and a blank alias gives false.
		return PayHelper.isNotBlank(payalias) && payalias.contains("ali") ? true : false;
	}
	
	/** 
	 * 判断该支付方式是否可以使用瓦币支付方式
	 */
	public boolean isApplyGewaPayMethod(){
		// Accepts "1" or "true" in any case; null, blank or any other value gives false.
		return PayHelper.isNotBlank(applyGewaPay) && ("1".equalsIgnoreCase(applyGewaPay) || "true".equalsIgnoreCase(applyGewaPay)) ? true:false;
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("payname=").append(this.payname).append(",");
		buf.append("payalias=").append(this.payalias).append(",");
		buf.append("paydesc=").append(this.paydesc).append(",");
		buf.append("applyGewaPay=").append(this.applyGewaPay);
		buf.append("]");
		return buf.toString();
	}
	
	
}
