/*
 * Shows a searchable list of stores, each row with the store's name, number and a status icon from
 * one chosen production report. Callers set storeReports and searchQuery, and either setter
 * redraws the whole list, while the item count and each bind recompute the filter from both. The
 * view model must be assigned before the first bind, since binding asks it which report to show.
 * Tapping a row passes the store and that report, possibly null, to the listener.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.viewmodel.DailyProductionReportPickerViewModel

class DailyProductionReportPickerStoreAdapter(val listener: DailyProductionReportPickerStoreAdapterListener): RecyclerView.Adapter<DailyProductionReportPickerStoreAdapter.ViewHolder>() {

    /**
     * Being lateinit, reading it before assignment throws UninitializedPropertyAccessException,
     * which would happen on the first bind.
     */
    lateinit var viewModel: DailyProductionReportPickerViewModel

    /**
     * Each pair is one store and its reports, and replacing the list triggers a full redraw.
     */
    var storeReports: List<Pair<StoreConfig, List<DailyProductionReport>>> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var searchQuery = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * A blank query, empty or only whitespace, returns the full list. Otherwise a store is kept
     * when its number or name contains the query, ignoring case, so "main" keeps a store named
     * "Main St".
     */
    private fun getFilteredDailyProductionItems(): List<Pair<StoreConfig, List<DailyProductionReport>>> {
        return if(searchQuery.isBlank()) {
            storeReports
        }else{
            storeReports.filter {
                it.first.locationNumber.contains(
                    searchQuery, true
                ) || it.first.locationName.contains(
                    searchQuery, true
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.list_item_daily_production_report_picker_store, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The store's reports are handed over in reverse order, and which one is shown is decided
        // by the view model. The filter runs twice for each bind.
        val primaryReport = viewModel.getPrimaryReportFromReportsList(getFilteredDailyProductionItems()[position].second.reversed())
        holder.bind(
            getFilteredDailyProductionItems()[position].first,
            primaryReport
        )
    }

    override fun getItemCount(): Int {
        return getFilteredDailyProductionItems().size
    }

    interface DailyProductionReportPickerStoreAdapterListener {
        fun onStoreSelected(storeConfig: StoreConfig, dailyProductionReport: DailyProductionReport?)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(storeConfig: StoreConfig, dailyProductionReport: DailyProductionReport?){

            // Set again on every bind so a recycled row reports the store it now shows.
            itemView.findViewById<RelativeLayout>(id.layout_daily_production_report_picker_store).setOnClickListener {
                listener.onStoreSelected(
                    storeConfig,
                    dailyProductionReport
                )
            }

            itemView.findViewById<TextView>(id.text_daily_production_report_picker_location_name).text = storeConfig.locationName
            itemView.findViewById<TextView>(id.text_daily_production_report_picker_store_number).text = storeConfig.locationNumber
            // With a null report, setImageDrawable receives null and the icon is cleared.
            itemView.findViewById<ImageView>(id.img_daily_production_report_picker_location_status)
                .setImageDrawable(dailyProductionReport?.statusDrawable(itemView.context))
        }

        init {
            // Set once per holder: pressing highlights the row, and release or cancel restores
            // white.
            itemView.findViewById<RelativeLayout>(id.layout_daily_production_report_picker_store).setOnTouchListener { view, motionEvent ->
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        view.setBackgroundColor(
                            ContextCompat.getColor(
                                view.context,
                                R.color.app_list_row_background_selected
                            )
                        )
                    }
                    MotionEvent.ACTION_UP -> {
                        view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.white))
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.white))
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                false
            }
        }
    }
}
