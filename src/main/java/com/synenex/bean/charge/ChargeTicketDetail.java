/*
 * Simple XML maps one card element of a ticket reply onto this bean. Card number and amount must
 * be present; the validity bounds may be absent and then stay null.
 */
package com.synenex.bean.charge;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 票券信息
 */
@Root(name = "card")
public class ChargeTicketDetail {
  // 票券号
  @Element
  private String cardno;
  // 面值(元)
  @Element
  private Integer amount;
  // 有效期起
  @Element(required = false)
  private String starttime;
  // 有效期止
  @Element(required = false)
  private String endtime;

  public String getCardno() {
    return cardno;
  }

  public void setCardno(String cardno) {
    this.cardno = cardno;
  }

  public Integer getAmount() {
    return amount;
  }

  public void setAmount(Integer amount) {
    this.amount = amount;
  }

  public String getStarttime() {
    return starttime;
  }

  public void setStarttime(String starttime) {
    this.starttime = starttime;
  }

  public String getEndtime() {
    return endtime;
  }

  public void setEndtime(String endtime) {
    this.endtime = endtime;
  }

  @Override
  public String toString() {
    // Absent fields print as null in this bracketed form.
    return "[cardno=" + cardno + ",amount=" + amount + ",starttime=" + starttime + ",endtime=" + endtime + "]";
  }
}
