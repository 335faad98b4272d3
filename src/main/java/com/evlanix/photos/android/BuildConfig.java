package com.evlanix.photos.android;

/**
 * The build's constants, as the Android build generates them for this application (the legacy module has its own).
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evlanix.photos.android";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.18";
  public static final int VERSION_CODE = 22;
  public static final boolean firebaseAnalyticsEnabled = true;
  public static final boolean qaTesting = false;
}
