/*
 * Callback that receives the checklist name chosen from a list dialog.
 */
package com.bridabex.checklist.ui

interface ChecklistListDialogInterface {
    fun checklistListNameClicked(name: String)
}
