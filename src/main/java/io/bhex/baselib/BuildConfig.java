package io.bhex.baselib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "io.bhex.baselib";
  public static final String BUILD_TYPE = "release";
}
