/*
 * Maps one city inside a province element, with four required child elements. shortname is read
 * into pinYin and py into shortPinYin.
 */
package com.synenex.bean.common;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "province")
public class CityInfoCity {

  @Element(name = "citycode")
  private String citycode;

  @Element(name = "cityname")
  private String cityname;

  @Element(name = "shortname")
  private String pinYin;

  @Element(name = "py")
  private String shortPinYin;

  public String getShortPinYin() {
    return shortPinYin;
  }

  public void setShortPinYin(String shortPinYin) {
    this.shortPinYin = shortPinYin;
  }

  public String getCitycode() {
    return citycode;
  }

  public void setCitycode(String citycode) {
    this.citycode = citycode;
  }

  public String getCityname() {
    return cityname;
  }

  public void setCityname(String cityname) {
    this.cityname = cityname;
  }

  public String getPinYin() {
    return pinYin;
  }

  public void setPinYin(String pinYin) {
    this.pinYin = pinYin;
  }
}
