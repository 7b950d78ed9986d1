/*
 * Parses city XML with SAX into a CityFeed. startElement records which field tag is open and
 * clears the text buffer, characters accumulates text, and endElement stores the trimmed text into
 * the current City, or the feed adds the City when a city element closes.
 */
package com.synenex.bean.common;

import com.synenex.util.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CityHandler extends GewaraSAXHandler {

  /** 当前解析状态 */
  private int curState = 0;
  /** 返回结果实体 */
  private CityFeed mCityFeed;
  /** City实体 */
  private City mCity;
  /** 当前城市所属省、直辖市名称 */
  private String provincename;
  /**
   * Recreated at each start tag, so it holds only the text since the most recent opening element.
   */
  private StringBuffer sb = null;

  /** 城市省、直辖市节点 */
  private final int CITY_PROVINCENAME = 3;
  /** 城市编码标签 */
  private final int CITY_CITYCODE = 4;
  /** 城市名称标签 */
  private final int CITY_CITYNAME = 5;
  /** 城市拼音标签 */
  private final int CITY_SHORTNAME = 6;

  /**
   * 构造函数
   */
  public CityHandler() {
  }

  /**
   * 获取返回城市列表结果集
   */
  @Override
  public Feed getFeed() {
    return mCityFeed;
  }

  @Override
  public void startDocument() throws SAXException {
    // Resets both objects per document, so one handler can parse several documents in turn.
    mCity = new City();
    mCityFeed = new CityFeed();
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    sb = new StringBuffer();
    if ("provincename".equals(localName)) {

      // provincename is kept across city elements, so each city takes the most recent province
      // name seen before its closing tag.
      curState = CITY_PROVINCENAME;
    } else if ("city".equals(localName)) {
      mCity = new City();
    } else if ("cityname".equals(localName)) {
      curState = CITY_CITYNAME;
    } else if ("citycode".equals(localName)) {
      curState = CITY_CITYCODE;
    } else if ("shortname".equals(localName)) {
      curState = CITY_SHORTNAME;
    } else {
      curState = 0;
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    String s = new String(ch, start, length);
    // SAX may deliver one text node in several chunks, so text is appended instead of replaced.
    sb.append(s);
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    if ("city".equals(localName)) {
      // Cities with an empty field are silently rejected by addItem.
      mCity.provincename = provincename;
      mCityFeed.addItem(mCity);
    } else {
      switch (curState) {

      case CITY_PROVINCENAME:
        // All whitespace is stripped, not just the ends.
        provincename = StringUtil.trimAllWhitespace(sb.toString());
        break;
      case CITY_CITYCODE:
        mCity.citycode = StringUtil.trimAllWhitespace(sb.toString());
        break;
      case CITY_CITYNAME:
        mCity.cityname = StringUtil.trimAllWhitespace(sb.toString());
        break;
      case CITY_SHORTNAME:
        mCity.shortname = StringUtil.trimAllWhitespace(sb.toString());
        break;
      default:
        curState = 0;
        break;
      }
    }
  }
}
