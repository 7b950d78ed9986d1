/*
 * Builds compound cache keys by joining a base key and a suffix with an underscore.
 */
package com.synenex.bean.common;

import com.synenex.util.StringUtil;

public class CacheKeyHelper {
  private static final String SERPRATOR = "_";
  public static final String CITY_LIST = "CITY_LIST";
  
  /**
   * 拼接缓存key, cacheKey为空时返回null.
   */
  public static String appendKey(String cacheKey, String appendKey) {
    // A blank base key yields null instead of a key like "_x".
    if(StringUtil.isBlank(cacheKey)) {
      return null;
    }
    
    StringBuilder sb = new StringBuilder();
    // For example, CITY_LIST and "abc" give "CITY_LIST_abc". A null suffix is appended as the text
    // "null".
    sb.append(cacheKey).append(SERPRATOR).append(appendKey);
    
    return sb.toString();
  }
}
