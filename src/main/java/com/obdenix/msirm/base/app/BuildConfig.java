package com.obdenix.msirm.base.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated Use {@code com.obdenix.msirm.base.app.BuildConfig.LIBRARY_PACKAGE_NAME} instead.
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.obdenix.msirm.base.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "type";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String LIBRARY_PACKAGE_NAME = "com.obdenix.msirm.base.app";
}
