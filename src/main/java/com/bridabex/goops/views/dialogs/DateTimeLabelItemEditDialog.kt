/*
 * Shows an editing dialog for a date or time label item and writes every choice back into the
 * given `LabelItemModel`. The `init` block sets the content view and then runs three steps in
 * order. `initDialogClassFields` sets up the format fields and calendar, `initUIComponents` sets
 * up the views, and `initUIListeners` attaches the listeners. Four dialog fields carry state
 * between these steps: `dateTimeType`, `dateFormat`, `timeFormat` and `calendar`. Nearly every
 * listener ends in `setDate`, which refreshes the sample text, the model's value and, when it is a
 * `KnifeText`, the label view. `onWindowFocusChanged` places the dialog beside the label view and
 * only then reveals the bubble.
 */
package com.bridabex.goops.views.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker

import androidx.core.content.ContextCompat

import com.daasuu.bl.BubbleLayout
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id as ViewId
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.prePostTextValue
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.subventory.widget.SegmentedControlButton
import com.bridabex.goops.utilities.format
import com.bridabex.goops.utilities.usDefault

import io.github.mthli.knife.KnifeText

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Both the model and the label view may be null. With no model, the sample text stays empty and
 * `setDate` changes nothing outside the dialog.
 */
class DateTimeLabelItemEditDialog(
    context: Context,
    private val labelItemModel: LabelItemModel?,
    private val labelItemView: View?,
    private val printableBox: PrintableBox
) : Dialog(context) {

    companion object {

        /**
         * Each mode matches one model style string: DATE is "date", DATETIME is "dateAndTime" and
         * TIME is "time". `updateDateTimeType` writes that string and `initUIComponents` reads it
         * back.
         */
        enum class DateTimeType {
            DATE, DATETIME, TIME
        }

        /**
         * A spinner position is an index into this list. The first entry is the default when the
         * model has no stored format.
         */
        private val dateFormats = listOf(
            "MM/dd/yyyy", "MM/dd/yy", "MM/dd", "dd/MM/yyyy", "dd/MM/yy", "dd/MM"
        )

        /**
         * "h:mm a" gives a 12-hour clock with an AM/PM marker and "HH:mm" gives a 24-hour clock. A
         * spinner position is an index into this list.
         */
        private val timeFormats = listOf(
            "h:mm a", "HH:mm"
        )
    }

    /**
     * Delimiter is hardcoded as empty space
     */
    private fun getSelectedFormat(): String {
        // Other code splits a combined pattern back apart at its first space. For example,
        // "MM/dd/yyyy h:mm a" splits at index 10 into "MM/dd/yyyy" and "h:mm a", which is correct
        // even though the time part contains a space itself.
        return when(dateTimeType) {
            DateTimeType.DATE -> dateFormat
            DateTimeType.DATETIME -> "$dateFormat $timeFormat"
            DateTimeType.TIME -> timeFormat
        }
    }

    /**
     * Only `updateDateTimeType` changes this value after construction.
     */
    private var dateTimeType = DateTimeType.DATE

    /**
     * These fields must be assigned in `initDialogClassFields` before `getSelectedFormat` or
     * `updateDateTimeType` first runs.
     */
    private lateinit var dateFormat: String
    private lateinit var timeFormat: String

    /**
     * Some listeners replace this calendar with a new instance instead of changing it, so code
     * must read the field each time rather than keep a reference.
     */
    private lateinit var calendar: Calendar

    /**
     * Works in three stages: it takes the format fields from the model, fills in a missing style
     * or format, and then loads the stored value into the calendar.
     */
    private fun initDialogClassFields() {
        dateFormat = dateFormats.first()
        timeFormat = timeFormats.first()

        // The fields change only when the model has both a format and a style. Any other style
        // string keeps the list defaults.
        labelItemModel?.format?.let { existFormat ->
            labelItemModel.style?.let { existType ->
                when (existType) {
                    "date" -> dateFormat = existFormat
                    "time" -> timeFormat = existFormat
                    "dateAndTime" -> existFormat.indexOf(" ", 0, false).let { index ->
                        dateFormat = existFormat.substring(0, index)
                        // The split at the first space matches the way `getSelectedFormat` joins
                        // the two parts.
                        timeFormat = existFormat.substring(index + 1)
                    }
                }
            }
        }

        // After this block the model has a style and a format. If the style was missing,
        // `dateTimeType` is still DATE, so a missing format becomes `dateFormat`.
        labelItemModel?.let { model ->
            if (model.style == null) {
                model.style = "date"
            }

            if (model.format == null) {
                model.format = getSelectedFormat()
            }
        }

        // The calendar starts at the current moment. It keeps that moment for "now" items and for
        // stored values that are missing or cannot be parsed.
        calendar = Calendar.getInstance(Locale.getDefault().usDefault())
        // Only a custom ("date") item has a stored string to parse. It is read with the same
        // pattern that `setDate` used to write it.
        if (labelItemModel?.option == "date") {
            labelItemModel.value?.let { value ->
                try {
                    calendar = Calendar.getInstance().apply {
                        time = SimpleDateFormat(labelItemModel.format ?: getSelectedFormat(),
                            Locale.getDefault()).parse(value) ?: Date()
                    }
                } catch (e: ParseException) {
                    // an unparsable value keeps the current time
                }
            }
        }
    }

    private fun initUIComponents() {
        // In preview the label view is tagged with true and the ask-later row is hidden.
        if(printableBox.isPreview) {
            labelItemView?.tag = true
            findViewById<LinearLayout>(ViewId.fillCheckBoxContainer).visibility = View.GONE

        } else {
            // Outside preview the checkbox mirrors `askLater`. When it is set, the overlay covers
            // the choices and both Now and Custom are disabled.
            val isAskLater = labelItemModel?.askLater ?: false
            findViewById<CheckBox>(ViewId.fillCheckBox).isChecked = isAskLater
            if (labelItemModel?.askLater == true) {
                findViewById<View>(ViewId.disableView).visibility = View.VISIBLE
                val radioButtonDate = findViewById<SegmentedControlButton>(ViewId.mRadioButtonNow)
                val radioButtonToday = findViewById<SegmentedControlButton>(ViewId.mRadioButtonCustom)
                radioButtonDate.isEnabled = false
                radioButtonToday.isEnabled = false

            } else {
                findViewById<View>(ViewId.disableView).visibility = View.GONE
                val radioButtonDate = findViewById<SegmentedControlButton>(ViewId.mRadioButtonNow)
                val radioButtonToday = findViewById<SegmentedControlButton>(ViewId.mRadioButtonCustom)
                radioButtonDate.isEnabled = true
                radioButtonToday.isEnabled = true
            }
        }

        // The adapter uses the list as it stands, so a selected position can be mapped straight
        // back through `dateFormats`.
        findViewById<Spinner>(ViewId.spinner_custom_label_date_format).apply {
            val adapter = ArrayAdapter(
                context,
                R.layout.spinner_item_custom_labels,
                R.id.text_spinner_item,
                dateFormats
            ).apply {
                setDropDownViewResource(R.layout.spinner_dropdown_item_custom_labels)
            }

            this.adapter = adapter
        }

        findViewById<Spinner>(ViewId.spinner_custom_label_time_format).apply {
            val adapter = ArrayAdapter(
                context,
                R.layout.spinner_item_custom_labels,
                R.id.text_spinner_item,
                timeFormats
            ).apply {
                setDropDownViewResource(R.layout.spinner_dropdown_item_custom_labels)
            }

            this.adapter = adapter
        }

        // These radio buttons are checked before `initUIListeners` runs, so this step does not
        // write `option` or call `setDate`. The overlay stays visible for an ask-later custom item
        // outside preview.
        if (labelItemModel?.option == "date") {
            findViewById<SegmentedControlButton>(ViewId.mRadioButtonCustom).isChecked = true

            if (labelItemModel.askLater != true || printableBox.isPreview) {
                findViewById<View>(ViewId.disableView).visibility = View.GONE
            }
        } else if (labelItemModel?.option == "now") {
            findViewById<SegmentedControlButton>(ViewId.mRadioButtonNow).isChecked = true
            findViewById<View>(ViewId.disableView).visibility = View.VISIBLE
        }

        // `updateDateTimeType` rewrites `model.format` from the fields set in
        // `initDialogClassFields`. The spinner positions are then looked up from that format.
        labelItemModel?.style?.let { styleType ->
            when (styleType) {
                "date" -> {
                    updateDateTimeType(DateTimeType.DATE)
                    findViewById<SegmentedControlButton>(ViewId.mRadioButtonDate).isChecked = true
                    labelItemModel.format?.let { simpleFormat ->
                        val index = dateFormats.indexOf(simpleFormat)
                        findViewById<Spinner>(ViewId.spinner_custom_label_date_format).setSelection(index)
                    }
                }
                "time" -> {

                    updateDateTimeType(DateTimeType.TIME)
                    findViewById<SegmentedControlButton>(ViewId.mRadioButtonTime).isChecked = true
                    labelItemModel.format?.let { simpleFormat ->
                        val index = timeFormats.indexOf(simpleFormat)
                        findViewById<Spinner>(ViewId.spinner_custom_label_time_format).setSelection(index)
                    }
                }
                "dateAndTime" -> {
                    updateDateTimeType(DateTimeType.DATETIME)
                    findViewById<SegmentedControlButton>(ViewId.mRadioButtonDateTime).isChecked = true
                    // For example, "dd/MM h:mm a" splits at index 5, which selects date position 5
                    // and time position 0.
                    labelItemModel.format?.let { simpleFormat ->
                        simpleFormat.indexOf(" ", 0, false).let { delimiterIndex ->
                            dateFormats.indexOf(simpleFormat.substring(0, delimiterIndex)).let { dateIndex ->
                                findViewById<Spinner>(ViewId.spinner_custom_label_date_format).setSelection(dateIndex)
                            }
                            timeFormats.indexOf(simpleFormat.substring(delimiterIndex + 1)).let { timeIndex ->
                                findViewById<Spinner>(ViewId.spinner_custom_label_time_format).setSelection(timeIndex)
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }


    /**
     * Each listener updates the model or `calendar` and then usually calls
     * `setDate(calendar.time)`, so the sample and the label follow every change.
     */
    private fun initUIListeners() {

        // When the box is checked, Custom is forced on and the stored value is cleared. `askLater`
        // is assigned before `setDate` so that `setDate` clears the value again outside preview.
        findViewById<CheckBox>(ViewId.fillCheckBox)
            .setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->

                if (isChecked) {
                    findViewById<SegmentedControlButton>(ViewId.mRadioButtonCustom).apply {
                        this.isChecked = true
                    }
                    labelItemModel?.value = null
                    findViewById<SegmentedControlButton>(ViewId.mRadioButtonNow).isEnabled = false
                    findViewById<SegmentedControlButton>(ViewId.mRadioButtonCustom).isEnabled = false
                    findViewById<View>(ViewId.disableView).visibility = View.VISIBLE

                } else {
                    findViewById<SegmentedControlButton>(ViewId.mRadioButtonNow).isEnabled = true
                    findViewById<SegmentedControlButton>(ViewId.mRadioButtonCustom).isEnabled = true
                    findViewById<View>(ViewId.disableView).visibility = View.GONE
                }

                labelItemModel?.askLater = isChecked
                setDate(calendar.time)

            }

        // Date mode shows only the date picker.
        findViewById<SegmentedControlButton>(ViewId.mRadioButtonDate).apply {
            this.setOnCheckedChangeListener { _, isChecked: Boolean ->
                if (isChecked) {
                    this@DateTimeLabelItemEditDialog.findViewById<TimePicker>(ViewId.timePicker).visibility = View.GONE
                    this@DateTimeLabelItemEditDialog.findViewById<DatePicker>(ViewId.datePicker).visibility = View.VISIBLE
                    updateDateTimeType(DateTimeType.DATE)
                    setDate(calendar.time)
                }
            }
        }
        // Date-and-time mode starts on the date picker and switches to the time picker once a date
        // is picked.
        findViewById<SegmentedControlButton>(ViewId.mRadioButtonDateTime).apply {
            this.setOnCheckedChangeListener { _, isChecked: Boolean ->
                if (isChecked) {
                    this@DateTimeLabelItemEditDialog.findViewById<TimePicker>(ViewId.timePicker).visibility = View.GONE
                    this@DateTimeLabelItemEditDialog.findViewById<DatePicker>(ViewId.datePicker).visibility = View.VISIBLE
                    updateDateTimeType(DateTimeType.DATETIME)
                    setDate(calendar.time)
                }
            }
        }
        // Time mode shows only the time picker.
        findViewById<SegmentedControlButton>(ViewId.mRadioButtonTime).apply {
            this.setOnCheckedChangeListener { _, isChecked: Boolean ->
                if (isChecked) {
                    this@DateTimeLabelItemEditDialog.findViewById<TimePicker>(ViewId.timePicker).visibility = View.VISIBLE
                    this@DateTimeLabelItemEditDialog.findViewById<DatePicker>(ViewId.datePicker).visibility = View.GONE
                    updateDateTimeType(DateTimeType.TIME)
                    setDate(calendar.time)
                }
            }
        }

        findViewById<DatePicker>(ViewId.datePicker).apply {
            // The picker starts on the calendar's date. Both `Calendar.MONTH` and the picker's
            // month are zero-based, so no conversion is needed.
            init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) {
                    datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->

                if (!this@DateTimeLabelItemEditDialog.findViewById<SegmentedControlButton>(ViewId.mRadioButtonCustom).isChecked) {
                    // Picks made while Now is selected are ignored, so the "now" calendar is not
                    // overwritten.
                    return@init
                }

                // in date-and-time mode the time picker follows the date picker
                if (this@DateTimeLabelItemEditDialog.findViewById<SegmentedControlButton>(ViewId.mRadioButtonDateTime).isChecked) {
                    this@DateTimeLabelItemEditDialog.findViewById<DatePicker>(ViewId.datePicker).visibility = View.GONE
                    this@DateTimeLabelItemEditDialog.findViewById<TimePicker>(ViewId.timePicker).visibility = View.VISIBLE
                }

                // Only the date fields are set, so the calendar keeps its hour and minute.
                calendar.set(year, month, dayOfMonth)

                setDate(calendar.time)
            }
        }

        findViewById<TimePicker>(ViewId.timePicker).apply {
            // The picker may report changes while it is hidden. Those changes and any made without
            // Custom selected are ignored.
            setOnTimeChangedListener { view: TimePicker, hourOfDay: Int, minute: Int ->
                if (!view.isShown) {
                    return@setOnTimeChangedListener
                }

                if (!this@DateTimeLabelItemEditDialog.findViewById<SegmentedControlButton>(ViewId.mRadioButtonCustom).isChecked) {
                    return@setOnTimeChangedListener
                }

                val datePicker = this@DateTimeLabelItemEditDialog.findViewById<DatePicker>(ViewId.datePicker)
                // The new calendar combines the date picker's day with the chosen time and zero
                // seconds. For example, the picked day at 14:05 becomes 14:05:00 on that day.
                calendar = GregorianCalendar(
                    datePicker.year, datePicker.month, datePicker.dayOfMonth, hourOfDay, minute
                )

                setDate(calendar.time)

            }
        }

        findViewById<SegmentedControlButton>(ViewId.mRadioButtonNow).apply {
            this.setOnCheckedChangeListener { _, isChecked: Boolean ->
                if (isChecked) {
                    labelItemModel?.option = "now"
                    this@DateTimeLabelItemEditDialog.findViewById<View>(ViewId.disableView).visibility = View.VISIBLE
                    // Every switch to Now resets the calendar to the current moment. `setDate`
                    // then sees option "now" and stores a null value.
                    calendar = GregorianCalendar()
                    setDate(calendar.time)

                }
            }
        }

        findViewById<SegmentedControlButton>(ViewId.mRadioButtonCustom).apply {
            this.setOnCheckedChangeListener { _, isChecked: Boolean ->
                if (isChecked) {
                    labelItemModel?.option = "date"
                    this@DateTimeLabelItemEditDialog.findViewById<View>(ViewId.disableView).visibility = View.GONE

                    this@DateTimeLabelItemEditDialog.findViewById<DatePicker>(ViewId.datePicker).apply {
                        // Switching to Custom takes the date picker's day at midnight, which drops
                        // any earlier time of day.
                        calendar = GregorianCalendar(this.year, this.month, this.dayOfMonth)
                        setDate(calendar.time)
                    }

                }
            }
        }

        findViewById<Spinner>(ViewId.spinner_custom_label_date_format).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // `position` indexes `dateFormats`. In DATETIME mode `getSelectedFormat` joins
                    // this with the current `timeFormat`, for example "dd/MM HH:mm".
                    dateFormat = dateFormats[position]
                    labelItemModel?.format = getSelectedFormat()
                    setDate(calendar.time)
                }
            }

        findViewById<Spinner>(ViewId.spinner_custom_label_time_format).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, position: Int, id: Long
                ) {
                    // With the date part at its default, time position 1 in DATETIME mode gives
                    // "MM/dd/yyyy HH:mm".
                    timeFormat = timeFormats[position]
                    labelItemModel?.format = getSelectedFormat()
                    setDate(calendar.time)
                }
            }
    }


    /**
     * Shows the spinners that belong to the mode, with the separator only between two visible
     * spinners. It also keeps the model's style and format in step with the mode.
     */
    private fun updateDateTimeType(dateTimeType: DateTimeType) {
        this.dateTimeType = dateTimeType

        when(this.dateTimeType) {
            DateTimeType.DATE -> {
                findViewById<Spinner>(ViewId.spinner_custom_label_time_format).visibility = View.GONE
                findViewById<Spinner>(ViewId.spinner_custom_label_date_format).visibility = View.VISIBLE
                findViewById<View>(ViewId.view_custom_label_date_time_format_separator).visibility = View.GONE
                labelItemModel?.style = "date"
                labelItemModel?.let { lbm ->
                    lbm.format = getSelectedFormat()
                }
            }
            DateTimeType.DATETIME -> {
                findViewById<Spinner>(ViewId.spinner_custom_label_time_format).visibility = View.VISIBLE
                findViewById<Spinner>(ViewId.spinner_custom_label_date_format).visibility = View.VISIBLE
                findViewById<View>(ViewId.view_custom_label_date_time_format_separator).visibility = View.VISIBLE
                labelItemModel?.style = "dateAndTime"
                labelItemModel?.let { lbm ->
                    lbm.format = getSelectedFormat()
                }
            }
            DateTimeType.TIME -> {
                findViewById<Spinner>(ViewId.spinner_custom_label_time_format).visibility = View.VISIBLE
                findViewById<Spinner>(ViewId.spinner_custom_label_date_format).visibility = View.GONE
                findViewById<View>(ViewId.view_custom_label_date_time_format_separator).visibility = View.GONE
                labelItemModel?.style = "time"
                labelItemModel?.let { lbm ->
                    lbm.format = getSelectedFormat()
                }
            }
        }

        updateSampleDate()
    }


    /**
     * Formats the value with the model's format, not with the sample's pattern. Every caller here
     * passes `calendar.time`, which is the same moment the sample shows.
     */
    fun setDate(date: Date) {
        updateSampleDate()
        val dateString = date.format(labelItemModel?.format)

        // A "now" item stores no value, and a custom item stores the formatted string.
        if (labelItemModel?.option == "now") {
            labelItemModel.value = null

        } else {
            labelItemModel?.value = dateString

        }

        // Only a `KnifeText` label view is refreshed. Without one, the model fields are still set
        // as above.
        if(labelItemView !is KnifeText || labelItemModel == null) {
            return
        }

        labelItemView.apply {
            // An ask-later item outside preview never keeps a value, even after the string was
            // stored above.
            if (labelItemModel.askLater == true && !printableBox.isPreview) {
                labelItemModel.value = null
            }
            if (printableBox.isPreview) {
                labelItemView.tag = true
                labelItemView.setTextColor(ContextCompat.getColor(this@DateTimeLabelItemEditDialog.context, R.color.black))
            }
            // The label text comes from `prePostTextValue` after the model fields above are final,
            // so it reflects this call's changes.
            this.setText(labelItemModel.prePostTextValue(this@DateTimeLabelItemEditDialog.context, printableBox))
        }

    }

    /**
     * Formats `calendar` with the model's format. The text is empty when there is no model or no
     * format.
     */
    private fun updateSampleDate() {
        findViewById<TextView>(ViewId.text_sample_custom_label).text = labelItemModel?.format?.let {
            SimpleDateFormat(it, Locale.getDefault()).format(calendar.time).orEmpty()
        }.orEmpty()
    }


    /**
     * The content view must be set before any `findViewById`. The fields must exist before the
     * components, and the components are set before the listeners so that their initial checks do
     * not fire listeners.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_date_custom_label)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        initDialogClassFields()
        initUIComponents()
        initUIListeners()

        updateSampleDate()
        attachDialogToView(labelItemView)
    }

    private fun attachDialogToView(labelItemView: View?) {
        // With top-start gravity, the window's x and y are offsets from the top-left corner, which
        // `onWindowFocusChanged` relies on. The bubble stays invisible until it has been placed.
        window?.let { wnd ->
            wnd.attributes?.gravity = Gravity.TOP or Gravity.START
        }
        findViewById<BubbleLayout>(ViewId.bubble_layout_date_time_edit_dialog).visibility = View.INVISIBLE
    }

    /**
     * This runs on every focus change, after layout, so the decor view's size is known. For
     * example, a label at (800, 300) with height 40, a 400×200 dialog and `unit_16` of 32 px give
     * x = 800 − 400 − 32 = 368 and y = 300 − 100 + 20 = 220.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val labelItemView = labelItemView
        val dialogWidth = window?.decorView?.width ?: 0
        val dialogHeight = window?.decorView?.height ?: 0
        // place the dialog to the left of the label item, vertically centred on it
        window?.attributes?.also {
            it.gravity = Gravity.TOP or Gravity.START
            val positionPair = intArrayOf(0, 0)
            labelItemView?.getLocationOnScreen(positionPair)
            it.x = positionPair[0] - dialogWidth - context.resources.getDimension(R.dimen.unit_16).toInt()
            it.y = positionPair[1] - dialogHeight / 2 + (labelItemView?.height ?: 0) / 2
        }?.let {
            window?.attributes = it
        }
        // The bubble is revealed 200 ms after placement, so it appears at its new position.
        Handler().postDelayed({
            findViewById<BubbleLayout>(ViewId.bubble_layout_date_time_edit_dialog).visibility = View.VISIBLE
        }, 200)
    }
}
