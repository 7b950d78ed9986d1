/*
 * Holds one city's code, name, spelling and province. It derives and caches a sort index letter,
 * the first character of the name and initials, and orders and matches cities by these derived
 * values.
 */
package com.synenex.bean.common;

import com.synenex.util.StringUtil;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * 城市实体
 */
public class City implements Comparable<City>, Serializable {

  public static final String HOT_GROUP = "热门城市";
  /** 城市编码 */
  public String citycode = "";
  /** 城市名称 */
  public String cityname = "";
  /** 城市名称拼音 */
  public String shortname = "";
  /** 城市所在省、直辖市名称 */
  public String provincename = "";
  /** 城市名称首字 */
  private String firstName;
  /** 城市索引首字母 */
  private String firstCode;
  /** 城市名称拼音首字母编码 */
  private String initials;

  /**
   * 无参构造，给与默认值
   */
  public City() {

  }

  /**
   * 带参构造函数
   * 
   * @param citycode
   *          城市编码
   * @param cityname
   *          城市名称
   * @param provincename
   *          省（直辖市）名称
   * @param shortname
   *          城市名称拼音
   */
  public City(String citycode, String cityname, String provincename, String shortname) {
    this.citycode = citycode;
    this.cityname = cityname;
    this.shortname = shortname;
    this.provincename = provincename;
  }

  /**
   * 索引首字母
   * 
   * @param firstCode
   */
  public void setFirstCode(String firstCode) {
    this.firstCode = firstCode;
  }

  /**
   * 获取城市的索引拼音首字母，如果 是热门城市的 默认是 热门城市两个字，其他是拼音首字母大写
   * 
   * @return
   */
  public String getFirstCode() {
    // Computed on first call and kept. The hot-city province maps to HOT_GROUP, and otherwise the
    // first letter of the trimmed shortname is upper-cased, so " beijing" gives "B".
    if (firstCode == null) {

      if (HOT_GROUP.equals(provincename)) {
        firstCode = HOT_GROUP;
      } else {
        if (shortname == null || shortname.trim().length() == 0) {
          firstCode = "";
        } else {
          char c = shortname.trim().substring(0, 1).charAt(0);
          Pattern pattern = Pattern.compile("^[A-Za-z]+$");
          if (!pattern.matcher(c + "").matches()) {
            // A non-letter first character returns "" without caching, so this branch runs again
            // on every call.
            return "";
          } else {
            firstCode = ("" + c).toUpperCase();
          }
        }
      }

    }
    return firstCode;
  }

  public String getInitials() {

    if (initials == null) {

      // Computed once by StringUtil.getInitials from cityname and then reused.
      initials = StringUtil.getInitials(cityname);
    }
    return initials;
  }

  public String getFirstName() {
    if (firstName == null) {
      if (cityname == null || cityname.trim().length() == 0) {
        firstName = "";
      } else {
        // For example, a cityname of " ab" gives "a".
        firstName = cityname.trim().substring(0, 1);
      }
    }
    return firstName;
  }

  @Override
  public String toString() {
    return "City [citycode=" + citycode + ", cityname=" + cityname + ", provincename="
        + provincename + ", shortname=" + shortname + "]";
  }

  @Override
  public int compareTo(City another) {
    // Orders cities by their index letter ignoring case, so the hot-city group compares by its
    // text against single letters.
    return getFirstCode().compareToIgnoreCase(another.getFirstCode());
  }

  public boolean compareInitials(String city) {

    boolean result = false;
    if (city == null || city.trim().length() == 0) {
      return false;
    }
    String init = getInitials();
    // Only the shorter of the two strings is compared. For example, initials "BJ" and input "B"
    // match, while input "BX" fails at the second character.
    int length = init.length() < city.length() ? init.length() : city.length();

    for (int i = 0; i < length; i++) {
      // The comparison is case-sensitive.
      if (city.charAt(i) == init.charAt(i)) {
        result = true;
      } else {
        result = false;
        break;
      }

    }
    return result;
  }

}
