/*
 * Server response carrying a message and a result string. Success depends only on result, not on
 * the inherited code.
 */
package com.synenex.bean.common;

import com.synenex.util.StringUtil;

/**
 *  通用返回类.
 *
 */
public class CommonResult extends Feed {

  private static final long serialVersionUID = 1L;

  /**
   * 响应内容
   */
public String msg;

  /**
   * 响应结果
   */
public String result;

  @Override
  public boolean success() {
    // Succeeds only when result equals "success" in any letter case. A null or blank result fails.
    return StringUtil.isNotBlank(this.result) && "success".equalsIgnoreCase(this.result);
  }
  
}
