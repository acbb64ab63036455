/*
 * Edit-mode cancel-click event with an optional follow-up callback, null by default.
 */
package com.bridabex.checklist.persistence.database.entity

class ChecklistEditModeCancelClicked(val nextAction: (() -> Unit)? = null)
