/*
 * Abstract SAX handler base. Subclasses parse a response and expose the result through getFeed.
 */
package com.synenex.bean.common;

import org.xml.sax.helpers.DefaultHandler;

/**
 * 自定义的SAX解析基类.
 */
public abstract class GewaraSAXHandler extends DefaultHandler {

  /** 获取返回数据 ，-1：code,-2:error */
  public static final int DATA_CODE = -1;
  /**
   * Marker values for reading back the response code (-1) or error (-2).
   */
  public static final int DATA_ERROR = -2;

  /**
   * 获取返回的结果集.
   * 
   * @return
   */

  public abstract Feed getFeed();
}
