package com.bridabex.checklist.ui.views.inputEvidenceViews

import android.content.Context
import android.widget.LinearLayout
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import org.threeten.bp.LocalDate

/**
 * Base for evidence input rows; subclasses must set taskReport before using it.
 */
abstract class InputEvidenceView(context: Context?): LinearLayout(context) {
    lateinit var taskReport: TaskReport
    /**
     * Called to fill the row; an empty editTextValue means nothing has been entered yet.
     */
    abstract fun setUpInputEvidence(evidenceTitle: String, editTextValue: String = "", isEvidenceRequired: Boolean, currentSelectedDate: LocalDate? = null)
    abstract fun getIsEvidenceRequired(): Boolean
    /**
     * Returns the entered value as text, or an empty string when nothing is entered.
     */
    abstract fun getEvidenceInput(): String
    abstract fun enableDisableView(enable: Boolean)

    // Date the checklist is shown for; the date-time picker only opens when it is today
    protected var currentDate: LocalDate? = null
}
