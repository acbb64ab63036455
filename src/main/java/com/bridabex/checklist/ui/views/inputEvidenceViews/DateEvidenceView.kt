/*
 * A date-entry row for a checklist task that shows a title and a tappable date text, opens a date
 * picker and reports the chosen date as a string to a DateEvidenceViewListener. The constructor
 * stores its listeners and inflates one of two layouts, so setUpInputEvidence must then run to
 * fill in the title and any saved value. The chosen date is kept in both dateData and calendar.
 * The picker callback, the clear button and setUpInputEvidence update the two together, and
 * getEvidenceInput returns dateData.
 */
package com.bridabex.checklist.ui.views.inputEvidenceViews

import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.R
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.InputEvidenceHTMLLoaderListener
import com.bridabex.checklist.ui.views.CustomDateTimePickerDialog
import com.bridabex.checklist.ui.views.CustomDateTimePickerDialog.Companion.DateTimeType
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.convertDateToCalendarObject
import com.bridabex.checklist.utilities.convertDateToFormatString
import com.bridabex.checklist.utilities.convertDateToLocaleDateFormat
import com.bridabex.checklist.utilities.getDisplayText
import java.util.Calendar
import kotlinx.android.synthetic.main.date_evidence_view.view.*
import org.threeten.bp.LocalDate

class DateEvidenceView : InputEvidenceView, CustomDateTimePickerDialog.OnDateSelectedListener {

    private var dateEvidenceViewListener: DateEvidenceViewListener? = null
    private var isRequired: Boolean = false
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null
    private var mainChecklist = false // set to true if this is to be used for the main checklist activity and set to false if its to be used for the survey dialog
    /**
     * Empty means no date is chosen; the clear button's visibility in enableDisableView depends on
     * this being non-empty.
     */
    private var dateData: String = ""
    /**
     * Seeds the initial year, month and day of either picker, and is reset to the current time
     * when the field is cleared.
     */
    private var calendar: Calendar = Calendar.getInstance()
    private var inputEvidenceClickListener: InputEvidenceClickListener? = null

    /**
     *
     * @param context -Context
     * @param mainChecklist
     * pass true if this is to be used for the main checklist activity and
     * pass false if its to be used for the survey dialog.
     * Defaults to false
     *
     */
    constructor(
        context: Context?,
        taskReport: TaskReport,
        dateEvidenceViewListener: DateEvidenceViewListener,
        mainChecklist: Boolean = false,
        inputEvidenceClickListener: InputEvidenceClickListener? = null
    ) : super(context) {
        this.dateEvidenceViewListener = dateEvidenceViewListener
        this.mainChecklist = mainChecklist
        this.inputEvidenceClickListener = inputEvidenceClickListener
        // The assignments must come before init because init reads mainChecklist to choose the
        // layout; calling it earlier would always inflate the survey layout.
        init(context, taskReport)
    }

    private fun init(context: Context?, taskReport: TaskReport) {
        this.taskReport = taskReport

        // Inflating into this view is what makes the synthetic references used below
        // (parentLayout, dateText, buttonClearDateEvidence, dateEvidenceTitle) resolve.
        View.inflate(
            context,
            if (mainChecklist) R.layout.date_evidence_view else R.layout.date_evidence_view_survey_dialog,
            this
        )
        parentLayout.onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            hideSoftKeyboard()
        }
        dateText.onClick {
            htmlInputClickListener?.loadHtmlForInputEvidence(taskReport)
            // The HTML loader is notified on every tap, even when no picker opens afterwards.
            if (mainChecklist) {
             val currentDate = currentDate
             // In the main checklist, the picker opens only when no date is set or isTodaySelected
             // returns true; otherwise the tap ends here.
             if(currentDate == null || ChecklistUtilities.isTodaySelected(currentDate)){
                     context?.let {
                     // Calendar.MONTH is zero-based like the picker's month, so it passes straight
                     // through; the callback uses the three-argument onDateSelected, so a
                     // selection is never treated as a clear.
                     val datePickerDialog = DatePickerDialog(
                         it,
                         R.style.DateTimePicker, { _, year, monthOfYear, dayOfMonth ->
                             onDateSelected(year, monthOfYear, dayOfMonth)
                         },
                         calendar.get(Calendar.YEAR),
                         calendar.get(Calendar.MONTH),
                         calendar.get(Calendar.DAY_OF_MONTH)
                     )
                     datePickerDialog.show()
                 }
             } else{
                 return@onClick
             }
            } else {
                // The survey dialog uses the custom picker in DATE mode, seeded from calendar,
                // with this view receiving the result through onDateSelected.
                val dialog = context?.let { context1 ->
                    CustomDateTimePickerDialog(
                        context1, calendar,
                        DateTimeType.DATE, onDateSelectedListener = this
                    )
                }
                dialog?.show()
            }
        }
        buttonClearDateEvidence.onClick {
            clearButtonClicked()
        }
    }

    /**
     * Restores the placeholder state and notifies the listener with an empty string, so any stored
     * date for the task is cleared as well.
     */
    private fun clearButtonClicked() {
        dateText.text = context?.getString(R.string.enter_date_here)
        context?.let { ContextCompat.getColor(it, android.R.color.darker_gray) }?.let {
            dateText.setTextColor(
                it
            )
        }
        buttonClearDateEvidence.visibility = INVISIBLE
        dateData = ""
        calendar = Calendar.getInstance()
        dateEvidenceViewListener?.dateEvidenceFilled(taskReport, dateData)
    }

    override fun setUpInputEvidence(
        evidenceTitle: String,
        editTextValue: String,
        isEvidenceRequired: Boolean,
        currentSelectedDate: LocalDate?
    ) {
        isRequired = isEvidenceRequired
        currentDate = currentSelectedDate
        dateEvidenceTitle.text =
            evidenceTitle.getDisplayText(isEvidenceRequired, mainChecklist = mainChecklist)
        // A blank or whitespace-only value leaves the view in its placeholder state.
        if (editTextValue.trim().isNotEmpty()) {
            calendar = convertDateToCalendarObject(editTextValue)
            dateData = convertDateToFormatString(calendar)
            dateText.text = convertDateToLocaleDateFormat(editTextValue)
            buttonClearDateEvidence.visibility = VISIBLE
            context?.let { ContextCompat.getColor(it, R.color.black) }?.let {
                dateText.setTextColor(
                    it
                )
            }
        }
        // Padding values are raw pixels, not density-scaled.
        parentLayout.setPadding(30, 10, 10, 10)
    }

    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    override fun getEvidenceInput(): String {
        return dateData
    }

    override fun enableDisableView(enable: Boolean) {
        dateText.isClickable = enable
        dateText.isEnabled = enable
        // The clear button shows only when the view is enabled and a date is present.
        buttonClearDateEvidence.visibility = if (enable && dateData.isNotEmpty()) VISIBLE else INVISIBLE
    }

    override fun onDateSelected(year: Int, month: Int, day: Int, fieldClear: Boolean) {
        if (fieldClear) {
            clearButtonClicked()
        } else {
            // With no context, the whole update is skipped and the listener is not notified.
            context?.let {
                // The picker's month is zero-based, hence the +1, and no zero padding is added:
                // month 0 and day 5 give a string ending in "-1-5".
                dateData = "$year-${month + 1}-$day"
                dateText.text = convertDateToLocaleDateFormat(dateData)
                dateText.setTextColor(ContextCompat.getColor(it, R.color.black))
                buttonClearDateEvidence.visibility = VISIBLE
                // Storing the zero-based month keeps the next picker opening on the chosen date.
                calendar.set(year, month, day)
                dateEvidenceViewListener?.dateEvidenceFilled(taskReport, dateData)
            }
        }
    }

    /**
     * Called with an empty dateInput when the field is cleared, and with the year-month-day string
     * when a date is chosen.
     */
    interface DateEvidenceViewListener {
        fun dateEvidenceFilled(taskReport: TaskReport?, dateInput: String)
    }
}
