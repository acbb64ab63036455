/*
 * Callback for a tap on an input evidence view's layout, passing its task report.
 */
package com.bridabex.checklist.ui.views.inputEvidenceViews

import com.bridabex.checklist.persistence.database.viewmodels.TaskReport

interface InputEvidenceClickListener{
    fun onInputEvidenceClicked(taskReport: TaskReport?)
}
