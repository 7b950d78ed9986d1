/*
 * Holds a card password and member code for a card-binding request. validate reports whether both
 * values are present, and fill2Map copies them into the request parameter map.
 */
package com.synenex.bean.charge;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * 类名: ChargeBindTicketParam.java 备注: 绑定卡券
 */
public class ChargeBindTicketParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

  private String cardPass;
  private String memberEncode;
  
  public String getCardPass() {
    return cardPass;
  }

  public void setCardPass(String cardPass) {
    this.cardPass = cardPass;
  }

  public String getMemberEncode() {
    return memberEncode;
  }

  public void setMemberEncode(String memberEncode) {
    this.memberEncode = memberEncode;
  }

  /**
   * Checks every field before returning, so the result is false when either value is blank.
   */
  @Override
  public boolean validate() {
    
    boolean flag = true;
    if (StringUtil.isBlank(this.cardPass)) {
      flag = false;
    }
    if (StringUtil.isBlank(this.memberEncode)) {
      flag = false;
    }
    return flag;
  }
  
  @Override
  public void fill2Map(HashMap<String, String> param, boolean includEmptyAttr) {


    // With includEmptyAttr true, a null cardPass is put as a null value.
    if (includEmptyAttr || (!includEmptyAttr && StringUtil.isNotBlank(this.cardPass))) {
      param.put("cardPass", this.cardPass);
    }
    if (includEmptyAttr || (!includEmptyAttr && StringUtil.isNotBlank(this.memberEncode))) {
      // String.valueOf turns a null memberEncode into the text "null" when includEmptyAttr is
      // true, unlike cardPass, which stays null.
      param.put("memberEncode", String.valueOf(this.memberEncode));
    }

    
  }
  
}
