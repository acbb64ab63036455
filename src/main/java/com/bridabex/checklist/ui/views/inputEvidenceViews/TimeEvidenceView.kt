/*
 * A form field for entering a time of day: it shows the chosen time in the local display format
 * and reports it as zero-padded 24-hour text. The constructor inflates one of two layouts
 * depending on mainChecklist and wires the clicks. setUpInputEvidence seeds the state from a
 * stored 24-hour value. Picking a time, through either the platform TimePickerDialog or
 * CustomDateTimePickerDialog, ends in onTimeSelected, which updates timeData, currentTime and the
 * display, then notifies TimeEvidenceViewListener. Clearing resets that same state and notifies
 * with an empty string.
 */
package com.bridabex.checklist.ui.views.inputEvidenceViews

import android.app.TimePickerDialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.R
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.InputEvidenceHTMLLoaderListener
import com.bridabex.checklist.ui.views.CustomDateTimePickerDialog
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.convertFrom24HourString
import com.bridabex.checklist.utilities.convertFrom24HourToCurrentLocalDateFormat
import com.bridabex.checklist.utilities.convertTimeToFormatString
import com.bridabex.checklist.utilities.getDisplayText

import java.util.Calendar

import org.threeten.bp.LocalDate

class TimeEvidenceView : InputEvidenceView, CustomDateTimePickerDialog.OnTimeSelectedListener
{

    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null

    private var isRequired: Boolean = false

    // Holds "HH:mm" text, or empty when no time is set; getEvidenceInput returns it, and
    // enableDisableView uses its emptiness to decide whether the clear button shows.
    private var timeData: String = ""
    // Gives the pickers their initial hour and minute, so reopening a picker starts at the last
    // chosen time.
    private var currentTime = Calendar.getInstance()

    private val timeEvidenceViewListener: TimeEvidenceViewListener?
    private val mainChecklist: Boolean
    private val inputEvidenceClickListener: InputEvidenceClickListener?


    interface TimeEvidenceViewListener
    {
        fun timeEvidenceFilled(taskReport: TaskReport?, timeInput: String)
    }

    // The fields are assigned before init because init picks the layout from mainChecklist and its
    // click handlers use the listeners.
    constructor(context: Context?, taskReport: TaskReport, timeEvidenceViewListener: TimeEvidenceViewListener, mainChecklist: Boolean = false, inputEvidenceClickListener: InputEvidenceClickListener? = null) : super(context)
    {
        this.timeEvidenceViewListener = timeEvidenceViewListener
        this.mainChecklist = mainChecklist
        this.inputEvidenceClickListener = inputEvidenceClickListener
        this.taskReport = taskReport
        init(context)
    }

    private fun init(context: Context?)
    {

        if (mainChecklist)
        {
            View.inflate(context, R.layout.time_evidence_view, this)
        }
        else
        {
            View.inflate(context, R.layout.time_evidence_view_layout_checklist_survey, this)
        }

        findViewById<RelativeLayout>(R.id.parentLayout).onClick {
            inputEvidenceClickListener?.onInputEvidenceClicked(taskReport)
            this@TimeEvidenceView.hideSoftKeyboard()
        }

        findViewById<TextView>(R.id.timeText).onClick {
            htmlInputClickListener?.loadHtmlForInputEvidence(taskReport)

            if (mainChecklist)
            {
                // On the main checklist a time can be picked only when no date is set or the
                // selected date is today; for any other date the click returns without opening a
                // dialog.
                if (currentDate != null && !ChecklistUtilities.isTodaySelected(currentDate!!))
                {
                    return@onClick
                }

                if (context != null)
                {
                    // The last argument false asks for the 12-hour picker view, but the result
                    // still arrives as hourOfDay in the 0 to 23 range.
                    TimePickerDialog(context, R.style.DateTimePicker,
                            TimePickerDialog.OnTimeSetListener { view, hourOfDay, minuteSelected ->
                                onTimeSelected(hourOfDay, minuteSelected)
                            }, currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), false).show()
                }

            }
            else
            {
                var dialog: CustomDateTimePickerDialog? = null
                if (context != null)
                {
                    dialog = CustomDateTimePickerDialog(context,
                            currentTime,
                            CustomDateTimePickerDialog.Companion.DateTimeType.TIME,
                            onTimeSelectedListener = this@TimeEvidenceView)
                }
                dialog?.show()
            }
        }
        findViewById<Button>(R.id.buttonClearTimeEvidence).onClick {
            clearClicked()
        }
    }

    // Restores the placeholder text and grey colour, hides the clear button and empties the stored
    // value.
    private fun clearClicked()
    {
        findViewById<TextView>(R.id.timeText).text = context?.getString(R.string.enter_time_here)
        if (context != null)
        {
            findViewById<TextView>(R.id.timeText).setTextColor(ContextCompat.getColor(context!!, android.R.color.darker_gray))
        }
        findViewById<Button>(R.id.buttonClearTimeEvidence).visibility = View.INVISIBLE
        timeData = ""
        // A fresh Calendar makes the next picker open at the current time instead of the cleared
        // one.
        currentTime = Calendar.getInstance()

        // Listeners receive an empty string to mean the time was removed.
        timeEvidenceViewListener?.timeEvidenceFilled(taskReport, timeData)
    }

    override fun setUpInputEvidence(evidenceTitle: String, editTextValue: String, isEvidenceRequired: Boolean, currentSelectedDate: LocalDate?)
    {
        isRequired = isEvidenceRequired
        currentDate = currentSelectedDate
        findViewById<TextView>(R.id.timeEvidenceTitle).text = evidenceTitle.getDisplayText(isEvidenceRequired, mainChecklist = mainChecklist)
        // An empty stored value leaves the placeholder layout from the inflated view untouched.
        if (editTextValue.isNotEmpty())
        {
            currentTime = convertFrom24HourString(editTextValue)
            // timeData is rebuilt from the parsed Calendar rather than copied from editTextValue.
            timeData = convertTimeToFormatString(currentTime)
            findViewById<TextView>(R.id.timeText).text = convertFrom24HourToCurrentLocalDateFormat(editTextValue)
            findViewById<Button>(R.id.buttonClearTimeEvidence).visibility = View.VISIBLE
            if (context != null)
            {
                findViewById<TextView>(R.id.timeText).setTextColor(ContextCompat.getColor(context!!, R.color.black))// black
            }
        }
        // The padding values are raw pixels, not density-scaled units.
        findViewById<RelativeLayout>(R.id.parentLayout).setPadding(30, 10, 10, 10)
    }

    override fun getIsEvidenceRequired(): Boolean
    {
        return isRequired
    }

    override fun getEvidenceInput(): String
    {
        return timeData
    }

    override fun enableDisableView(enable: Boolean)
    {
        findViewById<TextView>(R.id.timeText).isClickable = enable
        findViewById<TextView>(R.id.timeText).isEnabled = enable

        // The clear button shows only when the field is enabled and a time is set; otherwise it
        // stays INVISIBLE, so it still takes up its space.
        findViewById<Button>(R.id.buttonClearTimeEvidence).visibility = if (enable && timeData.isNotEmpty()) VISIBLE else View.INVISIBLE

    }

    override fun onTimeSelected(hour: Int, minute: Int, fieldClear: Boolean)
    {
        // When fieldClear is set, the call takes the same reset path as the clear button.
        if (fieldClear)
        {
            clearClicked()
        }
        else
        {
            // Without a context the selection is dropped and the state is left unchanged.
            if (context == null) return

            // For example, hour 9 and minute 5 give "09:05".
            timeData = String.format("%02d:%02d", hour, minute)
            findViewById<TextView>(R.id.timeText).text = convertFrom24HourToCurrentLocalDateFormat(timeData)
            findViewById<TextView>(R.id.timeText).setTextColor(ContextCompat.getColor(context!!, R.color.black))
            findViewById<Button>(R.id.buttonClearTimeEvidence).visibility = VISIBLE

            // Only the hour and minute of currentTime change; its date fields keep their earlier
            // values.
            currentTime.set(Calendar.HOUR_OF_DAY, hour)
            currentTime.set(Calendar.MINUTE, minute)

            timeEvidenceViewListener?.timeEvidenceFilled(taskReport, timeData)
        }
    }
}
