/*
 * Prints the exception's stack trace, then logs a fixed message; logging is skipped when the
 * module instance or its logging provider is null.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.ChecklistModule

internal class NomeSyncEmailErrorHandler : Function1<Exception, Unit> {
    override fun invoke(exception: Exception) {
        exception.printStackTrace()
        ChecklistModule.getInstance()?.loggingProvider?.log(
            "Error in sending email in case of Nome Checklist Sync exception"
        )
    }
}
