/*
 * Shows a picker dialog with a stores list and a reports list side by side that scroll together,
 * are filtered by one search box, and get their rows from a view model's list of store and report
 * pairs. onAttach takes the host activity as the listener, onViewCreated wires the window,
 * buttons, adapters, scroll syncing and search, and onActivityCreated builds the view model and
 * starts observing it. Each emission is sorted, handed to both adapters and used to fill the date
 * headers. Picking a row or pressing the reports button calls the listener and dismisses the
 * dialog, and onDestroy reports the dismissal.
 */
package com.bridabex.goops.views.fragments.dailyproduction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.adapters.DailyProductionReportPickerReportAdapter
import com.bridabex.goops.adapters.DailyProductionReportPickerStoreAdapter
import com.bridabex.goops.utilities.Utilities
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.fromUTCToSameDayCurrentTimezone
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.viewmodel.DailyProductionReportPickerViewModel
import com.bridabex.inventory.viewmodel.factory.DailyProductionReportPickerViewModelFactory
import java.text.SimpleDateFormat
import java.util.Date

class DailyProductionReportPickerDialogFragment : DialogFragment() {
    /**
     * Stays null when InventoryModule.getInstance() returns null, and subscribeUI then observes
     * nothing, so both lists stay empty.
     */
    private var viewModel: DailyProductionReportPickerViewModel? = null
    /**
     * Assigned in onAttach, before any view or callback exists, so the selection handlers and
     * onDestroy can use it without a check.
     */
    lateinit var productionReportPickerListener: ProductionReportPickerListener
    lateinit var storeAdapter : DailyProductionReportPickerStoreAdapter
    lateinit var reportAdapter : DailyProductionReportPickerReportAdapter
    /**
     * The two scroll listeners refer to each other, and both are assigned in onViewCreated before
     * either list can scroll.
     */
    lateinit var reportsScrollListener: RecyclerView.OnScrollListener
    lateinit var storesScrollListener: RecyclerView.OnScrollListener

    companion object {
        /**
         * Shared by every instance through the companion, and assigned again in onViewCreated
         * before fillHeaders formats the header text with it.
         */
        private var headerDateFormat : SimpleDateFormat = Utilities.yearlessSimpleDateFormat

        fun newInstance() : DailyProductionReportPickerDialogFragment = DailyProductionReportPickerDialogFragment()
    }

    interface ProductionReportPickerListener {
        fun onReportSelected(storeConfig: StoreConfig, report: DailyProductionReport?)
        fun onReportsButtonSelected()
        fun onDailyProductionReportDismiss()
    }

    fun dismissDialog() {
        // Dismissing with state loss allowed avoids the IllegalStateException a plain dismiss
        // throws once the fragment's state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs on every destroy, so after a row is picked the listener gets onReportSelected first
        // and then this dismissal notice.
        productionReportPickerListener.onDailyProductionReportDismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run before the layout is inflated, because a window feature cannot be requested
        // after content is added.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return inflater.inflate(R.layout.dialog_fragment_daily_production_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        headerDateFormat = Utilities.yearlessSimpleDateFormat

        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still delivers an outside event here.
        dialog?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)

        // Touches reaching the decor view (including outside touches) hide the keyboard and cancel the dialog
        dialog?.window?.decorView?.setOnTouchListener { v, event ->
            Utilities.hideKeyboardFrom(requireContext(), view)
            dialog?.cancel()

            // Returning false leaves the event unconsumed, so it still reaches the dialog's own
            // views.
            false
        }

        view.findViewById<TextView>(R.id.btn_daily_production_report_picker_close).setOnClickListener {
            dismissDialog()
        }

        // The two lists scroll in sync; the other list's listener is detached while mirroring to avoid feedback
        storesScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The reports list is looked up again on each scroll callback; a 40 pixel drag on
                // the stores list scrolls the reports list by the same 40 pixels once.
                view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_reports)
                    .removeOnScrollListener(reportsScrollListener)

                view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_reports)
                    .scrollBy(dx, dy)

                view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_reports)
                    .addOnScrollListener(reportsScrollListener)
            }
        }

        reportsScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_stores)
                    .removeOnScrollListener(storesScrollListener)

                view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_stores)
                    .scrollBy(dx, dy)

                view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_stores)
                    .addOnScrollListener(storesScrollListener)
            }
        }

        val storesLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // A store row may carry a null report, which is passed on to the listener as it is, before
        // the dialog is dismissed.
        storeAdapter = DailyProductionReportPickerStoreAdapter(object :
            DailyProductionReportPickerStoreAdapter.DailyProductionReportPickerStoreAdapterListener {
            override fun onStoreSelected(
                storeConfig: StoreConfig,
                dailyProductionReport: DailyProductionReport?
            ) {
                productionReportPickerListener.onReportSelected(storeConfig, dailyProductionReport)
                dismissDialog()
            }
        })
        view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_stores).layoutManager = storesLinearLayoutManager
        view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_stores).adapter = storeAdapter
        view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_stores).addOnScrollListener(storesScrollListener)

        val reportsLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        reportAdapter = DailyProductionReportPickerReportAdapter(object :
            DailyProductionReportPickerReportAdapter.DailyProductionReportPickerReportAdapterListener {
            override fun onStoreSelected(
                storeConfig: StoreConfig,
                report: DailyProductionReport
            ) {
                // Rows in the reports list always pass a non-null report, unlike rows in the
                // stores list.
                productionReportPickerListener.onReportSelected(storeConfig, report)
                dismissDialog()
            }
        })
        view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_reports).layoutManager = reportsLinearLayoutManager
        view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_reports).adapter = reportAdapter
        view.findViewById<RecyclerView>(R.id.recycler_daily_production_picker_reports).addOnScrollListener(reportsScrollListener)

        view.findViewById<TextView>(R.id.btn_daily_production_report_picker_reports).setOnClickListener {
            // This button dismisses the dialog before calling the listener, the reverse of the
            // order used for row selection.
            dismissDialog()
            productionReportPickerListener.onReportsButtonSelected()
        }

        view.findViewById<SearchView>(R.id.search_daily_production_stores)?.setOnSearchClickListener {
            // Assigns each adapter's current query back to itself, which runs the setters again
            // with the same value when the search view opens.
            storeAdapter.searchQuery = storeAdapter.searchQuery
            reportAdapter.searchQuery = reportAdapter.searchQuery
        }

        view.findViewById<SearchView>(R.id.search_daily_production_stores)?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting does nothing more, because filtering already happens on every text change
            // below.
            override fun onQueryTextSubmit(query: String?): Boolean = true

            override fun onQueryTextChange(newText: String?): Boolean {
                // A null text becomes an empty query, and both adapters always get the same query
                // so their rows stay paired.
                storeAdapter.searchQuery = newText ?: ""
                reportAdapter.searchQuery = newText ?: ""

                return true
            }

        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        InventoryModule.getInstance()?.let { inventoryModule ->
            val model: DailyProductionReportPickerViewModel by viewModels {
                DailyProductionReportPickerViewModelFactory(inventoryModule)
            }
            viewModel = model

            // Only the store adapter is given the view model; the report adapter gets data through
            // storeReports alone.
            storeAdapter.viewModel = model

            subscribeUI()
        }
    }

    fun subscribeUI() {
        viewModel?.let {
            // Each emission replaces the data in both adapters and the headers, so a reload
            // redraws the whole dialog.
            it.storeReportsList?.observe(this, Observer<List<Pair<StoreConfig,List<DailyProductionReport>>>> { storeReportsMap ->
                val sortedList = storeReportsMap.sortedBy {
                    it.first.locationName
                }

                storeAdapter.storeReports = sortedList
                reportAdapter.storeReports = sortedList

                // Gathers the report dates of all stores, removes duplicates and puts the newest
                // first: stores with days D3 and D2 and with days D3 and D1 give D3, D2, D1.
                val dates = sortedList
                    .map {
                    it.second
                }
                    .flatMap {
                        it.map {
                            it.reportDate
                        }
                    }
                    .toSet()
                    .toList()
                    .sortedDescending()

                // Tested on the unsorted list, which has the same entries; store report counts of
                // 2 and 4 show the fourth column because 4 is more than 3.
                val showOverdueColumn = storeReportsMap.any {
                    it.second.size > 3
                }

                fillHeaders(dates, showOverdueColumn)
            })
        }
    }

    /**
     * Fills the three date headers from the first three dates; extra dates get no header of their
     * own.
     */
    private fun fillHeaders(dates: List<Date>, showOverdueColumn: Boolean) {
        listOf(
            requireView().findViewById<TextView>(R.id.text_daily_production_report_picker_date1),
            requireView().findViewById<TextView>(R.id.text_daily_production_report_picker_date2),
            requireView().findViewById<TextView>(R.id.text_daily_production_report_picker_date3)
        )
            .forEachIndexed { index, textView ->
                dates.getOrNull(index)?.let {
                    textView.visibility = View.VISIBLE
                    // Each date goes through fromUTCToSameDayCurrentTimezone before being
                    // formatted with headerDateFormat.
                    textView.text = headerDateFormat.format(fromUTCToSameDayCurrentTimezone(it))
                } ?: run {
                    // With only one date, headers 2 and 3 are blank but INVISIBLE, so they keep
                    // their width and the columns stay aligned.
                    textView.visibility = View.INVISIBLE
                    textView.text = ""
                }
            }

        // GONE removes the fourth column's space when no store has more than three reports.
        requireView().findViewById<TextView>(R.id.text_daily_production_report_picker_date4).visibility =
            if (showOverdueColumn) View.VISIBLE else View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // An activity that does not implement the interface fails here at attach time with a
        // message naming that activity.
        productionReportPickerListener = try {
            activity as ProductionReportPickerListener
        } catch (e: ClassCastException) {
            throw ClassCastException(("$activity must implement ProductionReportPickerListener"))
        }
    }

}
