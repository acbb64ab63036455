/*
 * Error consumer for RxJava streams that prints the stack trace of any non-null throwable and does
 * nothing else.
 */
package com.bridabex.goops.utilities

import io.reactivex.functions.Consumer

internal object BackgroundErrorConsumer: Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        if (error != null) {
            error.printStackTrace()
        }
    }
}
