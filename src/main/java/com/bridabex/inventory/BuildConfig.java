package com.bridabex.inventory;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
