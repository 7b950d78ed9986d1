/*
 * Holds the query for a paged card list: a tag, a card type, a member code, a start offset, a page
 * size and an optional discount id. validate requires all of these except the discount id, and
 * fill2Map writes each field to the parameter map as a string.
 */
package com.synenex.bean.charge;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 卡券列表查询参数
 *
 */
public class ChargeTicketListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {


  private String tag;
  private String cardtype;
  private String memberEncode;
  /**
   * Starts at 0, so a request that never calls setFrom still carries an offset and passes that
   * part of validate.
   */
  private Integer from = 0;
  private Integer maxnum;
  private String discountid;

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getCardtype() {
    return cardtype;
  }

  public void setCardtype(String cardtype) {
    this.cardtype = cardtype;
  }

  public String getMemberEncode() {
    return memberEncode;
  }

  public void setMemberEncode(String memberEncode) {
    this.memberEncode = memberEncode;
  }

  public Integer getFrom() {
    return from;
  }

  public void setFrom(Integer from) {
    this.from = from;
  }

  public Integer getMaxnum() {
    return maxnum;
  }

  public void setMaxnum(Integer maxnum) {
    this.maxnum = maxnum;
  }

  public void setDiscountid(String discountid) {
    this.discountid = discountid;
  }

  public String getDiscountid() {
    return discountid;
  }

  /**
   * discountid is not checked here, so it stays optional while the other five fields must be
   * non-blank.
   */
  @Override
  public boolean validate() {

    boolean flag = true;
    if (StringUtil.isBlank(this.tag)) {
      flag = false;
    }
    if (StringUtil.isBlank(this.cardtype)) {
      flag = false;
    }
    if (StringUtil.isBlank(this.memberEncode)) {
      flag = false;
    }
    // from and maxnum are Integer, so this check goes through a StringUtil.isBlank overload that
    // takes a non-String value.
    if (StringUtil.isBlank(this.from)) {
      flag = false;
    }
    if (StringUtil.isBlank(this.maxnum)) {
      flag = false;
    }
    return flag;
  }

  @Override
  public void fill2Map(HashMap<String, String> param, boolean includEmptyAttr) {

    if (includEmptyAttr || (!includEmptyAttr && StringUtil.isNotBlank(this.tag))) {
      param.put("tag", this.tag);
    }

    if (includEmptyAttr || (!includEmptyAttr && StringUtil.isNotBlank(this.cardtype))) {
      param.put("cardtype", this.cardtype);
    }

    if (includEmptyAttr || (!includEmptyAttr && StringUtil.isNotBlank(this.memberEncode))) {
      param.put("memberEncode", this.memberEncode);
    }

    // The Integer fields are turned into text with String.valueOf, so the default offset is sent
    // as "0". A null maxnum sent with includEmptyAttr true becomes "null".
    if (includEmptyAttr || (!includEmptyAttr && StringUtil.isNotBlank(this.from))) {
      param.put("from", String.valueOf(this.from));
    }

    if (includEmptyAttr || (!includEmptyAttr && StringUtil.isNotBlank(this.maxnum))) {
      param.put("maxnum", String.valueOf(this.maxnum));
    }

    // The discount id is sent only when it is non-blank or includEmptyAttr is true, even though
    // validate ignores it.
    if (includEmptyAttr || (!includEmptyAttr && StringUtil.isNotBlank(this.discountid))) {
      param.put("discountid", String.valueOf(this.discountid));
    }

  }
}
