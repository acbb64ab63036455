/*
 * Shows a dialog with a date picker, a time picker or both, chosen by DateTimeType and filled in
 * from the given Calendar. The init block inflates the layout and then initUI sets which pickers
 * are visible, their starting values and the three button handlers. Done reads the pickers and
 * reports to the one listener that matches the type. Clear calls that listener with zeros and
 * fieldClear set to true. Both buttons then close the dialog.
 */
package com.bridabex.goops.checklist.views

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.goops.R
import kotlinx.android.synthetic.main.date_time_picker_layout_checklist_survey.*
import java.util.Calendar

/**
 * The date picker's change callback writes into this same Calendar object, so a Calendar passed in
 * by the caller sees date changes; time changes are never written back.
 */
class CustomDateTimePickerDialog(
    context: Context,
    private val calendar: Calendar = Calendar.getInstance(),
    private val dateTimeType: DateTimeType,
    private val onDateTimeSelectedListener: OnDateTimeSelectedListener? = null,
    private val onTimeSelectedListener: OnTimeSelectedListener? = null,
    private val onDateSelectedListener: OnDateSelectedListener? = null
) : Dialog(context) {

    /**
     * Android requires requestWindowFeature before setContentView. initUI must run after
     * setContentView because the synthetic timePicker and datePicker views are looked up in that
     * content.
     */
    init { // initializer block
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.date_time_picker_layout_checklist_survey)
        initUI()
    }

    private fun initUI(){
        when(dateTimeType){
            DateTimeType.TIME -> {
                timePicker.visibility = View.VISIBLE
                datePicker.visibility = View.GONE
                // Remove the top margin of the time picker when it is shown alone
                val myParams = timePicker.layoutParams
                // The margin is changed only when the picker sits in a LinearLayout; other kinds
                // of layout params are left as they are.
                if (myParams is LinearLayout.LayoutParams) {
                    myParams.topMargin = 0
                    timePicker.layoutParams = myParams
                }
            }
            DateTimeType.DATE -> {
                timePicker.visibility = View.GONE
                datePicker.visibility = View.VISIBLE
            }
            else /*DateTimeType.DATETIME*/ -> {
                timePicker.visibility = View.VISIBLE
                datePicker.visibility = View.VISIBLE
            }

        }

        // Months are zero-based here, as in Calendar, so March arrives as 2 and is stored as 2.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)) { view, year, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH,monthOfYear)
            calendar.set(Calendar.DATE,dayOfMonth)
        }

        // The hour and minute properties exist from API 23 (M) onward; older devices use
        // currentHour and currentMinute instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.minute = calendar.get(Calendar.MINUTE)
            // HOUR_OF_DAY is 0–23, so 3 PM sets the picker to 15.
            timePicker.hour = calendar.get(Calendar.HOUR_OF_DAY)
        } else {
            timePicker.currentMinute = calendar.get(Calendar.MINUTE)
            timePicker.currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        }
        findViewById<Button>(R.id.datePickerDialogCancelButton)?.onClick {
            dismiss()
        }
        // Receivers must check fieldClear, because a cleared value arrives as zeros that look like
        // real numbers.
        findViewById<Button>(R.id.datePickerDialogClearButton)?.onClick {
            when(dateTimeType){
                DateTimeType.TIME -> onTimeSelectedListener?.onTimeSelected(0,0,true)
                DateTimeType.DATE -> onDateSelectedListener?.onDateSelected(0,0,0,true)
                DateTimeType.DATETIME -> onDateTimeSelectedListener?.onDateTimeSelected(0,0,0,0,0,true)
            }
            dismiss()
        }
        findViewById<Button>(R.id.datePickerDialogDoneButton)?.onClick {
            // The result is read from the pickers when Done is tapped, not from the Calendar.
            val year = datePicker.year
            val month = datePicker.month
            val day = datePicker.dayOfMonth
            val hour = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.hour
            } else {
                timePicker.currentHour
            }
            val minute = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                timePicker.minute
            } else {
                timePicker.currentMinute
            }
            // If the listener for this type is null, nothing is reported, but the dialog still
            // closes.
            when(dateTimeType) {
                DateTimeType.DATE -> onDateSelectedListener?.onDateSelected(year, month, day)
                DateTimeType.TIME -> onTimeSelectedListener?.onTimeSelected(hour, minute)
                else -> onDateTimeSelectedListener?.onDateTimeSelected(year, month, day, hour, minute)
            }
            dismiss()
        }
    }

    /**
     * fieldClear defaults to false, so the Done handler can leave it out.
     */
    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int,
                           fieldClear: Boolean = false)
    }

    interface OnTimeSelectedListener {
        fun onTimeSelected(hour: Int, minute: Int,
                           fieldClear: Boolean = false)
    }

    interface OnDateTimeSelectedListener {
        fun onDateTimeSelected(year: Int, month: Int, day: Int, hour: Int,
                               minute: Int, fieldClear: Boolean = false)
    }

    companion object {
        enum class DateTimeType{
            DATE,
            DATETIME,
            TIME,
        }
    }
}
