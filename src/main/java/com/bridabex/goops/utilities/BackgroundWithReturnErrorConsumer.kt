/*
 * Error consumer that prints the stack trace of any non-null throwable it receives and takes no
 * other action.
 */
package com.bridabex.goops.utilities

import io.reactivex.functions.Consumer

internal object BackgroundWithReturnErrorConsumer: Consumer<Throwable> {
    override fun accept(error: Throwable?) {
        if (error != null) {
            error.printStackTrace()
        }
    }
}
