/*
 * Handles any Throwable by writing one fixed error log line, ignoring its contents.
 */
package com.bridabex.goops.views.fragments

import android.util.Log

internal object BatchListErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Log.e("error","multiple clicks")
    }

}
