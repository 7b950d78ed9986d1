/*
 * Holds the paging query for a picture list: a tag, a related id, a start offset and a page size.
 * validate requires all four, and fill2Map writes each one as text into the request parameter map.
 */
package com.synenex.bean.common;

import com.synenex.core.openapi.OpenApiBaseRequest;
import com.synenex.core.openapi.OpenApiRequestInterface;
import com.synenex.util.StringUtil;

import java.util.HashMap;

/**
 * Class Name: PictureListParam Description: 图片列表请求参数
 * 
 */
public class PictureListParam extends OpenApiBaseRequest implements OpenApiRequestInterface {

  private String tag;
  private Long relatedid;
  /**
   * Defaults to 0, so the offset is present and sent as "0" unless it is changed.
   */
  private Integer from = 0;
  private Integer maxnum;

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public Long getRelatedid() {
    return relatedid;
  }

  public void setRelatedid(Long relatedid) {
    this.relatedid = relatedid;
  }

  public Integer getFrom() {
    return from;
  }

  public void setFrom(Integer from) {
    this.from = from;
  }

  public Integer getMaxnum() {
    return maxnum;
  }

  public void setMaxnum(Integer maxnum) {
    this.maxnum = maxnum;
  }

  @Override
  public boolean validate() {
    boolean flag = true;
    if (StringUtil.isBlank(this.tag)) {
      flag = false;
    }
    // relatedid, from and maxnum are not Strings, so these checks use a StringUtil.isBlank
    // overload that takes a non-String value.
    if (StringUtil.isBlank(this.relatedid)) {
      flag = false;
    }
    if (StringUtil.isBlank(this.from)) {
      flag = false;
    }
    if (StringUtil.isBlank(this.maxnum)) {
      flag = false;
    }
    return flag;
  }

  @Override
  public void fill2Map(HashMap<String, String> param, boolean includeEmptyAttr) {

    // With includeEmptyAttr false, a field is written only when non-blank. With it true, every
    // field is written, a null tag as null and a null number as "null".
    if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.tag))) {
      param.put("tag", this.tag);
    }

    if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.relatedid))) {
      // String.valueOf turns the Long into its decimal text, so 42 becomes "42".
      param.put("relatedid", String.valueOf(this.relatedid));
    }

    if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.from))) {
      param.put("from", String.valueOf(this.from));
    }

    if (includeEmptyAttr || (!includeEmptyAttr && StringUtil.isNotBlank(this.maxnum))) {
      param.put("maxnum", String.valueOf(this.maxnum));
    }
  }
}
