/*
 * Routes the checklist module's logging calls to the host app's loggers. Plain and structured
 * lines go to ZYLog, and checklist log entities go through Utilities.logLineChecklist, with no
 * filtering or formatting added here.
 */
package com.bridabex.goops.checklist.integration

import com.bridabex.checklist.integration.LoggingProvider
import com.bridabex.checklist.persistence.database.entity.ChecklistLog
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities

class ChecklistLoggingProvider: LoggingProvider {
    override fun log(message: String) {
        ZYLog.log(message)
    }
    override fun logLine(
        initialMessage: String,
        screenName: String,
        additionalInfo: String
    ) {
        ZYLog.logLine(initialMessage, screenName, additionalInfo)
    }
    override fun logLineChecklist(
        checklistLog: ChecklistLog
    ) {
        Utilities.logLineChecklist(checklistLog)
    }

}
