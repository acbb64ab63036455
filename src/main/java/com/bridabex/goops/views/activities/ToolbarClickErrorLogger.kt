/*
 * Logs a fixed "multiple clicks" error and ignores the Throwable, so its details are not recorded.
 */
package com.bridabex.goops.views.activities

import android.util.Log

internal object ToolbarClickErrorLogger : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        Log.e("error", "multiple clicks")
    }
}
