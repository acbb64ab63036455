/*
 * Shows a tappable date-time field for one task report's evidence and keeps the chosen value as a
 * string. On the main checklist, a tap opens a date picker and then a time picker. Elsewhere it
 * opens CustomDateTimePickerDialog, which calls back through onDateTimeSelected. A chosen value or
 * a clear updates the text, the clear button and dateTimeData, then reports to
 * dateTimeEvidenceViewListener. setUpInputEvidence must run before getEvidenceInput returns a
 * loaded value.
 */
package com.bridabex.checklist.ui.views.inputEvidenceViews

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.R
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.InputEvidenceHTMLLoaderListener
import com.bridabex.checklist.ui.views.CustomDateTimePickerDialog
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.convertDateTimeToCalendarObject
import com.bridabex.checklist.utilities.convertDateTimeToFormatString
import com.bridabex.checklist.utilities.convertDateTimeToLocaleDateFormat
import com.bridabex.checklist.utilities.getDisplayText
import java.util.Calendar
import kotlinx.android.synthetic.main.date_time_evidence_view.view.*
import org.threeten.bp.LocalDate

/**
 * taskReport is assigned in init before any click handler can read it; mainChecklist picks both
 * the layout and the kind of picker.
 */
class DateTimeEvidenceView(context: Context?, taskReport: TaskReport, private val dateTimeEvidenceViewListener: DateTimeEvidenceViewListener, private val mainChecklist: Boolean = false, private val inputEvidenceClickListener: InputEvidenceClickListener? = null): InputEvidenceView(context), CustomDateTimePickerDialog.OnDateTimeSelectedListener {
    private var isRequired: Boolean = false
    /**
     * Holds the stored evidence string; empty means no input, and getEvidenceInput and
     * enableDisableView both read it.
     */
    private var dateTimeData = ""
    /**
     * Seeds the initial values of every picker, so reopening starts at the last chosen value or at
     * the time it was last reset.
     */
    private var currentDateTime = Calendar.getInstance()
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    init {
        this.taskReport = taskReport
        init(context)
    }

    private fun init(context: Context?) {
        // Both layouts must contain the same view ids, because the code below uses them without
        // checking which layout was inflated.
        inflate(context, if (mainChecklist) R.layout.date_time_evidence_view else R.layout.date_time_evidence_view_survey_dialog, this)
        parentLayout.onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            hideSoftKeyboard()
        }
        dateTimeText.onClick {
            htmlInputClickListener?.loadHtmlForInputEvidence(taskReport)
            if (mainChecklist) {
                // When currentDate is null this check is skipped and the pickers still open.
                currentDate?.apply {
                    if (ChecklistUtilities.isTodaySelected(this).not()){
                        return@onClick
                    }
                }
                context?.apply {
                    // The time picker opens only after a date is set, and it then passes both
                    // parts on together; false asks for a 12-hour time view.
                    DatePickerDialog(context, R.style.DateTimePicker, { _, year, month, dayOfMonth ->
                        TimePickerDialog(context, R.style.DateTimePicker,  { _, hourOfDay, minute ->
                            onDateTimeSelected(year, month, dayOfMonth, hourOfDay, minute)
                        }, currentDateTime.get(Calendar.HOUR_OF_DAY), currentDateTime.get(Calendar.MINUTE), false).show()
                    }, currentDateTime.get(Calendar.YEAR), currentDateTime.get(Calendar.MONTH), currentDateTime.get(Calendar.DAY_OF_MONTH)).show()
                }
            } else {
                context?.apply {
                    CustomDateTimePickerDialog(this, currentDateTime, CustomDateTimePickerDialog.Companion.DateTimeType.DATETIME, this@DateTimeEvidenceView).show()
                }
            }
        }
        buttonClearDateTimeEvidence.onClick {
            clearClicked()
        }
    }

    override fun setUpInputEvidence(evidenceTitle: String, editTextValue: String, isEvidenceRequired: Boolean, currentSelectedDate: LocalDate?) {
        this.isRequired = isEvidenceRequired
        this.currentDate = currentSelectedDate
        dateTimeEvidenceTitle.text = evidenceTitle.getDisplayText(isEvidenceRequired, mainChecklist = mainChecklist)
        // A blank or whitespace-only value takes the else branch, so the text and clear button
        // keep their inflated look.
        if (editTextValue.trim().isNotEmpty()){
            currentDateTime = editTextValue.convertDateTimeToCalendarObject()
            // Rebuilds dateTimeData from the parsed Calendar rather than storing editTextValue as
            // given.
            dateTimeData = currentDateTime.convertDateTimeToFormatString()
            dateTimeText.text = editTextValue.convertDateTimeToLocaleDateFormat(mainChecklist)
            buttonClearDateTimeEvidence.visibility = View.VISIBLE
            context?.apply {
                dateTimeText.setTextColor(ContextCompat.getColor(this, R.color.black))
            }
        } else {
            dateTimeData = ""
        }
        // setPadding takes raw pixels, so the spacing differs with screen density.
        parentLayout.setPadding(30,10,10,10)
    }

    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    override fun getEvidenceInput(): String {
        return dateTimeData
    }

    override fun enableDisableView(enable: Boolean) {
        dateTimeText.isClickable = enable
        dateTimeText.isEnabled = enable
        // The clear button is hidden when the view is disabled or holds no value, and shown only
        // when both are false.
        buttonClearDateTimeEvidence.visibility = if (enable.not() || dateTimeData.isEmpty()) View.INVISIBLE else View.VISIBLE
    }

    private fun clearClicked(){
        dateTimeText.text = context?.getString(R.string.enter_date_time_here)
        context?.apply {
            dateTimeText.setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray))
        }
        buttonClearDateTimeEvidence.visibility = View.INVISIBLE
        dateTimeData = ""
        // Resets to now so the next picker opens at the current time, not the cleared one.
        currentDateTime = Calendar.getInstance()
        // The listener gets an empty string to mark the cleared value.
        dateTimeEvidenceViewListener.dateTimeEvidenceFilled(taskReport, dateTimeData)
    }

    interface DateTimeEvidenceViewListener {
        fun dateTimeEvidenceFilled(taskReport: TaskReport?, dateTimeInput: String)
    }

    override fun onDateTimeSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int, fieldClear: Boolean) {
        // The custom dialog can request a clear, which takes the same path as the clear button.
        if (fieldClear){
            clearClicked()
        } else {
            // With a null context nothing is stored or reported, so the selection is dropped.
            context?.apply {
                // The picker month starts at 0 and is stored plus one, with no zero padding: month
                // 0, hour 9 and minute 5 become 1 and 9:5.
                dateTimeData = "$year-${month+1}-$day-$hour:$minute"
                dateTimeText.text = dateTimeData.convertDateTimeToLocaleDateFormat(mainChecklist)
                dateTimeText.setTextColor(ContextCompat.getColor(this, R.color.black))
                buttonClearDateTimeEvidence.visibility = View.VISIBLE
                // Calendar.set also counts months from 0, so the raw picker month goes in
                // unchanged; seconds keep their earlier value.
                currentDateTime.set(year, month, day, hour, minute)
                dateTimeEvidenceViewListener.dateTimeEvidenceFilled(taskReport, dateTimeData)
            }
        }
    }
}
