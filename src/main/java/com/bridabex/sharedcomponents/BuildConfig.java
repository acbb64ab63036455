package com.bridabex.sharedcomponents;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
