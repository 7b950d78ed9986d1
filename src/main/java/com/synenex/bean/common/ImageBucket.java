package com.synenex.bean.common;

import java.util.List;

/**
 * 
 *         图集
 */
public class ImageBucket {
  /**
   * 图片数目
   */
  public int count = 0;

  /**
   * 图集名字
   */
  public String bucketName;

  /**
   * 图片列表
   */
  public List<ImageItem> imageList;
}
