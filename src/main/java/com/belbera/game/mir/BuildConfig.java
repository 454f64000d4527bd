package com.belbera.game.mir;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.belbera.game.mir";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "3.0";
  public static final int VERSION_CODE = 3;
}
