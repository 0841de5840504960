package com.drarenex.stickit;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.drarenex.stickit";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.12.8";
  public static final int VERSION_CODE = 177;
}
