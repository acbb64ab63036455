/*
 * Callback the checklist adapter uses to report a clicked name.
 */
package com.bridabex.goops.checklist.checklistPerEmployee

interface ChecklistPerEmployeeAdapterCallback {
    fun checklistNameClicked(name: String)
}
