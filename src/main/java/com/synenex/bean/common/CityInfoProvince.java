/*
 * Simple reads a provinceInfo element into this class: the province name plus a required cityList
 * of cities.
 */
package com.synenex.bean.common;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 省份及其城市，CityInfoXML 的 provinceList 元素
 */
@Root(name = "provinceInfo")
public class CityInfoProvince {

  /**
   * This element is required, so a provinceInfo without provincename fails to parse.
   */
  @Element(name = "provincename")
  private String provincename;

  /**
   * Entries are read as CityInfoCity, whose root name is "province".
   */
  @ElementList(name = "cityList")
  private ArrayList<CityInfoCity> cityList;

  public String getProvincename() {
    return provincename;
  }

  public void setProvincename(String provincename) {
    this.provincename = provincename;
  }

  public ArrayList<CityInfoCity> getCityList() {
    return cityList;
  }

  public void setCityList(ArrayList<CityInfoCity> cityList) {
    this.cityList = cityList;
  }
}
