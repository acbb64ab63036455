/*
 * Binds one row per temperature-log day, showing its date, task counts, missed sessions,
 * measurement and out-of-range totals, and last upload time, and passes taps on to a listener.
 * onBindViewHolder computes every figure again on each bind by walking the day's per-session stats
 * and then adding its daily stats. Taps go through itemClicked to displayReport, which either asks
 * the listener to open the report or to select it, then rebinds every row. The constructor's
 * selectionModeEnabled and selectedReports decide which view takes clicks and which icon is shown,
 * and isTablet changes the date format, the visibility of the required-tasks row and which view
 * opens a report.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.checklist.utilities.toDate
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.TempLogFileModel
import com.bridabex.goops.utilities.formatForTemperatureLogsDisplay
import com.bridabex.goops.utilities.formatLongLocal
import com.bridabex.goops.utilities.formatShortLocal
import com.bridabex.goops.utilities.parseForTemperatureLogs
import com.bridabex.goops.utilities.timestampBeginningOfDay

import java.util.Date

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class TempLogsInnerAdapter(private val context: Context,
                          private val tempLogFileModel: ArrayList<TempLogFileModel>?,
                          private var selectionModeEnabled: Boolean,
                          private var selectedReports: ArrayList<Int>?,
                          private var isTablet: Boolean,
                          private val listener: TempLogsInnerAdapterListener
) : RecyclerView.Adapter<TempLogsInnerAdapter.ViewHolder>() {

    /**
     * Caches no child views, so each bind looks every view up again with findViewById.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_temp_log, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == RecyclerView.NO_POSITION) return

        // displayDate must be an ISO date such as 2024-03-05 for the parse below to succeed.
        val dateInString = tempLogFileModel?.get(position)?.displayDate
        val dateInDate = LocalDate.parse(dateInString, DateTimeFormatter.ISO_DATE)
        // Phones get the long local format and tablets the short one.
        if (!isTablet) {
            holder.itemView.findViewById<TextView>(R.id.measureDateTextView).text =
                dateInDate.toDate().formatLongLocal()
        } else {
            holder.itemView.findViewById<TextView>(R.id.measureDateTextView).text =
                dateInDate.toDate().formatShortLocal()
        }

        // measuredItems is the comma-joined text of each session's measured count, and the sums
        // feed the out-of-range figure further down.
        var measuredItems: String = ""
        var missedSession = 0
        var measuredItemsSum = 0
        var inRangeItemsSum = 0
        var requiredTasksTotal: Int = 0
        var completedTasksTotal: Int = 0
        var requiredTasksFound = false
        tempLogFileModel?.get(position)?.measureStats?.measureStats?.forEachIndexed { i, it ->
            var itemMeasured = 0
            // Any parse failure makes both items and itemMeasured count as 0, so a session with
            // unreadable counts is never counted as missed by the items test.
            val items = try {
                val itemsCount = it.items?.toInt() ?: 0
                itemMeasured = it.measuredItems?.toInt() ?: 0
                itemsCount
            } catch (e: NumberFormatException) {
                0
            }
            // A session is missed when it had items but none were measured,
            // or when it never started although tasks were required
            if (it.startedDate != null) {
                if (items > 0 && itemMeasured == 0) {
                    missedSession++
                }
            } else if (items > 0 && it.requiredTasks != null) {
                missedSession++
            }
            measuredItems += it.measuredItems ?: ""
            if (it.measuredItems != null) {
                measuredItemsSum += it.measuredItems!!.toIntOrNull() ?: 0
                inRangeItemsSum += it.inRangeItems?.toInt() ?: 0
            }
            // Adds a separator after every session except the last, so counts "3" and "5" become
            // "3, 5".
            if (i != (tempLogFileModel?.get(position)?.measureStats?.measureStats?.size?.minus(1))){
                measuredItems += ", "
            }
            // A field that is present marks the tasks as found even when its value is 0, which
            // shows "0/0"-style text rather than n/a.
            if (it.requiredTasks != null) {
                requiredTasksTotal += it.requiredTasks!!.toInt()
                requiredTasksFound = true
            }
            if (it.completedTasks != null) {
                requiredTasksFound = true
                completedTasksTotal += it.completedTasks!!.toInt()
            }
        }
        // The daily stats add to the same totals as the sessions, so a day with sessions requiring
        // 2 and daily stats requiring 1 shows 3 required.
        tempLogFileModel?.get(position)?.measureStats?.dailyMeasureStats?.let { dms ->
            if (dms.requiredTasks != null) {
                requiredTasksTotal += dms.requiredTasks!!.toInt()
                requiredTasksFound = true
            }
        }
        tempLogFileModel?.get(position)?.measureStats?.dailyMeasureStats?.let { dms ->
            if (dms.completedTasks != null) {
                completedTasksTotal += dms.completedTasks!!.toInt()
                requiredTasksFound = true
            }
        }
        val required = context.getString(R.string.required_completed_tasks, completedTasksTotal, requiredTasksTotal)
        // Tablets always keep the required row visible and show n/a when no task field was found,
        // while phones hide the row instead.
        if (!isTablet && !requiredTasksFound) {
            holder.itemView.findViewById<RelativeLayout>(R.id.relativeLayoutRequired)?.visibility = View.GONE
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.relativeLayoutRequired)?.visibility = View.VISIBLE
        }
        holder.itemView.findViewById<TextView>(R.id.requiredTasksTextView)?.text = if (requiredTasksFound) required else context.getString(R.string.n_a)

        // The row hides the upload line when lastUploadedDate is null or parseForTemperatureLogs
        // yields null.
        val lastMeasuredDate = tempLogFileModel?.get(position)?.lastUploadedDate?.parseForTemperatureLogs()
        if (lastMeasuredDate != null) {
            holder.itemView.findViewById<TextView>(R.id.updatedDate).text =
                String.format(context.getString(R.string.last_upd), lastMeasuredDate.formatForTemperatureLogsDisplay()).toString()
            holder.itemView.findViewById<TextView>(R.id.updatedDate).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.updatedDate).visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.sessions)?.text = missedSession.toString()

        val totalMeasurements =
            tempLogFileModel?.get(position)?.measureStats?.dailyMeasureStats?.totalMeasurements
        val inRangeMeasurements =
            tempLogFileModel?.get(position)?.measureStats?.dailyMeasureStats?.inRangeMeasurements
        if (totalMeasurements != null) {
            holder.itemView.findViewById<TextView>(R.id.measuredStatsTextView).visibility = View.VISIBLE
            // Positive totals get a plus sign, so 4 shows "+4" while 0 shows "0".
            val measuredString = (if (totalMeasurements > 0) "+" else "") + totalMeasurements.toString()
            holder.itemView.findViewById<TextView>(R.id.measuredStatsTextView)?.text = measuredString
        } else {
            holder.itemView.findViewById<TextView>(R.id.measuredStatsTextView).visibility = View.GONE
        }
        // Daily out-of-range is only counted when both daily figures exist; otherwise it adds
        // nothing.
        val dailyMeasureOutOfRange: Int = if (totalMeasurements != null && inRangeMeasurements != null) {
            totalMeasurements - inRangeMeasurements
        } else 0
        // Out of range is the sessions' measured minus in-range plus the daily gap, e.g. 10
        // measured and 8 in range with a daily 5 total and 4 in range gives 2 + 1 = 3.
        holder.itemView.findViewById<TextView>(R.id.outOfRangeTextView).text =
            (measuredItemsSum - inRangeItemsSum + dailyMeasureOutOfRange).toString()
        holder.itemView.findViewById<TextView>(R.id.measuredItemsTextView).text = measuredItems

        if (selectionModeEnabled) {
            holder.itemView.findViewById<ImageView>(R.id.selectIcon).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.selectIcon).visibility = View.GONE
        }

        // Selection is matched by the log's id, not by its row position.
        val isSelected = (selectedReports?.contains(tempLogFileModel?.get(position)?.id) == true)

        if (isSelected) {
            holder.itemView.findViewById<ImageView>(R.id.selectIcon)
                .setImageResource(R.drawable.ic_selected_orange)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.selectIcon)
                .setImageResource(R.drawable.ic_unselected_orange)
        }

        // Each branch clears the listener it does not use, because a recycled row would otherwise
        // keep the click handler from its previous bind.
        if (selectionModeEnabled) {
            if (isTablet) {
                holder.itemView.findViewById<RelativeLayout>(R.id.showReportRelativeLayout)?.setOnClickListener(null)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.reportImage)?.setOnClickListener(null)
            }
            // In selection mode a tap anywhere on the row selects it, and the report views do
            // nothing.
            holder.itemView.findViewById<LinearLayout>(R.id.parentLayout)
                ?.setOnClickListener { itemClicked(position) }
        } else {
            // Outside selection mode only the report area (tablet) or report image (phone) opens
            // the report, and a tap on the rest of the row does nothing.
            if (isTablet) {
                holder.itemView.findViewById<RelativeLayout>(R.id.showReportRelativeLayout)
                    ?.setOnClickListener { itemClicked(position) }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.reportImage)
                    ?.setOnClickListener { itemClicked(position) }
            }
            holder.itemView.findViewById<LinearLayout>(R.id.parentLayout)
                ?.setOnClickListener(null)
        }
    }

    /**
     * Passes the adapter's current selection flag, so the lambdas set at bind time act on the mode
     * at tap time.
     */
    private fun itemClicked(position: Int) {
        displayReport(position, selectionModeEnabled)
    }

    /**
     * The selectionModeEnabled parameter shadows the field of the same name.
     */
    private fun displayReport(position: Int, selectionModeEnabled: Boolean) {
        if (!selectionModeEnabled) {
            // The last flag is true when the log is not from today
            listener.onTempLogClicked(
                position,
                tempLogFileModel?.get(position)?.id,
                LocalDate.parse(tempLogFileModel?.get(position)?.displayDate, DateTimeFormatter.ISO_DATE)
                    .toDate().time.timestampBeginningOfDay() != Date().time.timestampBeginningOfDay()
            )
        } else {
            // The listener gets the row position and the log id, which is null if the list or item
            // is missing.
            listener.onTempLogSelected(position, tempLogFileModel?.get(position)?.id)
        }
        // Rebinds every row so each one reads selectedReports and the selection flag again and
        // updates its icon.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list shows an empty list rather than failing.
        return tempLogFileModel?.size ?: 0
    }

    /**
     * Receives row taps: onTempLogClicked when a report should be opened, onTempLogSelected when a
     * row is tapped in selection mode.
     */
    interface TempLogsInnerAdapterListener {
        fun onTempLogClicked(position: Int, tempLogId: Int?, savePdf: Boolean)
        fun onTempLogSelected(position: Int, tempLogId: Int?)
    }
}
