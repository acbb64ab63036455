/*
 * Binds a list of employee health reports to RecyclerView rows. Each row shows the report date,
 * which is short on tablets and long otherwise, a last-updated line, a count, a selection icon and
 * as many employee names as fit in the width. Names that do not fit are replaced by a "+N" badge.
 * Selection lives on the report objects' own isSelected flag, while the adapter-wide
 * selectionModeEnabled flag decides how icon taps behave. Taps are forwarded to
 * ReportLogsListener, and any change to selection triggers a full notifyDataSetChanged rebind.
 */
package com.bridabex.goops.reports

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.checklist.businesslogic.model.EmployeeHealthReport
import com.bridabex.checklist.utilities.toDate
import com.bridabex.goops.R
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.media.utilities.SizeMetricsUtil
import com.bridabex.goops.utilities.formatLongLocal
import com.bridabex.goops.utilities.formatShortLocal
import com.bridabex.goops.utilities.formatTimeForReport

/**
 * The list is held by reference and isSelected is changed in place on its reports, so the caller's
 * objects carry the selection state that getSelectionCount reads.
 */
class EmployeeHealthReportAdapter(
    private val context: Context,
    val reportList: List<EmployeeHealthReport>,
    private var selectionModeEnabled: Boolean,
    private val listener: ReportLogsListener,
) :
    RecyclerView.Adapter<EmployeeHealthReportAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_employee_report, parent, false)

        return ViewHolder(v)
    }

    /**
     * Each bind sets every property on both branches of its conditions, so a recycled row never
     * keeps values from the report it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        if (SubWayApplication.isTablet) {
            holder.itemView.findViewById<TextView>(R.id.date).text =
                reportList[position].date?.toDate()?.formatShortLocal()
        } else {
            holder.itemView.findViewById<TextView>(R.id.date).text =
                reportList[position].date?.toDate()?.formatLongLocal()
        }
        val updatedTime = reportList[position].updatedTime
        // When updatedTime is null the text is cleared, so a recycled row does not show
        // the previous report's last-updated value.
        if (updatedTime != null) {
            holder.itemView.findViewById<TextView>(R.id.updatedDate).text =
                String.format(
                    context.getString(R.string.last_upd),
                    updatedTime.toLong().formatTimeForReport()
                )
        } else {
            holder.itemView.findViewById<TextView>(R.id.updatedDate).text = ""
        }
        // The nullable findViewById with ?. means a row layout without this view simply skips the
        // assignment.
        holder.itemView.findViewById<TextView?>(R.id.employeeCount)?.text = reportList[position].count.toString()
        val employeeTextView = holder.itemView.findViewById<TextView>(R.id.employeeName)
        val employees = reportList[position].employeeNames.map { it?.userName.orEmpty() }
        // The badge is reset to its outlined look and primary text colour on every bind, because
        // tapping it (see the overFlowView click listener below) switches it to the filled look
        // with white text.
        holder.itemView.findViewById<View?>(R.id.overFlowView)?.background =
            ContextCompat.getDrawable(
                context, R.drawable.circle_bg
            )
        holder.itemView.findViewById<TextView?>(R.id.textViewOverflow)?.setTextColor(
            ContextCompat.getColor(
                context, R.color.colorPrimary
            )
        )
        // The callback runs synchronously inside numberOfNamesToInclude, so the text and badge are
        // set before onBindViewHolder returns.
        numberOfNamesToInclude(
            employeeTextView,
            employees
        ) { isOverFlow: Boolean, namesIncluded: ArrayList<String>, namesExcluded: ArrayList<String> ->
            if (isOverFlow) {
                val employeesString = namesIncluded.joinToString(",")
                employeeTextView.text = employeesString
                // For example, with five names of which two fit, the text becomes "A,B" and the
                // badge shows "+3".
                val numberOfExtraEmployee = "+${namesExcluded.size}"
                holder.itemView.findViewById<RelativeLayout?>(R.id.relativeLayoutNumbers)?.visibility =
                    View.VISIBLE
                holder.itemView.findViewById<TextView?>(R.id.textViewOverflow)?.text =
                    numberOfExtraEmployee
            } else {
                // Without overflow every name fits, so this list holds the same names as
                // namesIncluded. An empty list gives empty text and a hidden badge.
                val employeesString = employees.joinToString(",")
                employeeTextView.text = employeesString
                holder.itemView.findViewById<RelativeLayout?>(R.id.relativeLayoutNumbers)?.visibility =
                    View.GONE
            }
        }
        if (selectionModeEnabled) {
            holder.itemView.findViewById<ImageView>(R.id.selectIcon).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.selectIcon).visibility = View.GONE
        }

        if (reportList[position].isSelected) {
            holder.itemView.findViewById<ImageView>(R.id.selectIcon)
                .setImageResource(R.drawable.ic_selected_orange)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.selectIcon)
                .setImageResource(R.drawable.ic_unselected_orange)
        }

        holder.itemView.findViewById<View?>(R.id.overFlowView)?.setOnClickListener {
            holder.itemView.findViewById<TextView?>(R.id.textViewOverflow)
                ?.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.itemView.findViewById<View?>(R.id.overFlowView)
                ?.background = ContextCompat.getDrawable(context, R.drawable.circle_bg_full)


            listener.onEmployeeNameClicked(
                holder.itemView.findViewById(R.id.employeeName),
                position,
                reportList[position]
            )
        }

        holder.itemView.findViewById<View?>(R.id.reportDetails)?.setOnClickListener {
            listener.onReportDetailsClicked(
                position,
                reportList[position]
            )
        }

        // The listener is notified before isSelected is flipped, so it sees the report's state
        // from before the tap. position and the report are captured when the row is bound.
        holder.itemView.findViewById<ImageView>(R.id.selectIcon).setOnClickListener {
            if (!selectionModeEnabled) {
                listener.onReportClicked(position, reportList[position])
            } else {
                listener.onReportSelected(position, reportList[position])
                reportList[position].isSelected = !reportList[position].isSelected
                // Rebinds all rows so the icon image matches the new flag, and so any
                // selection-dependent UI is refreshed as well.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Rebinds every row so the select icons appear or hide, and so later icon taps change between
     * click and select behaviour.
     */
    fun setSelectionModeEnabled(enabled: Boolean) {
        selectionModeEnabled = enabled
        notifyDataSetChanged()
    }

    /**
     * Clears the flag on every report object, including any the caller still holds, then redraws.
     */
    fun clearSelection() {
        for (report in reportList) {
            report.isSelected = false
        }
        notifyDataSetChanged()
    }

    /**
     * Counts the flags on the report objects, so it includes selections made through the shared
     * list outside this adapter.
     */
    fun getSelectionCount(): Int {
        return reportList.count { it.isSelected }
    }

    override fun getItemCount(): Int {
        return reportList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * All four callbacks get the adapter position captured when the row was bound, along with that
     * report.
     */
    interface ReportLogsListener {
        fun onReportClicked(position: Int, report: EmployeeHealthReport)
        fun onReportDetailsClicked(position: Int, report: EmployeeHealthReport)
        fun onReportSelected(position: Int, report: EmployeeHealthReport)
        fun onEmployeeNameClicked(view: View, position: Int, report: EmployeeHealthReport)
    }

    /**
     * Fits names greedily in list order into 60% of the screen width minus 90dp converted to
     * pixels. Each name is measured in pixels with the TextView's current paint. After the first
     * name that does not fit, every later name is excluded, even a shorter one. For example, with
     * 300px available and widths 120, 150 and 80, the running total goes 120 then 270, and 350
     * overflows, so the third name is excluded.
     */
    private fun numberOfNamesToInclude(
        textView: TextView,
        list: List<String>,
        callback: (Boolean, ArrayList<String>, ArrayList<String>) -> Unit
    ) {

        // Measure available width
        val getScreenWidth = SizeMetricsUtil.getScreenWidth(context).times(0.6)
        val availableWidth =
            getScreenWidth - Utilities.getUtilities().convertDpToPixel(90f, context)

        // Iterate through the list and accumulate text widths
        var overflow = false
        var totalWidth = 0.0
        var index = 0
        val namesIncluded = arrayListOf<String>()
        val namesExcluded = arrayListOf<String>()
        for (item in list) {
            if (overflow) {
                namesExcluded.add(item)
                continue
            }
            val itemWidth = textView.paint.measureText(item)
            if (totalWidth + itemWidth <= availableWidth) {
                index++
                totalWidth += itemWidth
                namesIncluded.add(item)
            } else {
                overflow = true
                namesExcluded.add(item)
            }
        }
        // This is called exactly once, with the overflow flag and the two lists, whose sizes add
        // up to the input size.
        callback.invoke(overflow, namesIncluded, namesExcluded)
    }

}
