/*
 * Callback for a tap on an evidence row, passing that row's task report, which may be null.
 */
package com.bridabex.goops.checklist.views.inputEvidenceViews

import com.bridabex.checklist.persistence.database.viewmodels.TaskReport

interface InputEvidenceClickListener {
    fun onInputEvidenceClicked(taskReport: TaskReport?)
}
