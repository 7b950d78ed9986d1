/*
 * Maps a "data" XML element to a list of CityInfoProvince entries. The list element is required by
 * default in Simple XML.
 */
package com.synenex.bean.common;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "data")
public class CityInfoXML {

  @ElementList
  private ArrayList<CityInfoProvince> provinceList;

  public ArrayList<CityInfoProvince> getProvinceList() {
    return provinceList;
  }

  public void setProvinceList(ArrayList<CityInfoProvince> provinceList) {
    this.provinceList = provinceList;
  }

}
