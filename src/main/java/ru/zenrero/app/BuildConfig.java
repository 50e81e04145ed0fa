package ru.zenrero.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.zenrero.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "2.0";
  public static final String API_BASE_URL = "https://api.sample-host.example";
}
