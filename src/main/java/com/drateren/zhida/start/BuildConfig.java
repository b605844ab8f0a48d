package com.drateren.zhida.start;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.nh.mtrader.start";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "nh_flavor";
  public static final int VERSION_CODE = 1300;
  public static final String VERSION_NAME = "1.0";
}
