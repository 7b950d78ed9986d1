package com.synenex;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.synenex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "AS114";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "5.0";
}
