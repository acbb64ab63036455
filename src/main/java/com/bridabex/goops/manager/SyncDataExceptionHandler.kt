/*
 * Handles uncaught coroutine exceptions from sync work. It prints the stack trace, records the
 * exception and a message in Crashlytics and ZYLog, and then sets the sync database error flag to
 * 1 in shared preferences, using the manager's context.
 */
package com.bridabex.goops.manager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Extending AbstractCoroutineContextElement under the CoroutineExceptionHandler key lets an
 * instance be added to a coroutine context as its exception handler.
 */
class SyncDataExceptionHandler(private val manager: PrintLabelsManager) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        exception.printStackTrace()
        val message = "Error while trying to save nome sync data exception: $exception"
        crashlytics.log(message)
        crashlytics.recordException(exception)
        exception.printStackTrace()
        ZYLog.log(message)

        AppSharedPreferences.getInstance(manager.context)
            .setSyncDbErrorMessage(1)
        exception.printStackTrace()
    }
}
