/*
 * An RxJava error consumer that logs a fixed debug message, ignores the throwable, and reports
 * false to the optional callback.
 */
package com.bridabex.goops.utilities

import android.util.Log

import io.reactivex.functions.Consumer

class MoveLogsErrorConsumer(private val callback: ((Boolean) -> Unit)?) : Consumer<Throwable?> {
    override fun accept(it: Throwable?) {
        Log.d("ZyLogs-Logging", "Error moving files from internal storage to external storage")
        callback?.invoke(false)
    }
}
