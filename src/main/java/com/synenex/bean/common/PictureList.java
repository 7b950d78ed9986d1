/*
 * Maps a "data" XML element holding a required pictureList of Picture entries.
 */
package com.synenex.bean.common;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "data")
public class PictureList {

  @ElementList(name = "pictureList")
  private ArrayList<Picture> list;

  public ArrayList<Picture> getList() {
    return list;
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("[");
    buf.append("list=").append(this.list);
    buf.append("]");
    return buf.toString();
  }
}
