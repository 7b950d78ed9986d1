/*
 * A Picture with a layout slot added. Picture.createItem fills the slot and copies the picture
 * data into it.
 */
package com.synenex.bean.common;

/**
 * 相册或排版中的一张图片。The public x, y, width and height are its place in a layout; the picture's
 * own size stays in getWidth() and getHeight().
 */
public class ImageItem extends Picture {
  private static final long serialVersionUID = 1L;

  /** 相册中的图片id */
  private String pictureid;

  public int x;
  public int y;
  public int width;
  public int height;

  public void setPictureid(String pictureid) {
    this.pictureid = pictureid;
  }
}
