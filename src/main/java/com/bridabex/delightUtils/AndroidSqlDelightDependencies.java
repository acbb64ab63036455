package com.bridabex.delightUtils;

import android.content.Context;

/**
 * Holds the application context that platformSqlDriver opens the SQLDelight databases with. The
 * application sets it at start (Java assigns the field, Kotlin calls setContext) before the first
 * database is opened.
 */
public class AndroidSqlDelightDependencies {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AndroidSqlDelightDependencies.context = context;
    }
}
