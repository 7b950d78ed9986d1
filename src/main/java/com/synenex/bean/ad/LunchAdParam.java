/*
 * Holds the city code for a lunch ad request, checks it and copies it into a request parameter
 * map.
 */
package com.synenex.bean.ad;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

public class LunchAdParam extends OpenApiBaseRequest implements OpenApiRequestInterface {
  
  /**
   * 城市
   */
  private String cityCode;

  /**
   * 获取城市
   * @return cityCode
   */
   public String getCityCode() { return cityCode; }

  /**
   * 设置城市
   * @param cityCode
   */
   public void setCityCode(String cityCode) { this.cityCode = cityCode; }
  

  @Override
  public void fill2Map(HashMap<String, String> param, boolean includEmptyAttr) {

    // The condition reduces to includEmptyAttr or a non-blank cityCode, so with includEmptyAttr
    // true a null cityCode is still put into the map as a null value.
    if (includEmptyAttr || (!includEmptyAttr && StringUtil.isNotBlank(this.cityCode))) {
      param.put("cityCode", this.cityCode);
    }
    
  }

  
  @Override
  public boolean validate() {
    
    boolean flag = true;

    // A blank city code is the only thing that makes validation fail.
    if (StringUtil.isBlank(this.cityCode)) {
      flag = false;
    }
    
    return flag;
  }

}
