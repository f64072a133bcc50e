package com.telnotix.zeju;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.telnotix.zeju";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "2.2.2";
  public static final String SHANYAN_ID = "YOUR_SHANYAN_ID";
}
