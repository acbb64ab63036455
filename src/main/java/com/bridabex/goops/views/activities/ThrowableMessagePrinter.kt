/*
 * Prints the error's localized message to stdout; a null error prints "null".
 */
package com.bridabex.goops.views.activities

internal object ThrowableMessagePrinter : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        println(error?.localizedMessage)
    }
}
