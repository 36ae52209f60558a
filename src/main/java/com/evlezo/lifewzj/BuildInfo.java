/*
 * Compile-time constants for a release build: application id, build type, distribution channel,
 * version code and name, with the debug and logging switches both off.
 */
package com.evlezo.lifewzj;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evlezo.lifewzj";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "yingyongbao";
  public static final int VERSION_CODE = 20170215;
  public static final String VERSION_NAME = "2.1.0";
  public static final boolean ENABLE_LOG = false;
}
