/*
 * Coroutine exception handler that only prints each uncaught exception's stack trace, registered
 * under whatever key the caller supplies.
 */
package com.bridabex.goops.manager

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ExceptionPrintingHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }

}
