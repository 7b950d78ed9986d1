/*
 * Serializable record of one code use: trade number, due, discount, totals and discount id, all
 * kept as strings.
 */
package com.synenex.pay.model.feed;

import java.io.Serializable;

public class SpCodeUseFeed implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String tradeno;
	public String due;
	public String discount;
	public String totalAmount;
	public String discountamount;
	public String discountid;
	public String totalfee;
}
