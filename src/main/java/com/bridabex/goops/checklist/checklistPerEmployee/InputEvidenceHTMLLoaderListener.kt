package com.bridabex.goops.checklist.checklistPerEmployee

import com.bridabex.checklist.persistence.database.viewmodels.TaskReport

interface InputEvidenceHTMLLoaderListener {
    fun loadHtmlForInputEvidence(taskReport: TaskReport?)
}
