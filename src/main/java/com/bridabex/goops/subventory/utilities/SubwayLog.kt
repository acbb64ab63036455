/*
 * Gates logcat output behind per-level flags and writes everything under one fixed tag.
 * refreshLevel sets which of i, e and v print, and the init block opens every level at
 * Log.VERBOSE. When no arguments are passed, the text is logged as given, so a % sign in it is not
 * read as a format specifier.
 */
package com.bridabex.goops.subventory.utilities

import android.util.Log

object SubwayLog {
    private var ERROR = false
    private var WARNING = false;
    private var INFO = false;
    private var VERBOSE = false;

    init {
        SubwayLog.refreshLevel(Log.VERBOSE);
    }

    /**
     * Android levels rise from VERBOSE (2) to ERROR (6), so a level of Log.WARN (5) turns ERROR
     * and WARNING on and INFO and VERBOSE off.
     */
    fun refreshLevel(loggingLevel: Int) {
        ERROR = loggingLevel <= Log.ERROR
        WARNING = loggingLevel <= Log.WARN
        INFO = loggingLevel <= Log.INFO
        VERBOSE = loggingLevel <= Log.VERBOSE
    }

    @JvmStatic
    fun i(stringFormat: String, vararg args: Any?) {
        if (INFO) {
            if (args.isNotEmpty()) {
                val s = String.format(stringFormat, *args)
                Log.i("com.bridabex.ops",s)
            } else {
                Log.i("com.bridabex.ops", stringFormat)
            }
        }
    }

    @JvmStatic
    fun e(stringFormat: String, vararg args: Any?) {
        if (ERROR) {
            if (args.isNotEmpty()) {
                val s = String.format(stringFormat, *args)
                Log.e("com.bridabex.ops",s)
            } else {
                Log.e("com.bridabex.ops", stringFormat)
            }
        }
    }

    @JvmStatic
    fun v(stringFormat: String, vararg args: Any?) {
        if (VERBOSE) {
            if (args.isNotEmpty()) {
                val s = String.format(stringFormat, *args)
                Log.v("com.bridabex.ops",s)
            } else {
                Log.v("com.bridabex.ops", stringFormat)
            }
        }
    }
}
