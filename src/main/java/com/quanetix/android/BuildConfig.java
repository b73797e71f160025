package com.quanetix.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quanetix.android.ubnc2l";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nursing_central";
  public static final int VERSION_CODE = 2824;
  public static final String VERSION_NAME = "2.8.24";
}
