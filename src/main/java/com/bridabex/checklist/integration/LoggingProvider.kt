/*
 * Declares logging entry points for plain messages, lines with screen context, and whole
 * ChecklistLog records.
 */
package com.bridabex.checklist.integration

import com.bridabex.checklist.persistence.database.entity.ChecklistLog

interface LoggingProvider {

    fun log(message: String)
    fun logLine(initialMessage: String, screenName: String, additionalInfo: String)
    fun logLineChecklist(checklistLog: ChecklistLog)
}
