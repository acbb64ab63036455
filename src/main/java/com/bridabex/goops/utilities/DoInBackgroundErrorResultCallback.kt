/*
 * Error consumer that prints the stack trace of any non-null throwable, then reports failure to
 * the optional callback with false and a null result.
 */
package com.bridabex.goops.utilities

import io.reactivex.functions.Consumer

internal class DoInBackgroundErrorResultCallback<T>(private val callback: ((isSuccess: Boolean, result: T?) -> Unit)?):
    Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        if (error != null) {
            error.printStackTrace()
        }

        callback?.invoke(false, null)
    }
}
