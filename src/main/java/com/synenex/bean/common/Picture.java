/*
 * Describes one picture for XML parsing and local gallery use. Simple maps the url, width and
 * height from picture elements, while the selection flag and thumbnail path are set only by local
 * code. createItem copies all of this into an ImageItem with a layout position.
 */
package com.synenex.bean.common;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 图片：地址和原图尺寸。A size of 200x200 means not measured yet.
 */
@Root(name = "picture")
public class Picture implements Serializable {
  private static final long serialVersionUID = 1L;

  @Element(required = false)
  private String pictureUrl;

  /**
   * When the XML omits the size, the 200 default stays.
   */
  @Element(required = false)
  private int width = 200;

  @Element(required = false)
  private int height = 200;

  /** 是否被选中，本地使用 */
  private boolean selected;

  /** 缩略图地址，本地相册使用 */
  private String thumbnailPath;

  public String getPictureUrl() {
    return pictureUrl;
  }

  public void setPictureUrl(String pictureUrl) {
    this.pictureUrl = pictureUrl;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String getThumbnailPath() {
    return thumbnailPath;
  }

  public void setThumbnailPath(String thumbnailPath) {
    this.thumbnailPath = thumbnailPath;
  }

  /**
   * 复制为一个放在 (x, y)、大小为 width x height 的 ImageItem，用于图片排版和动画
   */
  public ImageItem createItem(int width, int height, int x, int y) {
    // The copy's inherited width and height keep this picture's own size, while the public fields
    // take the requested slot. For example, createItem(100, 80, 10, 20) on a 640x480 picture gives
    // getWidth() 640 and item.width 100.
    ImageItem item = new ImageItem();
    item.setPictureUrl(pictureUrl);
    item.setWidth(this.width);
    item.setHeight(this.height);
    item.setSelected(selected);
    item.setThumbnailPath(thumbnailPath);
    item.x = x;
    item.y = y;
    item.width = width;
    item.height = height;
    return item;
  }
}
