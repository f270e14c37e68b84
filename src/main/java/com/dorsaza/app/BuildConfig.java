package com.dorsaza.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.mytopcard";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "myTopCard";
  public static final int VERSION_CODE = 89;
  public static final String VERSION_NAME = "2.0.0";
  public static final boolean isBanki = false;
  public static final boolean isUsingIPGforMobileCharge = false;
  public static final String BaseAddress = "http://203.0.113.10:2037/club_v1.asmx";
}
