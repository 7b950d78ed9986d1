/*
 * Base server response with a code, an error text, a single result object and a list of result
 * lists, with rules for judging success from the code.
 */
package com.synenex.bean.common;

import com.synenex.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回数据
 */
public class Feed implements Serializable {

  private static final long serialVersionUID = 3882593805010103829L;

  public String code;
  public String error;
  public Object object;

  private List objectList = new ArrayList();

  public List getObjectList() {
    // With exactly one list added, that inner list itself is returned. Otherwise the outer list of
    // lists is returned, including when it is empty.
    if (objectList.size() == 1) {
      return (List) objectList.get(0);
    }
    return objectList;
  }

  public void addObjectList(List sobjectList) {
    objectList.add(sobjectList);
  }

  public Object getResult() {
    return object;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  /**
   * 判断请求是否成功
   * 
   * @return
   */
  public boolean success() {
    // A blank code counts as success, as does "0000".
    return StringUtil.isBlank(this.code) || "0000".equalsIgnoreCase(this.code);
  }

  public void exeTimeExp() {
    // Code "20" replaces the error text with a message asking the user to set the device to
    // standard Beijing time.
    if (StringUtil.isNotBlank(this.code) && "20".equalsIgnoreCase(this.code)) {
      this.error = "您的时间设置有误，请更新为标准北京时间！";
    }
  }

}
