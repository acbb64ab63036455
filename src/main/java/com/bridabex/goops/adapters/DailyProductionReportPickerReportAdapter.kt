/*
 * Lists stores, each with up to four daily production reports shown as tappable columns, and
 * narrows the list by a search text. Setting storeReports or searchQuery triggers a full rebind.
 * The filtered list is worked out again on every read, so item count and binding agree as long as
 * neither property changes between them. Each column shows one report's status image, text and
 * colour, highlights while pressed, and passes the store with that report to the listener. The
 * fourth column is shown, kept as an empty gap, or removed, depending on whether any store has a
 * fourth report.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import kotlinx.android.synthetic.main.list_item_daily_production_report_picker_report.view.*

class DailyProductionReportPickerReportAdapter(
        val listener: DailyProductionReportPickerReportAdapterListener
) : RecyclerView.Adapter<DailyProductionReportPickerReportAdapter.ViewHolder>() {

    // True when at least one store in storeReports has more than three reports. For example,
    // stores with 3 and 4 reports give true, while stores with 2 and 3 give false. Only the
    // storeReports setter changes it, before it calls notifyDataSetChanged, so every rebind sees
    // the new value.
    var isFourthColumnVisible: Boolean = false
        private set

    // Each pair holds a store and its reports in column order: index 0 fills the first column and
    // index 3 the fourth. Entries past index 3 are not shown.
    var storeReports: List<Pair<StoreConfig, List<DailyProductionReport>>> = emptyList()
        set(value) {
            field = value
            isFourthColumnVisible = value.any { it.second.size > 3 }
            notifyDataSetChanged()
        }

    // Any blank value, including one made only of spaces, shows every store.
    var searchQuery: String = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    // A store matches when the query appears anywhere in its location number or name, ignoring
    // case; the query "mai" matches the name "Main St". The list is filtered on every access,
    // including twice per row in onBindViewHolder.
    private val filteredStoreReports
        get() = if (searchQuery.isBlank()) {
            storeReports
        } else {
            storeReports.filter { (storeConfig, _) ->
                storeConfig.locationNumber.contains(searchQuery, ignoreCase = true) ||
                        storeConfig.locationName.contains(searchQuery, ignoreCase = true)
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.list_item_daily_production_report_picker_report, parent, false)
        return ViewHolder(itemView)
    }

    // The position indexes the filtered list, not storeReports, so a store's position shifts
    // whenever the query changes.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(filteredStoreReports[position].first, filteredStoreReports[position].second)
    }

    override fun getItemCount() = filteredStoreReports.size

    // Inner so that bind can read isFourthColumnVisible and the adapter's listener.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The touch handlers depend only on the views, so they are set once per holder rather than
         * on each bind. ACTION_DOWN paints the pressed column in the selected colour, ACTION_UP
         * and ACTION_CANCEL reset it to white, and other actions leave it as it is.
         */
        init {
            itemView.layout_daily_production_report_picker_report1.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> v.setBackgroundColor(ContextCompat.getColor(v.context, R.color.app_list_row_background_selected))
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.setBackgroundColor(ContextCompat.getColor(v.context, R.color.white))
                    else -> {}
                }
                // Returning false leaves the event unconsumed, so the click listener set in bind
                // still receives the tap.
                false
            }
            itemView.layout_daily_production_report_picker_report2.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> v.setBackgroundColor(ContextCompat.getColor(v.context, R.color.app_list_row_background_selected))
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.setBackgroundColor(ContextCompat.getColor(v.context, R.color.white))
                    else -> {}
                }
                false
            }
            itemView.layout_daily_production_report_picker_report3.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> v.setBackgroundColor(ContextCompat.getColor(v.context, R.color.app_list_row_background_selected))
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.setBackgroundColor(ContextCompat.getColor(v.context, R.color.white))
                    else -> {}
                }
                false
            }
            itemView.layout_daily_production_report_picker_report4.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> v.setBackgroundColor(ContextCompat.getColor(v.context, R.color.app_list_row_background_selected))
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.setBackgroundColor(ContextCompat.getColor(v.context, R.color.white))
                    else -> {}
                }
                false
            }
        }

        /**
         * getOrNull returns null past the end, so a store with fewer than four reports fills only
         * the leading columns; two reports fill columns 1 and 2 and clear column 3.
         */
        fun bind(storeConfig: StoreConfig, dailyProductionReports: List<DailyProductionReport>) {
            val tomorrowReport = dailyProductionReports.getOrNull(0)
            val todayReport = dailyProductionReports.getOrNull(1)
            val yesterdayReport = dailyProductionReports.getOrNull(2)
            val olderReport = dailyProductionReports.getOrNull(3)

            // When a slot is null its status views and click listener are cleared, so a recycled
            // holder does not keep what an earlier row set there.
            if (tomorrowReport != null) {
                itemView.image_daily_production_report_picker_report_status1.setImageDrawable(tomorrowReport.statusDrawable(itemView.context))
                itemView.text_daily_production_report_picker_report_status1.text = tomorrowReport.statusStringForPicker(itemView.context)
                itemView.text_daily_production_report_picker_report_status1.setTextColor(tomorrowReport.statusColor(itemView.context))
                // The lambda captures this bind's store and report, so after recycling a tap
                // reports the row the holder was last bound to.
                itemView.layout_daily_production_report_picker_report1.setOnClickListener {
                    listener.onStoreSelected(storeConfig = storeConfig, report = tomorrowReport)
                }
            } else {
                itemView.image_daily_production_report_picker_report_status1.setImageDrawable(null)
                itemView.text_daily_production_report_picker_report_status1.text = ""
                itemView.layout_daily_production_report_picker_report1.setOnClickListener(null)
            }
            if (todayReport != null) {
                itemView.image_daily_production_report_picker_report_status2.setImageDrawable(todayReport.statusDrawable(itemView.context))
                itemView.text_daily_production_report_picker_report_status2.text = todayReport.statusStringForPicker(itemView.context)
                itemView.text_daily_production_report_picker_report_status2.setTextColor(todayReport.statusColor(itemView.context))
                itemView.layout_daily_production_report_picker_report2.setOnClickListener {
                    listener.onStoreSelected(storeConfig = storeConfig, report = todayReport)
                }
            } else {
                itemView.image_daily_production_report_picker_report_status2.setImageDrawable(null)
                itemView.text_daily_production_report_picker_report_status2.text = ""
                itemView.layout_daily_production_report_picker_report2.setOnClickListener(null)
            }
            if (yesterdayReport != null) {
                itemView.image_daily_production_report_picker_report_status3.setImageDrawable(yesterdayReport.statusDrawable(itemView.context))
                itemView.text_daily_production_report_picker_report_status3.text = yesterdayReport.statusStringForPicker(itemView.context)
                itemView.text_daily_production_report_picker_report_status3.setTextColor(yesterdayReport.statusColor(itemView.context))
                itemView.layout_daily_production_report_picker_report3.setOnClickListener {
                    listener.onStoreSelected(storeConfig = storeConfig, report = yesterdayReport)
                }
            } else {
                itemView.image_daily_production_report_picker_report_status3.setImageDrawable(null)
                itemView.text_daily_production_report_picker_report_status3.text = ""
                itemView.layout_daily_production_report_picker_report3.setOnClickListener(null)
            }
            if (olderReport != null) {
                // This row has a fourth report, so its list has more than three entries and the
                // flag computed from storeReports is true here, which makes the column visible.
                itemView.layout_daily_production_report_picker_report4.visibility = if (isFourthColumnVisible) View.VISIBLE else View.GONE
                itemView.image_daily_production_report_picker_report_status4.setImageDrawable(olderReport.statusDrawable(itemView.context))
                // The fourth column takes its text from statusStringForOlderReportInPicker, while
                // the first three use statusStringForPicker.
                itemView.text_daily_production_report_picker_report_status4.text = olderReport.statusStringForOlderReportInPicker(itemView.context)
                itemView.text_daily_production_report_picker_report_status4.setTextColor(olderReport.statusColor(itemView.context))
                itemView.layout_daily_production_report_picker_report4.setOnClickListener {
                    listener.onStoreSelected(storeConfig = storeConfig, report = olderReport)
                }
            }
            if (olderReport == null) {
                // Keep the column's space when other rows show a fourth report
                itemView.layout_daily_production_report_picker_report4.visibility = if (isFourthColumnVisible) View.INVISIBLE else View.GONE
            }
        }
    }

    // The report passed is the one shown in the tapped column, paired with the store of that row.
    interface DailyProductionReportPickerReportAdapterListener {
        fun onStoreSelected(storeConfig: StoreConfig, report: DailyProductionReport)
    }
}
