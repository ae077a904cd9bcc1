package com.melvanor.dunkallstar.creator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.melvanor.dunkallstar";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "onlineUnity";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.5";
  // Field from product flavor: onlineUnity
  public static final String FLAVOR_type = "online";
  // Field from product flavor: onlineUnity
  public static final String FLAVOR_plat = "unity";
}
