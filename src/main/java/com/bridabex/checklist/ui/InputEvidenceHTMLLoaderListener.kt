/*
 * Callback that takes a nullable task report for loading input-evidence HTML.
 */
package com.bridabex.checklist.ui

import com.bridabex.checklist.persistence.database.viewmodels.TaskReport

interface InputEvidenceHTMLLoaderListener {
    fun loadHtmlForInputEvidence(taskReport: TaskReport?)
}
