/*
 * Maps the XML root element "data" returned after cancelling a voucher; its single "card" child is
 * read into a PayTicket.
 */
package com.synenex.bean.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * <derscription>取消代金券结果</derscription> 
 */
@Root(name = "data")
public class PayCancelTicketResult {
	/**
	 * Required by default, so a "data" element without "card" fails to deserialize.
	 */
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
		return "[payTicket=" + payTicket + "]"; 
	}
	
}
