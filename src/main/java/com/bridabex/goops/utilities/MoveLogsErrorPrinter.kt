/*
 * A stateless error consumer that prints the stack trace of any throwable that is not null.
 */
package com.bridabex.goops.utilities

import io.reactivex.functions.Consumer

object MoveLogsErrorPrinter : Consumer<Throwable?> {
    override fun accept(error: Throwable?) {
        error?.printStackTrace()
    }
}
