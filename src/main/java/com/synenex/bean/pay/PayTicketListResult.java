/*
 * Wraps the data element of a response that lists available discounts. The list is read from the
 * optional cardList element, so ticketList stays null when that element is absent.
 */
package com.synenex.bean.pay;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 可用的支付优惠列表
 */
@Root(name = "data")
public class PayTicketListResult {

	// 可用的优惠列表
	@ElementList(name = "cardList", required = false)
	public ArrayList<PayTicket> ticketList;

	public ArrayList<PayTicket> getTicketList() {
		return ticketList;
	}

	public void setTicketList(ArrayList<PayTicket> ticketList) {
		this.ticketList = ticketList;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		buf.append("ticketList=").append(ticketList);
		buf.append("]");
		return buf.toString();
	}
}
