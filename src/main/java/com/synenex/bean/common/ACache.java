/*
 * Stores serializable objects on disk with an expiry, one file per key. put writes the expiry time
 * and then the object, and getAsObject reads them in that same order. get creates the directory
 * and returns an instance. Errors are printed and swallowed, so callers see only null or a missing
 * entry.
 */
package com.synenex.bean.common;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：每个 key 一个文件，保存到期时间和序列化的对象，放在应用缓存目录的 ACache 下。
 */
public class ACache {
  private static final String CACHE_DIR = "ACache";
  private final File dir;

  private ACache(File dir) {
    this.dir = dir;
  }

  public static ACache get(Context context) {
    File dir = new File(context.getCacheDir(), CACHE_DIR);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    return new ACache(dir);
  }

  private File getFile(String key) {
    // The file name is the decimal text of the key's hashCode, so a null key throws here.
    return new File(dir, String.valueOf(key.hashCode()));
  }

  /**
   * 保存对象，saveTime 秒后过期
   */
  public void put(String key, Serializable value, int saveTime) {
    ObjectOutputStream out = null;
    try {
      out = new ObjectOutputStream(new FileOutputStream(getFile(key)));
      // The expiry is an absolute time in milliseconds: saveTime 60 at time T stores T + 60000.
      // The long multiply keeps a large second count from overflowing int.
      out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
      out.writeObject(value);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      close(out);
    }
  }

  /**
   * 读取对象
   * Null when there is none, or it has expired (its file is then removed) or cannot be read.
   */
  public Object getAsObject(String key) {
    File file = getFile(key);
    if (!file.exists()) {
      return null;
    }
    ObjectInputStream in = null;
    try {
      in = new ObjectInputStream(new FileInputStream(file));
      // The stream is closed before delete because the file is still open; setting in to null
      // keeps the finally block from closing it again.
      if (System.currentTimeMillis() > in.readLong()) {
        in.close();
        in = null;
        file.delete();
        return null;
      }
      return in.readObject();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      close(in);
    }
  }

  private static void close(Closeable stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
