/*
 * Error callback that logs one fixed message and drops the throwable.
 */
package com.bridabex.goops.switchingUsers

import android.util.Log

internal object MultipleClicksErrorHandler : (Throwable) -> Unit{
    override fun invoke(throwable: Throwable) {
        Log.e("error", "multiple clicks")
    }
}
