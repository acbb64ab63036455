package com.bridabex.goops;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.bridabex.goops";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "accuops";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.bridabex.goops";
  // Field from product flavor: accuops
  public static final String BUILD_ENVIRONMENT = "Development";
}
