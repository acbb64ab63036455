/*
 * An input-evidence row that lets the user pick a time of day, shows it in the device's local
 * format and reports it to a listener as a string. Setup fills the row from a stored 24-hour
 * string. A tap on the time text opens either the platform TimePickerDialog (main checklist) or
 * CustomDateTimePickerDialog, and both routes end in onTimeSelected. timeData holds what
 * getEvidenceInput returns, while currentTime seeds the next picker; clearing resets both and
 * reports an empty string.
 */
package com.bridabex.goops.checklist.views.inputEvidenceViews

import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker

import androidx.core.content.ContextCompat

import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.convertFrom24HourString
import com.bridabex.checklist.utilities.convertFrom24HourToCurrentLocalDateFormat
import com.bridabex.checklist.utilities.convertTimeToFormatString
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.goops.R
import com.bridabex.goops.checklist.checklistPerEmployee.InputEvidenceHTMLLoaderListener
import com.bridabex.goops.checklist.views.CustomDateTimePickerDialog
import kotlinx.android.synthetic.main.time_evidence_view.view.*

import java.util.Calendar
import java.util.Locale

class TimeEvidenceView : InputEvidenceView, CustomDateTimePickerDialog.OnTimeSelectedListener {
    private var isRequired = false
    /**
     * Empty means no time chosen; otherwise it is the value sent to the listener and returned by
     * getEvidenceInput.
     */
    private var timeData = ""
    /**
     * Supplies the initial hour and minute whenever a picker opens; updated on selection and reset
     * to the current moment on clear.
     */
    private var currentTime = Calendar.getInstance()
    /**
     * Chooses both the layout inflated in init and which picker a tap opens, so it must hold its
     * final value before init runs.
     */
    private var mainChecklist = false

    interface TimeEvidenceViewListener {
        fun timeEvidenceFilled(taskReport: TaskReport?, timeInput: String)
    }

    private var timeEvidenceViewListener: TimeEvidenceViewListener? = null
    private var inputEvidenceClickListener: InputEvidenceClickListener? = null
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(
            context: Context?,
            taskReport: TaskReport,
            timeEvidenceViewListener: TimeEvidenceViewListener,
            mainChecklist: Boolean = false,
            inputEvidenceClickListener: InputEvidenceClickListener? = null
    ) : super(context) {
        // These fields are assigned before init, because init reads mainChecklist to pick the
        // layout.
        this.taskReport = taskReport
        this.mainChecklist = mainChecklist
        this.timeEvidenceViewListener = timeEvidenceViewListener
        this.inputEvidenceClickListener = inputEvidenceClickListener
        init(context)
    }

    private fun init(context: Context?) {
        // Inflation must come first, since the synthetic references below (parentLayout, timeText,
        // buttonClearTimeEvidence) look their views up in the inflated layout.
        inflate(context, if (mainChecklist) R.layout.time_evidence_view else R.layout.time_evidence_view_layout_checklist_survey, this)
        parentLayout.onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            this@TimeEvidenceView.hideSoftKeyboard()
        }
        timeText.onClick {
            htmlInputClickListener?.loadHtmlForInputEvidence(taskReport)
            // The platform dialog is created with is24HourView false, so it shows a 12-hour clock;
            // its callback still forwards 24-hour values into onTimeSelected.
            if (mainChecklist && context != null) {
                TimePickerDialog(context, R.style.DateTimePicker, TimePickerDialog.OnTimeSetListener { view: TimePicker?, hourOfDay: Int, minute: Int ->
                    onTimeSelected(hourOfDay, minute)
                }, currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), false).show()
            } else {
                // With a null context the handler returns without opening any dialog.
                CustomDateTimePickerDialog(context ?: return@onClick, currentTime, CustomDateTimePickerDialog.Companion.DateTimeType.TIME, onTimeSelectedListener = this@TimeEvidenceView).show()
            }
        }
        buttonClearTimeEvidence.onClick {
            clearClicked()
        }
    }

    /**
     * Restores the gray placeholder, hides the clear button, empties timeData and resets
     * currentTime, then tells the listener about the empty value so it can drop any stored time.
     */
    private fun clearClicked() {
        timeText.text = context?.getString(R.string.enter_time_here)
        context?.let { ctx ->
            timeText.setTextColor(ContextCompat.getColor(ctx,
                    android.R.color.darker_gray))
        }
        buttonClearTimeEvidence.visibility = View.INVISIBLE
        timeData = ""
        currentTime = Calendar.getInstance()
        timeEvidenceViewListener?.timeEvidenceFilled(taskReport, timeData)
    }

    override fun setUpInputEvidence(evidenceTitle: String, editTextValue: String, isEvidenceRequired: Boolean) {
        isRequired = isEvidenceRequired
        timeEvidenceTitle.text = evidenceTitle.getDisplayText(isEvidenceRequired, mainChecklist = mainChecklist)
        // An empty stored value leaves the placeholder state as it is. For a value such as
        // "14:05", currentTime is parsed from it and the text shows it in the local format.
        if (editTextValue.isNotEmpty()) {
            currentTime = convertFrom24HourString(editTextValue)
            timeData = convertTimeToFormatString(currentTime)
            timeText.text = convertFrom24HourToCurrentLocalDateFormat(editTextValue)
            buttonClearTimeEvidence.visibility = View.VISIBLE
            context?.let { ctx -> timeText.setTextColor(ContextCompat.getColor(ctx, R.color.black)) }
        }
        parentLayout.setPadding(30, 10, 10, 10)
    }

    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    override fun getEvidenceInput(): String {
        return timeData
    }

    override fun enableDisableView(enable: Boolean) {
        timeText.isClickable = enable
        timeText.isEnabled = enable
        // The clear button shows only when the row is enabled and a time exists; disabling hides
        // it even when a value is present.
        buttonClearTimeEvidence.visibility = if (enable && timeData.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun onTimeSelected(hour: Int, minute: Int, fieldClear: Boolean) {
        // A clear request from the custom dialog takes the same path as the clear button.
        if (fieldClear) {
            clearClicked()
        } else {
            context?.let { ctx ->
                timeData = String.format(Locale.US, "%02d:%02d", hour, minute)
                timeText.text = convertFrom24HourToCurrentLocalDateFormat(timeData)
                timeText.setTextColor(ContextCompat.getColor(ctx, R.color.black))
                buttonClearTimeEvidence.visibility = View.VISIBLE

                // Only the hour and minute change; the date fields of currentTime keep their
                // earlier values.
                currentTime.set(Calendar.HOUR_OF_DAY, hour)
                currentTime.set(Calendar.MINUTE, minute)

                // Because this sits inside context?.let, the listener is not notified when context
                // is null.
                timeEvidenceViewListener?.timeEvidenceFilled(taskReport, timeData)
            }
        }
    }
}
