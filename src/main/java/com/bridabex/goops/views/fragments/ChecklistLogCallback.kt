/*
 * Declares one callback that receives a ChecklistLog to be logged.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.checklist.persistence.database.entity.ChecklistLog

interface ChecklistLogCallback {
    fun logLineChecklist(checklistLog: ChecklistLog)
}
