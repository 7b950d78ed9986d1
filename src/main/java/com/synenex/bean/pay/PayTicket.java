/*
 * A ticket usable on an order, read by Simple XML from a card element. Every field is optional and
 * kept as a String, including the face amount and the due figure. Missing elements therefore leave
 * nulls, and any arithmetic needs the caller to null-check and parse the text first. The setters
 * let code build or adjust a ticket without going through XML.
 */
package com.synenex.bean.pay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 可用于订单的票券
 */
@Root(name = "card")
public class PayTicket {
	// 票券号
	@Element(required = false)
	private String cardno;
	// 票券类型: A抵值券, B/C/D兑换券
	@Element(required = false)
	private String cardtype;
	// 适用版本(2D/3D)
	@Element(required = false)
	private String edition;
	// 面值(元)
	@Element(required = false)
	private String amount;
	// 使用后的优惠id
	@Element(required = false)
	private String discountid;
	// 使用后订单应付金额
	@Element(required = false)
	private String due;
	// 有效期至
	@Element(required = false)
	private String timeto;

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDiscountid() {
		return discountid;
	}

	public void setDiscountid(String discountid) {
		this.discountid = discountid;
	}

	/**
	 * Due after applying this ticket, held as text. It is null when the card element carried no
	 * due value, so parse it only after a null check.
	 */
	public String getDue() {
		return due;
	}

	public void setDue(String due) {
		this.due = due;
	}

	public String getTimeto() {
		return timeto;
	}

	public void setTimeto(String timeto) {
		this.timeto = timeto;
	}

	@Override
	public String toString() {
		return "[cardno=" + cardno + ",cardtype=" + cardtype + ",edition=" + edition + ",amount=" + amount
				+ ",discountid=" + discountid + ",due=" + due + ",timeto=" + timeto + "]";
	}
}
