/*
 * Maps a "data" XML element holding a list of card details and a list of PaySPCode entries. Both
 * lists are optional, so a missing list leaves its field null.
 */
package com.synenex.bean.charge;

import com.synenex.bean.pay.PaySPCode;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "data")
public class ChargeTicketListResult {

  @ElementList(required = false)
  private ArrayList<ChargeTicketDetail> cardList;
  @ElementList(required = false)
  private ArrayList<PaySPCode> spcodeList;

  /**
   * @return cardList
   */
  public ArrayList<ChargeTicketDetail> getCardList() {
    return cardList;
  }

  /**
   * @param cardList
   *          要设置的 cardList
   */
  public void setCardList(ArrayList<ChargeTicketDetail> cardList) {
    this.cardList = cardList;
  }

  /**
   * @return spcodeList
   */
  public ArrayList<PaySPCode> getspcodeList() {
    return spcodeList;
  }

  /**
   * @param spcodeList
   *          要设置的 spcodeList
   */
  public void setspcodeList(ArrayList<PaySPCode> spcodeList) {
    this.spcodeList = spcodeList;
  }

  /**
   * Returns null for both a missing and an empty card list, so callers need only a single null
   * check, unlike getCardList.
   */
  public ArrayList<ChargeTicketDetail> getList() {
    if (this.cardList != null && this.cardList.size() > 0) {
      return this.cardList;
    }
    return null;
  }
  /**
   * Same null-for-empty rule as getList. It differs from getspcodeList only in letter case and in
   * this empty check.
   */
  public ArrayList<PaySPCode> getSpcodeList() {
    if (this.spcodeList != null && this.spcodeList.size() > 0) {
        return this.spcodeList;
      }
      return null;
  }

  @Override
  public String toString() {
    // Entries are joined with no separator, giving for example "[cardList=[...]spcodeList=null]".
    StringBuffer buf = new StringBuffer();
    buf.append("[");
    buf.append("cardList=").append(this.cardList);
    buf.append("spcodeList=").append(this.spcodeList);
    buf.append("]");
    return buf.toString();
  }
}
