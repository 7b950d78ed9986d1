/*
 * Carries a comment to submit: its related id, body, score and pictures, plus an Android Handler
 * and a message code.
 */
package com.synenex.bean.common;

import android.os.Handler;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment implements Serializable {
  public String TGA;
  public Long relatedid;
  public String body;
  public int score;
  public Handler handler;
  public int handlerMsgCode;
  public ArrayList<Picture> pictureList;
}
