/*
 * Shows a title-less dialog with a date picker, a time picker or both, chosen by DateTimeType and
 * seeded from the given Calendar. Editing the date writes year, month and day straight back into
 * that same Calendar, so the caller's instance changes while the dialog is open. Done reads both
 * pickers and reports only to the listener that matches the type. Clear reports zeros with
 * fieldClear set to true. Both buttons then dismiss the dialog; Cancel only dismisses it.
 */
package com.bridabex.checklist.ui.views

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.R
import kotlinx.android.synthetic.main.date_time_picker_layout_checklist_survey.*
import java.util.Calendar

class CustomDateTimePickerDialog(context: Context,
                                 private val calendar: Calendar = Calendar.getInstance(),
                                 private val dateTimeType: Companion.DateTimeType,
                                 private val onDateTimeSelectedListener: OnDateTimeSelectedListener? = null,
                                 private val onTimeSelectedListener: OnTimeSelectedListener? = null,
                                 private val onDateSelectedListener: OnDateSelectedListener? = null) : Dialog(context) {

    companion object {
        enum class DateTimeType {
            DATE, DATETIME, TIME
        }
    }

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.date_time_picker_layout_checklist_survey)

        initUI()
    }

    private fun initUI() {
        // DATETIME falls into the else branch and shows both pickers. TIME also removes the time
        // picker's top margin, but only when its layout params are LinearLayout params.
        when (dateTimeType) {
            DateTimeType.TIME -> {
                timePicker.visibility = View.VISIBLE
                datePicker.visibility = View.GONE
                val calendarTpLayoutParams = timePicker.layoutParams
                if (calendarTpLayoutParams is LinearLayout.LayoutParams) {
                    calendarTpLayoutParams.topMargin = 0
                    timePicker.layoutParams = calendarTpLayoutParams
                }
            }
            DateTimeType.DATE -> {
                timePicker.visibility = View.GONE
                datePicker.visibility = View.VISIBLE
            }
            else -> {
                timePicker.visibility = View.VISIBLE
                datePicker.visibility = View.VISIBLE
            }
        }

        // Month is zero-based, as in Calendar.MONTH, so 0 means January and 11 means December.
        // Time picker changes are never copied back into the calendar.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) { view, year, month, day ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
        }

        // hour/minute accessors need API 23; older versions use the deprecated ones
        if (Build.VERSION.SDK_INT >= 23) {
            // HOUR_OF_DAY is 0–23, so 3 PM is set as 15 whatever the picker's display mode.
            timePicker.minute = calendar.get(Calendar.MINUTE)
            timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY)
        } else {
            @Suppress("DEPRECATION")
            timePicker.currentMinute = calendar.get(Calendar.MINUTE)
            @Suppress("DEPRECATION")
            timePicker.currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        }

        //cancel button
        datePickerDialogCancelButton?.onClick {
            dismiss()
        }

        // Clear sends zeros, which for a time is also a valid midnight (hour 0, minute 0).
        // Receivers must check fieldClear to tell a cleared field from a picked one.
        datePickerDialogClearButton?.onClick {
            when (dateTimeType) {
                DateTimeType.TIME -> onTimeSelectedListener?.onTimeSelected(0, 0, true)
                DateTimeType.DATE -> onDateSelectedListener?.onDateSelected(0, 0, 0, true)
                else -> onDateTimeSelectedListener?.onDateTimeSelected(0, 0, 0, 0, 0, true)
            }
            dismiss()
        }

        //confirm button
        datePickerDialogDoneButton?.onClick {
            // Values come from the pickers, not the calendar, so a hidden picker is still read but
            // its values are dropped by the type switch below.
            val day = datePicker.dayOfMonth
            val month = datePicker.month
            val year = datePicker.year

            val min: Int
            val hour: Int
            if (Build.VERSION.SDK_INT >= 23) {
                min = timePicker.minute
                hour = timePicker.hour
            } else {
                @Suppress("DEPRECATION")
                min = timePicker.currentMinute
                @Suppress("DEPRECATION")
                hour = timePicker.currentHour
            }
            when (dateTimeType) {
                DateTimeType.TIME -> {
                    onTimeSelectedListener?.onTimeSelected(hour, min)
                }
                DateTimeType.DATE -> {
                    onDateSelectedListener?.onDateSelected(year, month, day)
                }
                else -> {
                    onDateTimeSelectedListener?.onDateTimeSelected(year, month, day, hour, min)
                }
            }
            dismiss()
        }
    }

    /**
     * fieldClear defaults to false, so the Done path leaves it out and only Clear passes true.
     */
    interface OnDateTimeSelectedListener {
        fun onDateTimeSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int, fieldClear: Boolean = false)
    }

    interface OnTimeSelectedListener {
        fun onTimeSelected(hour: Int, minute: Int, fieldClear: Boolean = false)
    }

    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int, fieldClear: Boolean = false)
    }
}
