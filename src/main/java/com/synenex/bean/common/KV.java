/*
 * An immutable pair of code and name; being Serializable, it can be passed on as a serialized
 * value.
 */
package com.synenex.bean.common;

import java.io.Serializable;

/**
 * 筛选项：code 为提交的值，name 为显示的名称
 */
public class KV implements Serializable {
  private static final long serialVersionUID = 1L;
  private String code;
  private String name;

  public KV(String code, String name) {
    this.code = code;
    this.name = name;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }
}
