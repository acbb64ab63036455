package com.bridabex.appupdate;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
