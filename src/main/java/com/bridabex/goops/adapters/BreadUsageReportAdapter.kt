/*
 * Displays and edits a grid of bread usage with one row per report time and one column per
 * weekday, plus an optional totals row. The constructor transposes the report's per-day time
 * values into data[timeIndex][dayIndex], ordered by weekday number. Each cell's text watcher
 * writes edits into data, and updateTotals then refreshes the row total and rebinds the totals
 * row. In percent mode every day column is scaled to sum to 1, and unit column totals are kept so
 * that switching back can either rescale or restore the untouched units. Edits reach the model
 * only through getUpdatedBreadUsageReport.
 */
package com.bridabex.goops.adapters

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mcxiaoke.koi.ext.onFocusChange
import com.bridabex.goops.R
import com.bridabex.goops.entity.BreadReportDate
import com.bridabex.goops.entity.SalesReportModel
import com.bridabex.goops.utilities.TenantUtils
import com.bridabex.goops.utilities.TimeDateUtils
import com.bridabex.goops.utilities.round
import kotlinx.android.synthetic.main.row_hourly_bread_usage_report.view.*
import java.text.NumberFormat
import java.text.ParseException
import java.util.Collections

/**
 * percentMode is the requested starting mode; init resets it and then calls switchToPercentMode so
 * the conversion actually runs.
 */
class BreadUsageReportAdapter(private val salesReport: SalesReportModel, private var percentMode: Boolean) :
    RecyclerView.Adapter<BreadUsageReportAdapter.ViewHolder>() {

    companion object {
        /**
         * Shared by all instances; parses and shows plain numbers with at most two decimals, for
         * example 3.456 as "3.46".
         */
        private val doubleFormat = NumberFormat.getNumberInstance().apply {
            minimumIntegerDigits = 1
            minimumFractionDigits = 0
            maximumFractionDigits = 2
        }
        /**
         * Percent instances multiply by 100 when formatting, so 0.125 is shown as "12.5%".
         */
        private val percentFormat = NumberFormat.getPercentInstance().apply {
            minimumIntegerDigits = 1
            minimumFractionDigits = 0
            maximumFractionDigits = 2
        }
    }
    /**
     * Points at doubleFormat or percentFormat according to percentMode; setupNumberFormatting must
     * run after every mode change.
     */
    private lateinit var numberFormat: NumberFormat

    /**
     * Snapshot of data taken right after converting to percent; switchToUnitsMode compares against
     * it to detect edits made in percent mode.
     */
    private var lastPercentData: List<List<Double>>? = null
    /**
     * Units grid as it was before the last switch to percent, restored as-is when no percent value
     * was edited.
     */
    private lateinit var lastUnitsData: MutableList<MutableList<Double>>
    /**
     * Rows follow reportTimes order and columns follow Day.index, not the rotated on-screen column
     * order.
     */
    private var data = mutableListOf<MutableList<Double>>()
    /**
     * Has no public setter; while false, zero values render as empty text.
     */
    var showZeros = false
        private set
    /**
     * Keyed by day index; unit totals hold column sums in units, and percent totals hold the
     * divisors used when scaling columns.
     */
    private val dailyUnitsTotals = mutableMapOf<Int, Double>()
    private val dailyPercentTotals = mutableMapOf<Int, Double>()
    /**
     * Binding the totals row writes into whichever map this returns, so the map in use depends on
     * the current mode.
     */
    private fun getDailyTotals(): MutableMap<Int, Double> {
        return if (percentMode) {
            dailyPercentTotals
        } else {
            dailyUnitsTotals
        }
    }
    /**
     * Cleared before mode switches so its focus-loss reformat runs with the old number format and
     * its value is committed first.
     */
    private var focusedEditText: EditText? = null

    /**
     * index is the column position inside each data row.
     */
    enum class Day(val index: Int) {
        SUNDAY(0),
        MONDAY(1),
        TUESDAY(2),
        WEDNESDAY(3),
        THURSDAY(4),
        FRIDAY(5),
        SATURDAY(6),
    }

    /**
     * Row labels come from the first day only, and init reads each day's timeValues at the same
     * index, so all days must list their times in the same order.
     */
    private val reportTimes = salesReport.daysOfWeek?.firstOrNull()?.timeValues
        ?.map { breadReportTimeValue ->
            breadReportTimeValue.time
        } ?: emptyList()

    /**
     * For each time slot, sorts the days by weekday number and collects that slot's value from
     * each day, producing one row per time.
     */
    init {
        reportTimes.forEachIndexed { timeIndex, time ->
            salesReport.daysOfWeek?.sortedWith(object : Comparator<BreadReportDate> {
                override fun compare(e1: BreadReportDate, e2: BreadReportDate): Int {
                    // Log unexpected day values to Crashlytics
                    val e1DayOfWeek = if(e1.dayOfWeek.length >= 3) {
                        TimeDateUtils.getDayNameFromDayNameMinified(e1.dayOfWeek)
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(IllegalStateException("salesReport.daysOfWeek value is: ${e1.dayOfWeek} inside sorting"))
                        ""
                    }
                    val day1 = TimeDateUtils.getDayNumberFromDayName(e1DayOfWeek)
                    // Log unexpected day values to Crashlytics
                    val e2DayOfWeek = if(e2.dayOfWeek.length >= 3) {
                        TimeDateUtils.getDayNameFromDayNameMinified(e2.dayOfWeek)
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(IllegalStateException("salesReport.daysOfWeek value is: ${e2.dayOfWeek} inside sorting"))
                        ""
                    }
                    val day2 = TimeDateUtils.getDayNumberFromDayName(e2DayOfWeek)
                    return compareValues(day1, day2)
                }
            })
                ?.map { dateObject -> dateObject.timeValues[timeIndex].value }
                ?.let { dateData ->
                    data.add(dateData.toMutableList())
                }
        }

        // Same list object as data until a mode switch replaces data.
        lastUnitsData = data

        // percentMode is forced to false first, because switchToPercentMode returns early when it
        // is already true.
        if (percentMode) {
            percentMode = false
            switchToPercentMode()
        }

        setupNumberFormatting()
    }

    open inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Keyed by cell so a recycled holder can detach the watcher it added at its previous
         * position.
         */
        val textWatchers = mutableMapOf<EditText, TextWatcher>()
    }
    inner class TotalViewHolder(view: View) : ViewHolder(view)

    /**
     * Both view types inflate the same row layout; only the holder class tells the totals row
     * apart.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_hourly_bread_usage_report, parent, false)
        return when (viewType) {
            0 -> ViewHolder(view)
            else -> TotalViewHolder(view)
        }
    }

    /**
     * The last position becomes the totals row (type 1) only when the report shows totals.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            salesReport.showsTotals && position == itemCount - 1 -> 1
            else -> super.getItemViewType(position)
        }
    }

    /**
     * One row per report time, plus one extra row for totals when enabled.
     */
    override fun getItemCount(): Int {
        return reportTimes.size + if (salesReport.showsTotals) 1 else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val itemView = holder.itemView

        // Appears to be 1-based with Sunday as 1: a value of 2 rotates by -1, giving MONDAY
        // through SATURDAY, then SUNDAY.
        val currentRotateValue = TenantUtils.weekStartDay
        val days = mutableListOf(
            Day.SUNDAY,
            Day.MONDAY,
            Day.TUESDAY,
            Day.WEDNESDAY,
            Day.THURSDAY,
            Day.FRIDAY,
            Day.SATURDAY
        )
        Collections.rotate(days, 0 - (currentRotateValue - 1))

        val views = listOf(
            itemView.findViewById<EditText>(R.id.day1_tv),
            itemView.findViewById<EditText>(R.id.day2_tv),
            itemView.findViewById<EditText>(R.id.day3_tv),
            itemView.findViewById<EditText>(R.id.day4_tv),
            itemView.findViewById<EditText>(R.id.day5_tv),
            itemView.findViewById<EditText>(R.id.day6_tv),
            itemView.findViewById<EditText>(R.id.day7_tv)
        )
        // Maps each weekday to its on-screen cell, so cells read and write data by day.index
        // whatever the rotation.
        val dayViewMap = days.zip(views).toMap()

        // Alternates row shading by position parity.
        itemView.findViewById<LinearLayout>(R.id.row).setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                if (position % 2 == 0) {
                    R.color.app_list_row_background_light
                } else {
                    R.color.app_list_row_background_dark
                }
            )
        )

        when (holder) {
            is TotalViewHolder -> {
                itemView.time_tv.text = itemView.time_tv.context.getString(R.string.dailyTotal)
            }
            else -> {
                itemView.time_tv.text = reportTimes[position]
            }
        }

        for ((day, view) in dayViewMap) {
            view.apply {
                when (holder) {
                    is TotalViewHolder -> {
                        // Totals are computed values, so their cells are not editable.
                        isFocusable = false
                        val sum = data.sumOf { dataRow -> dataRow[day.index] }
                        // In percent mode an all-zero column shows as 100%, matching the 1.0
                        // divisor that calculatePercentTotals uses.
                        val total = if (percentMode && sum == 0.0) 1.0 else sum
                        getDailyTotals()[day.index] = total
                        if (!showZeros && total == 0.0) {
                            setText("")
                        } else {
                            setText(numberFormat.format(total))
                        }
                    }
                    else -> {
                        val dataValue = data[position][day.index]

                        // The decimal flag is added only when the report supports decimals.
                        inputType = 2 + if (salesReport.supportsDecimals) InputType.TYPE_NUMBER_FLAG_DECIMAL else 0
                        // Detaches the previous watcher before setText, so filling the cell does
                        // not write into data at the position this holder was last bound to.
                        removeTextChangedListener(holder.textWatchers[view])
                        if (!showZeros && dataValue == 0.0) {
                            setText("")
                        } else {
                            setText(numberFormat.format(dataValue))
                        }
                        // clear zero values on focus loss
                        setOnFocusChangeListener { view2, hasFocus ->
                            if (!hasFocus && !showZeros && data[position][day.index] == 0.0) {
                                (view2 as? EditText)?.setText("")
                            }
                        }
                        // Both watchers capture this binding's position and day, store the parsed
                        // number, and refresh totals with notify so the totals row is rebound.
                        val textWatcher = if (percentMode) {
                            object : PercentTextWatcher(doubleFormat, percentFormat) {
                                override fun afterTextChanged(number: Double) {
                                    data[position][day.index] = number
                                    updateTotals(holder, itemView, position, true)
                                }
                            }
                        } else {
                            object : DoubleTextWatcher(doubleFormat) {
                                override fun afterTextChanged(number: Double) {
                                    data[position][day.index] = number
                                    updateTotals(holder, itemView, position, true)
                                }
                            }
                        }
                        holder.textWatchers[this] = textWatcher
                        addTextChangedListener(textWatcher)

                        // On focus loss the text is rewritten in canonical format, for example
                        // "3.0" becomes "3", and the cursor moves to the end; the focus gain is
                        // remembered in focusedEditText.
                        onFocusChange { _, hasFocus ->
                            if (!hasFocus) {
                                val formattedNumber =
                                    if (!showZeros && data[position][day.index] == 0.0) {
                                        ""
                                    } else {
                                        numberFormat.format(data[position][day.index])
                                    }
                                // Skipping an unchanged text avoids firing the watcher again.
                                if (this.text.toString() != formattedNumber) {
                                    setText(formattedNumber)
                                    setSelection(formattedNumber.length)
                                }
                            } else {
                                focusedEditText = view
                            }
                        }
                    }
                }
            }
        }

        // Runs for every bound row so both the row total and the grand total stay current.
        updateTotals(holder, itemView, position)
    }

    private fun updateTotals(holder: ViewHolder, itemView: View, position: Int, notify: Boolean = false) {
        if (salesReport.showsTotals) {
            when (holder) {
                is TotalViewHolder -> {
                    itemView.hourlyTotal_tv.visibility = View.VISIBLE
                    // Grand total: the sum of the daily totals, averaged over the days in percent
                    // mode. For example, seven columns each at 1.0 give 7 / 7 = 1.0, shown as
                    // "100%".
                    val total = getDailyTotals().values.sum() / if (percentMode) getDailyTotals().keys.size.toDouble() else 1.0

                    if (!showZeros && total == 0.0) {
                        itemView.hourlyTotal_tv.setText("")
                    } else {
                        itemView.hourlyTotal_tv.setText(numberFormat.format(total))
                    }

                }
                else -> {
                    itemView.hourlyTotal_tv.visibility = View.VISIBLE
                    // Row total: the sum across days, averaged in percent mode. For example, 0.1
                    // and 0.3 with five zeros give 0.4 / 7 ≈ 5.71%.
                    val total = data[position].sum() / if (percentMode) data[position].size.toDouble() else 1.0
                    if (!showZeros && total == 0.0) {
                        itemView.hourlyTotal_tv.setText("")
                    } else {
                        itemView.hourlyTotal_tv.setText(numberFormat.format(total))
                    }
                    // Only edits notify. Any RuntimeException from notifying the totals row is
                    // swallowed, and the edited value stays stored in data.
                    if(notify) {
                        try {
                            notifyItemChanged(itemCount - 1)
                        } catch (e: RuntimeException) {
                            // ignored
                        }
                    }
                }
            }
        } else {
            itemView.hourlyTotal_tv.visibility = View.GONE
        }
    }

    fun switchToPercentMode() {
        focusedEditText?.clearFocus()
        if (percentMode) {
            return
        }
        percentMode = true
        setupNumberFormatting()
        // While percentMode is true, the percent totals map holds the unit column sums (zero
        // replaced by 1), which are the divisors used below.
        calculatePercentTotals()
        lastUnitsData = data
        // Each column is divided by its unit sum: values 2, 3 and 5 become 0.2, 0.3 and 0.5.
        lastPercentData = adjustDataProportionally(data, 1.0)
        data = adjustDataProportionally(data, 1.0)
        notifyDataSetChanged()
    }

    /**
     * Pass refreshView = false when the grid is not being redrawn, as getUpdatedBreadUsageReport
     * does.
     */
    fun switchToUnitsMode(refreshView: Boolean = true) {
        focusedEditText?.clearFocus()
        if (!percentMode) {
            return
        }
        percentMode = false
        setupNumberFormatting()
        calculateUnitsTotals()
        // Compares every cell rounded to four decimals against the snapshot and stops at the first
        // difference.
        var percentDataChanged = false
        for (i in data.indices) {
            for (j in data[i].indices) {
                val currentData = data[i][j].round(4)
                val lastPercentData = lastPercentData?.get(i)?.get(j)?.round(4)
                if (currentData != lastPercentData) {
                    percentDataChanged = true
                    break
                }
            }
            if (percentDataChanged) {
                break
            }
        }
        lastPercentData = data
        // After an edit, each percent is multiplied by its day's unit total (0.25 of 40 gives 10).
        // With no edit, the exact earlier units are restored, avoiding rounding drift.
        data = if (percentDataChanged) {
            data.map { dataRow ->
                dataRow.mapIndexed { index, item -> item * (dailyUnitsTotals[index] ?: 0.0) }.toMutableList()
            }.toMutableList()
        } else {
            lastUnitsData
        }
        if (refreshView) {
            notifyDataSetChanged()
        }
    }

    /**
     * Totals are taken from lastUnitsData, which holds the last units grid.
     */
    private fun calculateUnitsTotals() {
        salesReport.daysOfWeek?.forEachIndexed { index, _ ->
            dailyUnitsTotals[index] = lastUnitsData.map { dataRow -> dataRow[index] }.sum()
        }
    }
    /**
     * Sums the current data columns; in units mode these are unit sums and in percent mode they
     * are percent sums.
     */
    private fun calculatePercentTotals() {
        salesReport.daysOfWeek?.forEachIndexed { index, _ ->
            dailyPercentTotals[index] = data.map { dataRow -> dataRow[index] }.sum()
            // A zero column gets divisor 1, so its values stay zero instead of being divided by
            // zero.
            if (dailyPercentTotals[index] == 0.0) {
                dailyPercentTotals[index] = 1.0
            }
        }
    }

    /**
     * True only in percent mode when some non-empty column, rounded to four decimals, does not sum
     * to exactly 1.
     */
    fun needsNormalization(): Boolean {
        if (percentMode) {
            salesReport.daysOfWeek?.forEachIndexed { index, _ ->
                val dateTotal = data.map { dataRow -> dataRow[index] }.sum()
                if (dateTotal != 0.0 && dateTotal.round(4) != 1.0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns the same model instance after writing data into it. If the adapter was in percent
     * mode, it is left in units mode without a redraw.
     */
    fun getUpdatedBreadUsageReport(): SalesReportModel {
        if (salesReport.supportsPercentView) {
            salesReport.viewMode = if (percentMode) { 1 } else { 0 }
        }
        if (percentMode) {
            switchToUnitsMode(false)
        }
        for (timeIndex in data.indices) {
            for (dayIndex in data[timeIndex].indices) {
                // Finds the day entry whose weekday number equals the column index and overwrites
                // that time slot's value; a day with no match is skipped.
                salesReport.daysOfWeek?.find { dateObject ->
                    val objectDayOfWeek = if(dateObject.dayOfWeek.length >= 3) {
                        TimeDateUtils.getDayNameFromDayNameMinified(dateObject.dayOfWeek)
                    } else {
                        FirebaseCrashlytics.getInstance().recordException(IllegalStateException("salesReport.daysOfWeek value is: ${dateObject.dayOfWeek}"))
                        ""
                    }
                    dayIndex == TimeDateUtils.getDayNumberFromDayName(objectDayOfWeek)
                }?.timeValues?.get(timeIndex)?.value = data[timeIndex][dayIndex]
            }
        }
        return salesReport
    }

    fun normalizePercentData() {
        focusedEditText?.clearFocus()
        // Recomputes the current percent column sums, for example 0.2 + 0.3 + 0.6 = 1.1, so the
        // rescale divides by 1.1 and the column sums to 1.
        calculatePercentTotals()
        data = adjustDataProportionally(data, 1.0)
        notifyDataSetChanged()
    }

    /**
     * Scales each cell by totalDailyCount divided by its column total. A column with no entry in
     * the totals map is left out of the row.
     */
    private fun adjustDataProportionally(dirtyData: List<MutableList<Double>>, totalDailyCount: Double): MutableList<MutableList<Double>> {
        val normalizedData = mutableListOf<MutableList<Double>>()
        for (row in dirtyData) {
            val normalizedRow = mutableListOf<Double>()
            for ((index, item) in row.withIndex()) {
                getDailyTotals()[index]?.let { dailyTotalCount ->
                    normalizedRow.add(if (dailyTotalCount == 0.0) {
                        item
                    } else {
                        item * (totalDailyCount / dailyTotalCount)
                    })
                }
            }
            normalizedData.add(normalizedRow)
        }
        return normalizedData
    }

    private fun setupNumberFormatting() {
        numberFormat = if (percentMode) {
            percentFormat
        } else {
            doubleFormat
        }
    }

    private abstract class NumberTextWatcher : TextWatcher

    /**
     * Hands the parsed value to the abstract overload; blank text counts as 0.
     */
    private abstract class DoubleTextWatcher(private val numberFormat: NumberFormat) : NumberTextWatcher() {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            val number = try {
                // An unparseable value becomes 0.0.
                numberFormat.parse(if (s?.isNotBlank() == true) s.toString() else "0")
            } catch (e: ParseException) {
                null
            }
            afterTextChanged(number?.toDouble() ?: 0.0)
        }

        abstract fun afterTextChanged(number: Double)
    }

    /**
     * Text typed as a plain number is read as a percentage: "12.5" becomes 0.125.
     */
    private abstract class PercentTextWatcher(private val numberFormat: NumberFormat, private val percentFormat: NumberFormat) : NumberTextWatcher() {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            val number = try {
                numberFormat.parse(
                    if (s?.isNotBlank() == true) {
                        s.toString()
                    } else {
                        "0"
                    }
                )?.toDouble()?.div(100)
            } catch (e: ParseException) {
                // When the plain parse fails, the percent format is tried next; if that also
                // fails, the value becomes 0.0.
                try {
                    (percentFormat.parse(
                        if (s?.isNotBlank() == true) {
                            s.toString()
                        } else {
                            "0"
                        }
                    ))
                } catch (e: ParseException) {
                    0.0
                }
            }
            afterTextChanged(number?.toDouble() ?: 0.0)
        }

        abstract fun afterTextChanged(number: Double)
    }
}
