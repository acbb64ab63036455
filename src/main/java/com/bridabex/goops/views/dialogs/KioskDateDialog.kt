/*
 * Shows a date and time picker dialog for a label item and reports each formatted value through
 * the callback. The user picks date, time or date-time display, and either the current moment
 * ("now") or a custom value. The constructor wires listeners that switch these modes. Most paths
 * end in setDate, which formats the shared calendar, updates the value text and invokes the
 * callback. The calendar field is the shared state: enableNow resets it to the current time, while
 * setDateTime and the time listener rebuild it from the pickers.
 */
package com.bridabex.goops.views.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker

import com.bridabex.goops.R
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.subventory.widget.SegmentedControlButton
import com.bridabex.goops.utilities.format
import com.bridabex.goops.utilities.usDefault

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * labelItemModel supplies the format, the locale and the option, and its option is overwritten
 * with "now" or "date" when the mode changes. The callback receives every string that setDate
 * produces.
 */
class KioskDateDialog(context: Context, var labelItemModel: LabelItemModel?, var callback: ((string: String)->Unit)?): Dialog(context) {
    /**
     * Starts true, so the pickers begin dimmed. The mode listeners read it to decide whether the
     * pickers stay disabled.
     */
    var isNowEnabled: Boolean = true
    var mRadioButtonDate: SegmentedControlButton
    val mRadioButtonDateTime: SegmentedControlButton
    val mRadioButtonTime: SegmentedControlButton
    val mRadioButtonNow: SegmentedControlButton
    val mRadioButtonCustom: SegmentedControlButton
    var datePicker: DatePicker
    var timePicker: TimePicker
    var valueTextView: TextView
    var relativeLayout: RelativeLayout
    /**
     * enableNow, setDateTime and the time listener replace this object. The date listener changes
     * its date fields in place.
     */
    var calendar: Calendar


    init {
        // The content is shown in a separate dialog instance, not in this one
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_kiosk_date)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val fillCheckboxContainer = dialog.findViewById<LinearLayout>(R.id.fillCheckBoxContainer)
        fillCheckboxContainer.visibility = View.GONE
        mRadioButtonDate = dialog.findViewById(R.id.mRadioButtonDate)
        mRadioButtonDateTime = dialog.findViewById(R.id.mRadioButtonDateTime)
        mRadioButtonTime = dialog.findViewById(R.id.mRadioButtonTime)
        mRadioButtonNow = dialog.findViewById(R.id.mRadioButtonNow)
        mRadioButtonCustom = dialog.findViewById(R.id.mRadioButtonCustom)
        datePicker = dialog.findViewById(R.id.datePicker)
        timePicker = dialog.findViewById(R.id.timePicker)
        valueTextView = dialog.findViewById(R.id.valueTextView)
        relativeLayout = dialog.findViewById(R.id.relativeLayout)

        calendar = Calendar.getInstance(Locale.getDefault().usDefault())

        val disableView = dialog.findViewById<View>(R.id.disableView)
        disableView.visibility = View.GONE

        // While in "now" mode, tapping the dimmed picker area switches to custom entry.
        relativeLayout?.setOnClickListener {
            if (isNowEnabled)
                enableCustom()
        }

        mRadioButtonTime.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // Changing the display mode does not leave "now" mode, so the pickers stay
                // disabled until custom entry is chosen.
                if (isNowEnabled)
                    disablePicker()
                else
                    enablePicker()

                timePicker.visibility = View.VISIBLE
                datePicker.visibility = View.GONE
                setDate(calendar.time)
            }
        }

        mRadioButtonDate.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (isNowEnabled)
                    disablePicker()
                else
                    enablePicker()

                timePicker.visibility = View.GONE
                datePicker.visibility = View.VISIBLE
                setDate(calendar.time)
            }
        }

        mRadioButtonDateTime.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (isNowEnabled)
                    disablePicker()
                else
                    enablePicker()

                timePicker.visibility = View.VISIBLE
                datePicker.visibility = View.VISIBLE
                // In custom mode the calendar is rebuilt from both pickers, so the shown value
                // combines the picked date with the picked time. In "now" mode the current-time
                // calendar is kept.
                if (!isNowEnabled)
                    setDateTime()
                setDate(calendar.time)
            }
        }

        // The picker starts at the calendar's date. Changes are ignored unless custom entry is
        // checked.
        datePicker.init(calendar[Calendar.YEAR], calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
        ) { view, year, month, day ->
            if (mRadioButtonCustom.isChecked) {
                // setDateTime first takes the hour and minute from the time picker. The next line
                // then sets only the year, month and day, so the picked time is kept.
                if (mRadioButtonDateTime.isChecked) {
                    setDateTime()
                }
                calendar[datePicker.year, datePicker.month] = datePicker.dayOfMonth
                setDate(calendar.time)
            }
        }

        timePicker.setOnTimeChangedListener(TimePicker.OnTimeChangedListener { view, hour, minute ->
            if (!view.isShown) {
                return@OnTimeChangedListener
            }
            if (mRadioButtonCustom.isChecked) {
                // Builds a fresh calendar from the picked date plus the new hour and minute, so
                // seconds and milliseconds become zero.
                calendar = GregorianCalendar(datePicker.year, datePicker.month, datePicker.dayOfMonth, hour, minute)
                setDate(calendar.time)
            }
        })

        mRadioButtonNow.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked)
                enableNow()

        }

        mRadioButtonCustom.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked)
                enableCustom()
        }

        // A stored "now" option is formatted and reported here. setDateSelectedByDefault then
        // formats and reports again.
        if (labelItemModel?.option == "now")
            setDate(calendar.time)

        // Whatever the option, the dialog opens in date mode with the pickers disabled.
        setDateSelectedByDefault()

        dialog.window?.attributes?.gravity = Gravity.CENTER
        dialog.setCancelable(true)
        dialog.show()
    }


    /**
     * Switches to custom entry and marks the item's option "date". The calendar is rebuilt from
     * the pickers' current values before the result is reported.
     */
    private fun enableCustom() {
        isNowEnabled = false
        mRadioButtonCustom.isChecked = true
        enablePicker()

        labelItemModel?.option = "date"
        setDateTime()
        setDate(calendar.time)
    }


    /**
     * Returns to "now": resets the calendar to the current moment, dims the pickers and reports
     * the new value.
     */
    private fun enableNow() {
        isNowEnabled = true
        mRadioButtonNow.isChecked = true
        disablePicker()

        labelItemModel?.option = "now"
        calendar = Calendar.getInstance(Locale.getDefault().usDefault())
        setDate(calendar.time)
    }


    private fun disablePicker() {
        relativeLayout.alpha = 0.5f
        datePicker.isEnabled = false
        timePicker.isEnabled = false
    }


    private fun enablePicker() {
        relativeLayout.alpha = 1f
        datePicker.isEnabled = true
        timePicker.isEnabled = true
    }


    /**
     * Sets the initial state: the date mode button checked, only the date picker visible, and the
     * current calendar value reported.
     */
    private fun setDateSelectedByDefault() {
        mRadioButtonDate.isChecked = true
        disablePicker()
        timePicker.visibility = View.GONE
        datePicker.visibility = View.VISIBLE
        setDate(calendar.time)
    }


    /**
     * The pattern is the item's format, or dateAdditionalFormat when format is null. A localeId of
     * two or more characters supplies its first two as the language, e.g. "fr_CA" gives
     * Locale("fr"). Otherwise the overload without a locale is used.
     */
    fun setDate(date: Date) {
        val dateString = if (labelItemModel?.localeId != null && labelItemModel?.localeId?.length!! >= 2) {
            val format = if (labelItemModel?.format != null) labelItemModel?.format else labelItemModel?.dateAdditionalFormat
            date.format(format, Locale(labelItemModel?.localeId?.substring(0, 2)))
        } else {
            val format = if (labelItemModel?.format != null) labelItemModel?.format else labelItemModel?.dateAdditionalFormat
            date.format(format)
        }
        valueTextView.text = StringBuilder("${context.getString(R.string.value)}: $dateString")

        callback?.invoke(dateString)
    }


    /**
     * Combines both pickers into a new calendar with zero seconds. From API 23 it uses the hour
     * and minute getters. Older versions use currentHour and currentMinute.
     */
    fun setDateTime() {
        calendar = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GregorianCalendar(datePicker.year, datePicker.month, datePicker.dayOfMonth, timePicker.hour,
                    timePicker.minute)
        } else {
            GregorianCalendar(datePicker.year, datePicker.month, datePicker.dayOfMonth,
                    timePicker.currentHour,
                    timePicker.currentMinute)
        }
    }
}
