package com.galrarel.epapers;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galrarel.epapers";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "armv64";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "1.00";
}
