package com.obdenix.sirm.msirm.client.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.buyforyou.fund";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wdl_pro";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "2.0.14";
  public static final boolean needCheckSecurity = false;
  public static final boolean needCheckSignificationKey = true;
  public static final String MI_APP_ID = "";
  public static final String MI_APP_KEY = "";
}
