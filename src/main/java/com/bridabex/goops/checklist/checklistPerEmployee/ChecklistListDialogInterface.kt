/*
 * Callback that receives the checklist name picked in the dialog.
 */
package com.bridabex.goops.checklist.checklistPerEmployee

interface ChecklistListDialogInterface {
    fun checklistListNameClicked(name: String)
}
