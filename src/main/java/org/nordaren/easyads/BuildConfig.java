package org.nordaren.easyads;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "org.nordaren.easyads";
  public static final String BUILD_TYPE = "release";
  public static final String PANGLE_SDK_VERSION = "6.4.1.6";
  public static final String GDT_SDK_VERSION = "4.603.1473";
  public static final String BEIZI_FUSION_SDK_VERSION = "4.90.4.12";
  public static final String BAIDU_SDK_VERSION = "9.371";
  public static final String KS_SDK_VERSION = "3.3.69";
}
