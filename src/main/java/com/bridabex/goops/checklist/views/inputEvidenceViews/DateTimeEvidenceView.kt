/*
 * Shows a date-and-time evidence field for a task report. Tapping the text opens a picker: the
 * platform date picker followed by the time picker on the main checklist, or a custom combined
 * picker in the survey dialog. The chosen value is stored as a string, shown in locale format and
 * pushed to the listener, and a clear button resets it. currentDateTime seeds every picker and is
 * updated on each pick. setUpInputEvidence loads a saved value, and getEvidenceInput returns
 * dateTimeData, which stays empty until a value is loaded or picked.
 */
package com.bridabex.goops.checklist.views.inputEvidenceViews

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.convertDateTimeToCalendarObject
import com.bridabex.checklist.utilities.convertDateTimeToFormatString
import com.bridabex.checklist.utilities.convertDateTimeToLocaleDateFormat
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.goops.R
import com.bridabex.goops.checklist.checklistPerEmployee.InputEvidenceHTMLLoaderListener
import com.bridabex.goops.checklist.views.CustomDateTimePickerDialog
import java.util.Calendar

class DateTimeEvidenceView : InputEvidenceView, CustomDateTimePickerDialog.OnDateTimeSelectedListener {
    var htmlInputClickListener: InputEvidenceHTMLLoaderListener? = null
    private var isRequired = false
    private var dateTimeData = ""
    /**
     * Seeds the pickers. It starts at the current time and is reset to now on clear, so a cleared
     * field reopens on today.
     */
    private var currentDateTime = Calendar.getInstance()
    /**
     * Chooses both the layout and the picker style, so it must hold its final value before init
     * runs.
     */
    private var mainChecklist = false

    /**
     * Receives the stored string after a pick and an empty string after a clear.
     */
    interface DateTimeEvidenceViewListener {
        fun dateTimeEvidenceFilled(
            taskReport: TaskReport?,
            dateTimeInput: String
        )
    }

    private var dateTimeEvidenceViewListener: DateTimeEvidenceViewListener? = null
    private var inputEvidenceClickListener: InputEvidenceClickListener? = null

    /**
     * Inflation-from-XML path: no task report or listeners are set and mainChecklist stays false,
     * so the survey layout and the custom picker are used.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(
        context: Context?,
        taskReport: TaskReport,
        dateTimeEvidenceViewListener: DateTimeEvidenceViewListener,
        mainChecklist: Boolean = false,
        inputEvidenceClickListener: InputEvidenceClickListener? = null
    ) : super(context) {
        this.taskReport = taskReport
        // Assigned before init because init reads mainChecklist to choose the layout and the
        // picker branch.
        this.mainChecklist = mainChecklist
        this.dateTimeEvidenceViewListener = dateTimeEvidenceViewListener
        this.inputEvidenceClickListener = inputEvidenceClickListener
        init(context)
    }

    private fun init(context: Context?) {
        inflate(
            context,
            if (mainChecklist) R.layout.date_time_evidence_view else R.layout.date_time_evidence_view_survey_dialog,
            this
        )
        val layout = findViewById<RelativeLayout>(R.id.parentLayout)
        // A tap anywhere on the row reports the click and hides the soft keyboard.
        layout.onClick {
            if (inputEvidenceClickListener != null) {
                inputEvidenceClickListener!!.onInputEvidenceClicked(taskReport)
            }
            this@DateTimeEvidenceView.hideSoftKeyboard()
        }
        val view = findViewById<TextView>(R.id.dateTimeText)
        view.onClick {
            // The HTML loader is notified before any picker opens.
            if (htmlInputClickListener != null) {
                htmlInputClickListener!!.loadHtmlForInputEvidence(taskReport)
            }
            if (mainChecklist) {
                if (context != null) {
                    // The dialogs are chained: the time picker is created only after a date is
                    // set, and it opens in 12-hour mode at currentDateTime's hour and minute.
                    // fieldClear is always false on this path.
                    val listener =
                        DatePickerDialog.OnDateSetListener { _, year, month, day ->
                            val dateTimePickerDialog = TimePickerDialog(
                                context,
                                R.style.DateTimePicker,
                                TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                                    onDateTimeSelected(
                                        year,
                                        month,
                                        day,
                                        hour,
                                        minute,
                                        false
                                    )
                                },
                                currentDateTime[Calendar.HOUR_OF_DAY],
                                currentDateTime[Calendar.MINUTE],
                                false
                            )
                            dateTimePickerDialog.show()
                        }
                    val year = currentDateTime[Calendar.YEAR]
                    val month = currentDateTime[Calendar.MONTH]
                    val day = currentDateTime[Calendar.DAY_OF_MONTH]
                    val datePickerDialog = DatePickerDialog(
                        context,
                        R.style.DateTimePicker,
                        listener,
                        year,
                        month,
                        day
                    )
                    datePickerDialog.show()
                }
            } else {
                // Survey path: a single custom dialog picks both date and time and reports back
                // through onDateTimeSelected on this view.
                val dialog: CustomDateTimePickerDialog? =
                    context?.let { CustomDateTimePickerDialog(it, currentDateTime, CustomDateTimePickerDialog.Companion.DateTimeType.DATETIME, this) }
                dialog?.show()
            }
        }
        val button = findViewById<Button>(R.id.buttonClearDateTimeEvidence)
        button.onClick { clearClicked() }
    }

    override fun setUpInputEvidence(
        evidenceTitle: String,
        editTextValue: String,
        isEvidenceRequired: Boolean
    ) {
        isRequired = isEvidenceRequired
        val view = findViewById<TextView>(R.id.dateTimeEvidenceTitle)
        view.text = evidenceTitle.getDisplayText(isEvidenceRequired, mainChecklist = mainChecklist)
        // A blank value only empties dateTimeData. The text, its colour, the clear button and
        // currentDateTime keep whatever they had before.
        if (editTextValue.trim()
                .isNotEmpty()) {
            // The saved string is parsed to seed the pickers, then re-formatted into dateTimeData,
            // so getEvidenceInput returns the re-formatted form rather than the raw input.
            currentDateTime = convertDateTimeToCalendarObject(editTextValue)
            dateTimeData = convertDateTimeToFormatString(currentDateTime)
            val view1 = findViewById<TextView>(R.id.dateTimeText)
            view1.text = convertDateTimeToLocaleDateFormat(editTextValue, mainChecklist)
            val button = findViewById<Button>(R.id.buttonClearDateTimeEvidence)
            button.visibility = VISIBLE
            context?.let {
                findViewById<TextView>(R.id.dateTimeText).setTextColor(
                    ContextCompat.getColor(it, R.color.black)
                )
            }
        } else {
            dateTimeData = ""
        }
        val parentLayout = findViewById<RelativeLayout>(R.id.parentLayout)
        // setPadding takes raw pixels, so this inset does not scale with screen density.
        parentLayout.setPadding(30, 10, 10, 10)
    }

    override fun getIsEvidenceRequired(): Boolean {
        return isRequired
    }

    override fun getEvidenceInput(): String {
        return dateTimeData
    }

    override fun enableDisableView(enable: Boolean) {
        val view = findViewById<TextView>(R.id.dateTimeText)
        view.isClickable = enable
        val view1 = findViewById<TextView>(R.id.dateTimeText)
        view1.isEnabled = enable
        val button = findViewById<Button>(R.id.buttonClearDateTimeEvidence)
        // The clear button is visible only when the view is enabled and a value is present.
        button.visibility = if (!enable || dateTimeData.isEmpty()) INVISIBLE else VISIBLE
    }

    /**
     * Restores the grey placeholder, hides the clear button and reports an empty value to the
     * listener.
     */
    private fun clearClicked() {
        val view = findViewById<TextView>(R.id.dateTimeText)
        view.text = context?.getString(R.string.enter_date_time_here)
        context?.let {
            findViewById<TextView>(R.id.dateTimeText).setTextColor(
                ContextCompat.getColor(it, android.R.color.darker_gray)
            )
        }
        val button = findViewById<Button>(R.id.buttonClearDateTimeEvidence)
        button.visibility = INVISIBLE
        dateTimeData = ""
        // Reset to now so the next picker opens on the current time.
        currentDateTime = Calendar.getInstance()
        if (dateTimeEvidenceViewListener != null) {
            dateTimeEvidenceViewListener!!.dateTimeEvidenceFilled(taskReport, dateTimeData)
        }
    }

    override fun onDateTimeSelected(
        year: Int,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int,
        fieldClear: Boolean
    ) {
        // A true fieldClear, which the native picker path never sends, is handled exactly like the
        // clear button.
        if (fieldClear) {
            clearClicked()
        } else {
            // Without a context nothing is stored or reported, so the pick is dropped. The
            // picker's month is 0-based and the stored one is not, and nothing is zero-padded:
            // month 0 at hour 9, minute 5 is stored as month 1 with time 9:5.
            if (context != null) {
                // Stored as year-month-day-hour:minute with a 1-based month
                dateTimeData = "$year-" + (month + 1) + "-$day-$hour:$minute"
                val view = findViewById<TextView>(R.id.dateTimeText)
                view.text =
                    convertDateTimeToLocaleDateFormat(dateTimeData, mainChecklist)
                findViewById<TextView>(R.id.dateTimeText).setTextColor(
                    ContextCompat.getColor(context, R.color.black)
                )
                val button = findViewById<Button>(R.id.buttonClearDateTimeEvidence)
                button.visibility = VISIBLE
                // Kotlin's indexed assignment calls Calendar.set(year, month, day, hour, minute)
                // with the 0-based month, so the next picker reopens on this choice. Seconds keep
                // their earlier value.
                currentDateTime[year, month, day, hour] = minute
                if (dateTimeEvidenceViewListener != null) {
                    dateTimeEvidenceViewListener!!.dateTimeEvidenceFilled(
                        taskReport,
                        dateTimeData
                    )
                }
            }
        }
    }
}
