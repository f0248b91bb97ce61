package org.garranix.garranix;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.androidapks.tekken5";
  public static final String BUILD_TYPE = "optimized";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.0.0";
}
