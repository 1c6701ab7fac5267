package com.jaltatix;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telesurptt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Telesur";
  public static final int VERSION_CODE = 977;
  public static final String VERSION_NAME = "9.7.7";
  public static final Integer VersionType = 434;
  public static final Integer ChildVersionType = 0;
  public static final Boolean IsCN = true;
}
