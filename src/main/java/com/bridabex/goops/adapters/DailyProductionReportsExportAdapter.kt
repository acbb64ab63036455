/*
 * Shows daily production report summaries in a RecyclerView, optionally narrowed to one location,
 * with a loading footer row appended while more reports load. Each of the three mutable properties
 * refreshes the list when set, and the filtered list is rebuilt from them on every access, so
 * every adapter position refers to the filtered list. Outside selection mode a row tap hands its
 * report to the listener. In selection mode a tap toggles the summary's selected flag instead, and
 * a row whose report is not practically submitted only shows a toast. The mode also decides each
 * row's background and whether it shows a status icon or a checkmark.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bridabex.accuops.debug.R
import com.bridabex.goops.inventory.FormattingManager
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.viewmodel.DailyProductionReportsViewModel.DailyProductionReportSummary

import java.text.DateFormat
import java.util.TimeZone

class DailyProductionReportsExportAdapter(
    val dailyProductionReportsExportAdapterListener: DailyProductionReportsExportAdapterListener
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Receives taps on rows only while selection mode is off.
     */
    interface DailyProductionReportsExportAdapterListener {
        fun onRowSelected(dailyProductionReport: DailyProductionReport)
    }
    // Newest reports first; reports of the same date ordered by location number.
    var dailyProductionReportSummaries: List<DailyProductionReportSummary> = emptyList()
        set(value) {
            // Kotlin's sortedBy is stable, so the second sort by date keeps the location order
            // among equal dates: dates D2, D1, D2 at locations 5, 3, 1 become 1(D2), 3(D1), 5(D2),
            // then 1(D2), 5(D2), 3(D1).
            field = value
                .sortedBy { it.locationNumber }
                .sortedByDescending { it.reportDate }
            // The whole list is replaced, so every row is refreshed rather than computing
            // individual changes.
            notifyDataSetChanged()
        }
    var isSelectionMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var selectedLocation: StoreConfig? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Recomputed on each read, so a new selectedLocation takes effect as soon as its setter
     * refreshes the list; every getItemCount, getItemViewType and bind call runs the filter again.
     */
    private val filteredDailyProductionReportSummaries get() =
        if (selectedLocation == null) dailyProductionReportSummaries
        else dailyProductionReportSummaries.filter {
            // The safe call is needed because selectedLocation is a mutable property with a custom
            // setter, so it cannot be smart-cast inside the lambda.
            it.locationNumber == selectedLocation?.locationNumber
        }
    var isLoadingMore: Boolean = false
        set(value) {
            // Setting the same value twice would otherwise insert or remove the footer twice and
            // leave the notified count out of step with getItemCount.
            if (field == value) return
            // The field changes before notifying so that getItemCount already includes or excludes
            // the footer when RecyclerView asks.
            field = value
            // The footer sits at index size, right after the last filtered report: it is inserted
            // there when loading starts and removed when it ends.
            if (value) notifyItemInserted(filteredDailyProductionReportSummaries.size)
            else notifyItemRemoved(filteredDailyProductionReportSummaries.size)
        }
    // 1 = report row, 2 = loading footer after the last report
    override fun getItemViewType(position: Int) = when (position < filteredDailyProductionReportSummaries.size) {
        // With 3 filtered reports and loading on, the count is 4: positions 0 to 2 are rows and
        // position 3 is the footer.
        true -> 1
        else -> 2
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        1 -> {
            DailyProductionReportViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_daily_production_reports, parent, false)
            )
        }
        else -> DailyProductionReportViewHolderFooter(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_daily_production_reports_footer, parent, false)
        )
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is DailyProductionReportViewHolder)
            // The footer holder shows only its layout, so it needs no binding.
            holder.bind(filteredDailyProductionReportSummaries[position], position)
    }
    override fun getItemCount() = filteredDailyProductionReportSummaries.size + if (isLoadingMore) 1 else 0
    inner class DailyProductionReportViewHolder(itemView: View) : ViewHolder(itemView) {
        fun bind(dailyProductionReportSummary: DailyProductionReportSummary, position: Int) {
            // The listener is set again on every bind, so it captures this bind's summary and
            // position.
            itemView.setOnClickListener {
                if (isSelectionMode) {
                    if (!dailyProductionReportSummary.report.isPracticallySubmitted()) {
                        Toast.makeText(
                            itemView.context,
                            itemView.context.getString(R.string.daily_production_report_export_report_cannot_be_exported),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // Toggles the summary object itself, so the selection survives rebinding
                        // and can be read from the summaries later.
                        dailyProductionReportSummary.toggleIsSelected()
                        // Only this row is redrawn, which updates its background and checkmark.
                        notifyItemChanged(position)
                    }
                } else {
                    dailyProductionReportsExportAdapterListener.onRowSelected(dailyProductionReportSummary.report)
                }
            }
            if (isSelectionMode) {
                if (dailyProductionReportSummary.isSelected())
                    itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.app_list_row_background_selected))
                else
                    itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.app_list_row_background_light))
            } else {
                // Alternating stripes are used only outside selection mode; in selection mode the
                // background shows the selected state instead.
                if (position % 2 == 0)
                    itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.app_list_row_background_light))
                else
                    itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.app_list_row_background_dark))
            }
            itemView.findViewById<TextView>(R.id.text_daily_production_date).text =
                reportDateFormat.format(dailyProductionReportSummary.reportDate)
            itemView.findViewById<TextView>(R.id.text_daily_production_location_name).text =
                "${dailyProductionReportSummary.locationNumber} - ${dailyProductionReportSummary.locationName}"
            val report = dailyProductionReportSummary.report
            // The pair's first value is the label text and its second is an optional date, shown
            // as empty text when null.
            val dateLabelAndValue = report.dateLabelAndValueForReports(itemView.context)
            itemView.findViewById<TextView>(R.id.text_daily_production_submitted_at_label).text =
                dateLabelAndValue.first
            itemView.findViewById<TextView>(R.id.text_daily_production_submitted_at).text =
                dateLabelAndValue.second?.let { submissionDateFormat.format(it) } ?: ""
            // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
            // when nobody is recorded as the submitter.
            itemView.findViewById<TextView>(R.id.text_daily_production_submitted_by_label).visibility =
                if (dailyProductionReportSummary.submittedBy.isNullOrBlank())
                    View.INVISIBLE
                else
                    View.VISIBLE
            itemView.findViewById<TextView>(R.id.text_daily_production_submitted_by).text =
                dailyProductionReportSummary.submittedBy ?: ""
            // This total and the other three show "-" when null; toInt drops any fractional part
            // before integer formatting.
            itemView.findViewById<TextView>(R.id.text_daily_production_report_packages_sold)
                .text = dailyProductionReportSummary.totalPackagesSold?.let {
                    FormattingManager.integerFormat.format(it.toInt())
                } ?: "-"
            itemView.findViewById<TextView>(R.id.text_daily_production_report_sales_amount)
                .text = dailyProductionReportSummary.totalSales?.let {
                    // Sales is formatted with the current price format as a Double.
                    FormattingManager.getPriceFormat().format(it.toDouble())
                } ?: "-"
            itemView.findViewById<TextView>(R.id.text_daily_production_report_carry_over)
                .text = dailyProductionReportSummary.totalCarryOver?.let {
                    FormattingManager.integerFormat.format(it.toInt())
                } ?: "-"
            itemView.findViewById<TextView>(R.id.text_daily_production_report_throw_away)
                .text = dailyProductionReportSummary.totalThrowAway?.let {
                    FormattingManager.integerFormat.format(it.toInt())
                } ?: "-"
            if (isSelectionMode) {
                itemView.findViewById<ImageView>(R.id.image_daily_production_report_summary_status)
                    .visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.image_daily_production_report_selection_checkmark)
                    .visibility = View.VISIBLE
                if (dailyProductionReportSummary.isSelected())
                    itemView.findViewById<ImageView>(R.id.image_daily_production_report_selection_checkmark)
                        .setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_selected_file))
                else
                    itemView.findViewById<ImageView>(R.id.image_daily_production_report_selection_checkmark)
                        .setImageDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_unselected_file))
            } else {
                itemView.findViewById<ImageView>(R.id.image_daily_production_report_selection_checkmark)
                    .visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.image_daily_production_report_summary_status)
                    .visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.image_daily_production_report_summary_status)
                    .setImageDrawable(report.statusDrawable(itemView.context))
            }
            // itemCount includes the footer, so while loading no report row hides its separator: 3
            // reports give count 4 and the last report sits at position 2.
            itemView.findViewById<View>(R.id.view_daily_production_report_bottom_separator)
                .visibility =
                if (position == itemCount - 1) View.GONE else View.VISIBLE
        }
    }
    /**
     * Holds the loading footer layout; it has no fields or binding.
     */
    inner class DailyProductionReportViewHolderFooter(itemView: View) : ViewHolder(itemView)
    companion object {
        /**
         * A new formatter is built on each read, so it follows the locale LocaleManager currently
         * returns; UTC makes the shown day the UTC calendar day of the stored date.
         */
        val reportDateFormat: DateFormat
            get() = DateFormat.getDateInstance(DateFormat.MEDIUM, LocaleManager.getLocale()).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        /**
         * Unlike reportDateFormat, this one keeps the default time zone, using a short date and a
         * medium time.
         */
        val submissionDateFormat: DateFormat
            get() = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, LocaleManager.getLocale())
    }
}
