/*
 * A form field that lets the user pick one date as checklist evidence, showing it as locale text
 * and reporting it as a year-month-day string. The mainChecklist flag picks the layout and the
 * picker: the platform DatePickerDialog, whose listener calls onDateSelected, or
 * CustomDateTimePickerDialog, which gets this view as its OnDateSelectedListener. onDateSelected
 * stores dateData, moves calendar to the chosen day and notifies DateEvidenceViewListener.
 * Clearing resets both fields and reports an empty string. setUpInputEvidence loads a saved value,
 * and getEvidenceInput returns dateData.
 */
package com.bridabex.goops.checklist.views.inputEvidenceViews

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.convertDateToCalendarObject
import com.bridabex.checklist.utilities.convertDateToFormatString
import com.bridabex.checklist.utilities.convertDateToLocaleDateFormat
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.goops.R
import com.bridabex.goops.checklist.checklistPerEmployee.InputEvidenceHTMLLoaderListener
import com.bridabex.goops.checklist.views.CustomDateTimePickerDialog

import java.util.Calendar

class DateEvidenceView : InputEvidenceView, CustomDateTimePickerDialog.OnDateSelectedListener {
    private var isRequired: Boolean = false

    /**
     * An empty string means no date is set; getEvidenceInput returns it as is, and
     * enableDisableView hides the clear button while it is empty.
     */
    private var dateData: String = ""
    /**
     * Seeds the picker's starting date: now, until a saved value is loaded or a date is picked.
     */
    private var calendar = Calendar.getInstance()
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null
    private var mainChecklist: Boolean = false

    private var dateEvidenceViewListener: DateEvidenceViewListener? = null
    private var inputEvidenceClickListener: InputEvidenceClickListener? = null

    /**
     * Fields are assigned before init because init reads mainChecklist once to choose which layout
     * to inflate.
     */
    constructor(
        context: Context?,
        taskReport: TaskReport,
        dateEvidenceViewListener: DateEvidenceViewListener,
        mainChecklist: Boolean = false,
        inputEvidenceClickListener: InputEvidenceClickListener? = null
    ) : super(context) {
        this.taskReport = taskReport
        this.mainChecklist = mainChecklist
        this.dateEvidenceViewListener = dateEvidenceViewListener
        this.inputEvidenceClickListener = inputEvidenceClickListener

        init(context)
    }

    /**
     * mainChecklist stays false and no listeners are set, so this path inflates the survey-dialog
     * layout and click callbacks do nothing until htmlInputClickListener is assigned.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context?) {
        LinearLayout.inflate(context, if (mainChecklist) R.layout.date_evidence_view else R.layout.date_evidence_view_survey_dialog, this)

        findViewById<RelativeLayout>(R.id.parentLayout).onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            this@DateEvidenceView.hideSoftKeyboard()
        }

        findViewById<TextView>(R.id.dateText).onClick {
            htmlInputClickListener?.loadHtmlForInputEvidence(taskReport)
            if (mainChecklist) {
                context?.let {
                    val dateSetListener =
                        DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                            onDateSelected(year, monthOfYear, dayOfMonth, false)
                        }

                    // The picker opens on the calendar's date; Calendar.MONTH is zero-based, the
                    // same as DatePickerDialog expects.
                    val year = calendar.get(Calendar.YEAR)
                    val month = calendar.get(Calendar.MONTH)
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    DatePickerDialog(
                        it,
                        R.style.DateTimePicker,
                        dateSetListener,
                        year,
                        month,
                        day
                    ).show()
                }
            } else {
                context?.let { CustomDateTimePickerDialog(it, calendar, CustomDateTimePickerDialog.Companion.DateTimeType.DATE, null, null, this).show() }
            }
        }

        findViewById<Button>(R.id.buttonClearDateEvidence).onClick {
            clearButtonClicked()
        }
    }

    /**
     * Restores the placeholder text in grey, hides the clear button and resets calendar to now,
     * then reports the empty value so the listener also drops the stored date.
     */
    private fun clearButtonClicked() {
        findViewById<TextView>(R.id.dateText).text = this.context?.getString(R.string.enter_date_here)

        context?.let { findViewById<TextView>(R.id.dateText).setTextColor(ContextCompat.getColor(it, android.R.color.darker_gray)) }

        findViewById<Button>(R.id.buttonClearDateEvidence).visibility = View.INVISIBLE
        dateData = ""
        calendar = Calendar.getInstance()

        dateEvidenceViewListener?.dateEvidenceFilled(taskReport, dateData)
    }

    override fun setUpInputEvidence(evidenceTitle: String, editTextValue: String, isEvidenceRequired: Boolean) {
        this.isRequired = isEvidenceRequired

        findViewById<TextView>(R.id.dateEvidenceTitle).text =
            evidenceTitle.getDisplayText(isEvidenceRequired, null, this.mainChecklist)

        // Blank or whitespace-only values leave the placeholder shown and dateData empty.
        if (editTextValue.trim().isNotEmpty()) {
            calendar = convertDateToCalendarObject(editTextValue)

            // dateData is rebuilt from the parsed calendar rather than copied from the raw input,
            // while the label is formatted from the raw input.
            dateData = convertDateToFormatString(calendar)
            findViewById<TextView>(R.id.dateText).text = convertDateToLocaleDateFormat(editTextValue)

            findViewById<Button>(R.id.buttonClearDateEvidence).visibility = View.VISIBLE

            context?.let { findViewById<TextView>(R.id.dateText).setTextColor(ContextCompat.getColor(it, R.color.black)) }
        }
        // Padding is applied whether or not a value was loaded.
        findViewById<RelativeLayout>(R.id.parentLayout).setPadding(30, 10, 10, 10)
    }

    override fun getIsEvidenceRequired(): Boolean {
        return this.isRequired
    }

    override fun getEvidenceInput(): String {
        return dateData
    }

    override fun enableDisableView(enable: Boolean) {
        findViewById<TextView>(R.id.dateText).isClickable = enable
        findViewById<TextView>(R.id.dateText).isEnabled = enable

        // The clear button shows only when the field is enabled and a date is held; disabling
        // always hides it.
        findViewById<Button>(R.id.buttonClearDateEvidence).visibility =
            if (enable && dateData.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
    }

    override fun onDateSelected(
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int,
        fieldClear: Boolean
    ) {
        // A clear request from the custom dialog takes the same reset path as the clear button.
        if (fieldClear) {
            clearButtonClicked()
        } else {
            // With no context, nothing is stored, shown or reported.
            context?.let {
                // The month is shifted from zero-based to one-based, and no part is zero-padded:
                // month index 0 and day 9 give "-1-9".
                dateData = "$year-${monthOfYear + 1}-$dayOfMonth"
                findViewById<TextView>(R.id.dateText).text = convertDateToLocaleDateFormat(dateData)

                findViewById<TextView>(R.id.dateText).setTextColor(ContextCompat.getColor(it, R.color.black))

                findViewById<Button>(R.id.buttonClearDateEvidence).visibility = View.VISIBLE

                // Keeps calendar in step so the next picker opens on the chosen day.
                calendar.set(year, monthOfYear, dayOfMonth)

                dateEvidenceViewListener?.dateEvidenceFilled(taskReport, dateData)
            }
        }
    }

    /**
     * Called with the report and the new value after every pick or clear; the value is empty on
     * clear.
     */
    interface DateEvidenceViewListener {
        fun dateEvidenceFilled(
            taskReport: TaskReport?,
            dateInput: String
        )
    }
}
