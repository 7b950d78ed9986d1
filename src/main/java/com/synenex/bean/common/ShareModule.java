/*
 * Holds the content for a share action: a title, image given by URL, path or Bitmap, body text,
 * link and two point values. It also has a WeiXinTpye setting and a redPack flag.
 */
package com.synenex.bean.common;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShareModule implements Serializable {

  private static final long serialVersionUID = 7832102410225648592L;
  public String title;
  public String imgUrl;
  public String imgPath;
  public String content;
  public String shareUrl;
  public String pointx;
  public String pointy;
  public Bitmap imgBm;
  /**
   * Defaults to 4 and is not set by any constructor.
   */
  public int WeiXinTpye = 4;
  public boolean redPack = false;

  public ShareModule() {

  }

  /**
   * Only this constructor sets the Bitmap and the share link.
   */
  public ShareModule(String title, String imgUrl, String imgPath, Bitmap imgBm, String content,
      String shareUrl) {
    this.title = title;
    this.imgPath = imgPath;
    this.imgUrl = imgUrl;
    this.content = content;
    this.imgBm = imgBm;
    this.shareUrl = shareUrl;
  }

  public ShareModule(String title, String imgUrl, String imgPath, String content) {
    this.title = title;
    this.imgPath = imgPath;
    this.imgUrl = imgUrl;
    this.content = content;
  }

  /**
   * Only this constructor sets pointx and pointy. The other fields not passed here stay null.
   */
  public ShareModule(String title, String imgUrl, String imgPath, String content, String pointx,
      String pointy) {
    this.title = title;
    this.imgPath = imgPath;
    this.imgUrl = imgUrl;
    this.content = content;
    this.pointx = pointx;
    this.pointy = pointy;
  }
}
