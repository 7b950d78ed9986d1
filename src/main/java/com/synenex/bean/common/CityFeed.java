/*
 * Collects parsed City entries with a running count. It adds a city only when its code, name,
 * province and shortname are all non-empty, and gives index and array access to the list.
 */
package com.synenex.bean.common;

import com.synenex.util.StringUtil;

import java.util.List;
import java.util.Vector;

/**
 * Class Name: CityFeed Description: 城市列表
 *
 */
public class CityFeed extends Feed {

  private static final long serialVersionUID = 1L;

  /** 城市列表 */
  private List<City> cityList;

  /** 城市记录数 */
  private int cityCount;

  /**
   * 构造方法，设置默认值城市列表为空，城市数为0
   */
  public CityFeed() {
    // The count starts at 0 with an empty list, so callers get an empty list rather than null
    // before any add.
    this.cityCount = 0;
    this.cityList = new Vector<City>(0);
  }

  /**
   * Description: 获取城市列表方法
   * 
   * @return List<City>
   */
  public List<City> getCityList() {
    return this.cityList;
  }

  /**
   * 获取城市列表
   * 
   * @return City[]
   */
  public City[] getCityListArray() {
    City citys[] = null;
    // An empty list gives null, not a zero-length array.
    if (this.cityList == null || this.cityList.size() == 0) {
      return null;
    } else {
      int SIZE = this.cityList.size();
      citys = new City[SIZE];
      for (int i = 0; i < SIZE; i++) {
        citys[i] = this.cityList.get(i);
      }
    }
    return citys;
  }

  /**
   * Description: 添加一个城市实体到城市列表中，如果城市信息有空字段则不添加并返回0，否则返回当前城市列表的记录数
   * 
   * @param city
   *          城市
   * @return int
   */
  public int addItem(City city) {
    int result = 0;
    if (city != null) {
      if (StringUtil.isEmpty(city.citycode)) {

        return 0;
      }

      if (StringUtil.isEmpty(city.cityname)) {

        return 0;
      }

      if (StringUtil.isEmpty(city.provincename)) {

        return 0;
      }

      if (StringUtil.isEmpty(city.shortname)) {

        return 0;
      }

    }
    this.cityList.add(city);
    // cityCount counts only additions made here, not items added directly to the list from
    // getCityList.
    this.cityCount++;
    result = this.cityCount;
    return result;
  }

  /**
   * Description: 获取指定位置的城市
   * 
   * @param location
   *          城市列表中的位置
   * @return City
   */
  public City getCity(int location) {
    // Throws IndexOutOfBoundsException outside 0 to size minus 1, as List.get does.
    return this.cityList.get(location);
  }

  /**
   * Description: 获取城市列表的记录数
   * 
   * @return int
   */
  public int getCityCount() {
    return this.cityCount;
  }

}
