/*
 * Callback through which a row adapter reports the tapped checklist name.
 */
package com.bridabex.checklist.ui

interface ChecklistPerEmployeeAdapterCallback {
    fun checklistNameClicked(name: String)
}
