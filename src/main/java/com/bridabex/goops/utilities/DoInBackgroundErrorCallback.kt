/*
 * Error consumer that prints the stack trace of any non-null throwable, then reports failure by
 * passing false to the optional callback.
 */
package com.bridabex.goops.utilities

import io.reactivex.functions.Consumer

internal class DoInBackgroundErrorCallback<T>(private val callback: ((isSuccess: Boolean) -> Unit)?):
    Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        if (error != null) {
            error.printStackTrace()
        }

        callback?.invoke(false)
    }
}
