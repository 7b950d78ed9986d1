/*
 * Holds a card password and member code for a coin top-up request. It checks that both are present
 * and copies them into the request parameter map.
 */
package com.synenex.bean.charge;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 类名: ChargeWaBiParam.java 备注: 瓦币充值
 */
public class ChargeWaBiParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

  private String cardpass;
  private String memberEncode;

  public String getCardpass() {
    return cardpass;
  }

  public void setCardpass(String cardpass) {
    this.cardpass = cardpass;
  }

  public String getMemberEncode() {
    return memberEncode;
  }

  public void setMemberEncode(String memberEncode) {
    this.memberEncode = memberEncode;
  }
  
  /**
   * Both values must be non-blank, and every check runs before the result is returned.
   */
  @Override
  public boolean validate() {

    boolean flag = true;
    if (StringUtil.isBlank(this.cardpass)) {
      flag = false;
    }
    if (StringUtil.isBlank(this.memberEncode)) {
      flag = false;
    }
    return flag;
  }
  
  @Override
  public void fill2Map(HashMap<String, String> param, boolean includEmptyAttr) {


    // With includEmptyAttr true, a null cardpass is put as a null value.
    if (includEmptyAttr || (!includEmptyAttr && StringUtil.isNotBlank(this.cardpass))) {
      param.put("cardpass", this.cardpass);
    }
    if (includEmptyAttr || (!includEmptyAttr && StringUtil.isNotBlank(this.memberEncode))) {
      // String.valueOf makes a null memberEncode the text "null" when includEmptyAttr is true.
      param.put("memberEncode", String.valueOf(this.memberEncode));
    }

  }



}
