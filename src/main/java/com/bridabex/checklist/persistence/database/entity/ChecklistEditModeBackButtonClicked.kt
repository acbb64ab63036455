/*
 * Edit-mode back-click event carrying an optional follow-up callback, null by default.
 */
package com.bridabex.checklist.persistence.database.entity

class ChecklistEditModeBackButtonClicked(val nextAction: (() -> Unit)? = null)
