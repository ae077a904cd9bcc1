package com.melvanor.dunkallstar.apis;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.melvanor.dunkallstar.apis";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "onlineUnity";
  public static final String FLAVOR_type = "online";
  public static final String FLAVOR_plat = "unity";
}
