package com.solmeno.id2ui.am;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solmeno.id2ui.am";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "id";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "1.1.31.0717";
}
