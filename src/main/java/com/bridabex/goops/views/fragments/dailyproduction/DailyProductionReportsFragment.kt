/*
 * Lists the daily production report summaries of the store's locations from
 * DailyProductionReportsViewModel. It asks the model for older reports when the list is scrolled
 * to its end and hands a tapped report to the host activity. The model is created in onViewCreated
 * and kept so onRowSelected can find the tapped report's location.
 */
package com.bridabex.goops.views.fragments.dailyproduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.DailyProductionReportsExportAdapter
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.MvvmFragment
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.viewmodel.DailyProductionReportsViewModel
import com.bridabex.inventory.viewmodel.factory.DailyProductionReportsViewModelFactory

/**
 * The daily production reports of the store's locations, newest first (tile 2101); scrolling to the end
 * loads the week before, and a chosen report opens in DailyProductionReportFragment.
 */
class DailyProductionReportsFragment : MvvmFragment(), DailyProductionReportsExportAdapter.DailyProductionReportsExportAdapterListener {

    private var viewModel: DailyProductionReportsViewModel? = null
    /**
     * Created with the fragment rather than with its view, so the same adapter is attached again
     * whenever the view is recreated.
     */
    private val adapter = DailyProductionReportsExportAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_daily_production_reports, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_daily_production_reports)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Without an InventoryModule instance the list stays empty and nothing is observed.
        val inventoryModule = InventoryModule.getInstance() ?: return
        val storeConfig = arguments?.getSerializable("storeConfig") as? StoreConfig
            ?: inventoryModule.sessionProvider.getMainLocationConfig()
        val model: DailyProductionReportsViewModel by viewModels {
            DailyProductionReportsViewModelFactory(inventoryModule, storeConfig)
        }
        viewModel = model

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a downward scroll (dy > 0) that leaves the list unable to scroll further
                // down calls loadMore. This can happen on several scroll events in a row at the
                // bottom.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) model.loadMore()
            }
        })
        // The adapter gets the model's loading flag for historical data.
        model.isLoadingHistoricalData.observe(viewLifecycleOwner) { adapter.isLoadingMore = it }
        model.dailyProductionReportSummaries.observe(viewLifecycleOwner) { adapter.dailyProductionReportSummaries = it }
    }

    override fun onRowSelected(dailyProductionReport: DailyProductionReport) {
        // The report's location is found by locationNumber. The result is null when no location
        // matches or the model was never created, and that null is passed on to the host.
        val storeConfig = viewModel?.allLocations?.firstOrNull { it.locationNumber == dailyProductionReport.locationNumber }
        (activity as? SubOpsMainActivity)?.goToMissingReport(storeConfig, dailyProductionReport)
    }
}
