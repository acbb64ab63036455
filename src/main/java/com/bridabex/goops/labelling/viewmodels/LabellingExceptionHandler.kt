/*
 * Prints an uncaught coroutine exception and its suppressed exceptions to standard output instead
 * of rethrowing it.
 */
package com.bridabex.goops.labelling.viewmodels

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The element is registered under whatever key the caller passes, and coroutines look the handler
 * up by CoroutineExceptionHandler.Key.
 */
class LabellingExceptionHandler(key: CoroutineExceptionHandler.Key)  : AbstractCoroutineContextElement(key), CoroutineExceptionHandler  {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        println("Caught ${exception.toString()} with suppressed ${exception.suppressed.contentToString()}")
    }

}
