/*
 * Base layout for evidence input widgets. Each subclass builds its fields in setUpInputEvidence,
 * reports its required flag and entered text, and can be enabled or disabled. taskReport is shared
 * across subclasses.
 */
package com.bridabex.goops.checklist.views.inputEvidenceViews

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport

abstract class InputEvidenceView : LinearLayout {
    var taskReport: TaskReport? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * editTextValue defaults to empty, which means no saved value.
     */
    abstract fun setUpInputEvidence(
        evidenceTitle: String,
        editTextValue: String = "",
        isEvidenceRequired: Boolean
    )

    abstract fun getIsEvidenceRequired(): Boolean

    abstract fun getEvidenceInput(): String

    abstract fun enableDisableView(enable: Boolean)
}
