package com.yk.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.yk.common";
  public static final String BUILD_TYPE = "release";
}
