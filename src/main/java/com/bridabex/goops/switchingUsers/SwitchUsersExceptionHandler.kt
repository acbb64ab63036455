/*
 * Coroutine exception handler that only prints the stack trace of each exception it receives.
 */
package com.bridabex.goops.switchingUsers

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key parameter's type admits only CoroutineExceptionHandler.Key, so contexts find this
 * element as their handler.
 */
class SwitchUsersExceptionHandler (key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
