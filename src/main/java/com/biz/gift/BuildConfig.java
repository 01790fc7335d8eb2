package com.biz.gift;

/**
 * debug 模式
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.biz.gift";
  public static final String BUILD_TYPE = "debug";
}
