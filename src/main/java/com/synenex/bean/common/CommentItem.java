/*
 * Describes one piece of comment content, typed as text, image or video, with picture and video
 * fields.
 */
package com.synenex.bean.common;

import java.io.Serializable;

public class CommentItem implements Serializable {

  private static final long serialVersionUID = -2503303572633917730L;
  public enum ItemType {
    TEXT, IMAGE, VIDEO;
  }

  public enum VedioType {
    GEWARA, YOUKU;
  }

  /**
   * type is one of TEXT, IMAGE or VIDEO.
   */
  public ItemType type;// 内容类型
  public String text;
  public Picture picture;
  public VedioType vedioType;// 视频类型
  public String vedioUrl;
  public String videotitle;
  public String videono;
}
