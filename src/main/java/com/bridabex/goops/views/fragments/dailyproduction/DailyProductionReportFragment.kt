/*
 * Shows one daily production report as a list with popovers and a floating number pad. It connects
 * day navigation, edit mode, submission, the report picker and location switching to
 * DailyProductionReportViewModel. onViewCreated builds the adapter, reads the location and
 * optional report from the arguments, creates the view model and starts a load when no report is
 * chosen. subscribeUI then reacts to each report the view model publishes by rebinding the item
 * and day-availability observers. The adapter calls back through the listener methods, which drive
 * the number pad and commit item edits to the view model.
 */
package com.bridabex.goops.views.fragments.dailyproduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.DailyProductionReportAdapter
import com.bridabex.goops.customviews.FloatingKeyboardView
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.MvvmFragment
import com.bridabex.goops.views.popover.DailyProductionItemDetailsPopoverManager
import com.bridabex.goops.views.popover.DailyProductionQuantityPopoverManager
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.fromUTCToSameDayCurrentTimezone
import com.bridabex.inventory.model.DailyProductionItem
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.viewmodel.DailyProductionReportLoader
import com.bridabex.inventory.viewmodel.DailyProductionReportViewModel
import com.bridabex.inventory.viewmodel.factory.DailyProductionReportViewModelFactory
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Date

/**
 * The daily production report of one location and day (tile 21): the day's items with their counts, moving
 * to the previous or next day, to a day chosen in the report picker (tapping the date) and to another location,
 * and submitting the report. Opens the report in the arguments "dailyProductionReport" of the location
 * "storeConfig", else the main location's latest report.
 */
class DailyProductionReportFragment : MvvmFragment(), DailyProductionReportAdapter.DailyProductionReportAdapterListener {

    /**
     * Stays null if onViewCreated returns early for a missing InventoryModule, and onItemModified
     * then drops the edit.
     */
    private var viewModel: DailyProductionReportViewModel? = null
    private lateinit var adapter: DailyProductionReportAdapter
    /**
     * The adapter and the keyboard are both assigned before the InventoryModule check, so they
     * exist even when that check ends onViewCreated early.
     */
    private lateinit var keyboard: FloatingKeyboardView
    /** The view model replaces these for every report it loads, so they are observed anew each time. */
    private var reportSources: List<LiveData<*>> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_daily_production_report, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val root = view.findViewById<ViewGroup>(R.id.layout_daily_production_root)
        keyboard = view.findViewById(R.id.keyboard_daily_production_report)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_daily_production_items)
        val linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager
        // The quantity popover shares the floating keyboard, and this fragment is the adapter's
        // listener for cell selection, keyboard hiding and item edits.
        adapter = DailyProductionReportAdapter(
            recyclerView,
            linearLayoutManager,
            DailyProductionItemDetailsPopoverManager(requireContext(), root),
            DailyProductionQuantityPopoverManager(requireContext(), root, keyboard),
            this
        )
        recyclerView.adapter = adapter

        // Without an InventoryModule instance the list stays empty, no button is wired and nothing
        // is observed.
        val inventoryModule = InventoryModule.getInstance() ?: return
        // A missing "storeConfig" argument, or one that is not a StoreConfig, falls back to the
        // main location.
        val storeConfig = arguments?.getSerializable("storeConfig") as? StoreConfig
            ?: inventoryModule.sessionProvider.getMainLocationConfig()
        val selectedReport = arguments?.getParcelable<DailyProductionReport>("dailyProductionReport")
        // The viewModels delegate scopes the model to this fragment and calls the factory only
        // when it first creates the model. A retained model therefore keeps the location and
        // report it was built with.
        val model: DailyProductionReportViewModel by viewModels {
            DailyProductionReportViewModelFactory(inventoryModule, storeConfig, selectedReport)
        }
        viewModel = model
        // Without a chosen report (the home tile), the location's latest report opens.
        if (selectedReport == null && model.dailyProductionReport.value == null) {
            // The check on the current value skips the load when a retained model already holds a
            // report. The load runs in the view's lifecycle scope, so it is cancelled if the view
            // is destroyed.
            viewLifecycleOwner.lifecycleScope.launch { DailyProductionReportLoader(model, null).load() }
        }

        view.findViewById<Button>(R.id.layout_daily_production_previous_day).setOnClickListener { model.goToPreviousDay() }
        view.findViewById<Button>(R.id.layout_daily_production_next_day).setOnClickListener { model.goToNextDay() }
        view.findViewById<Button>(R.id.btn_daily_production_report_edit).setOnClickListener {
            // A null edit mode counts as off, so the first tap turns editing on.
            model.changeEditMode(model.isEditMode.value != true)
        }
        view.findViewById<Button>(R.id.btn_daily_production_report_submit).setOnClickListener { submitReport(model) }
        // Switches the host to tile 2101, the reports list, and does nothing when the host is not
        // a SubOpsMainActivity.
        view.findViewById<Button>(R.id.btn_daily_production_report_reports).setOnClickListener {
            (activity as? SubOpsMainActivity)?.selectItem(2101, false, true)
        }
        // The report's day is chosen in the picker; the host (its ProductionReportPickerListener) opens the choice.
        view.findViewById<TextView>(R.id.text_daily_production_date).setOnClickListener {
            DailyProductionReportPickerDialogFragment.newInstance()
                .show(requireActivity().supportFragmentManager, DailyProductionReportPickerDialogFragment::class.java.simpleName)
        }

        val locationSelector = view.findViewById<Spinner>(R.id.spinner_daily_production_location_selector)
        // The location spinner is hidden when the store has no sub-locations.
        locationSelector.visibility = if (model.hasSubLocations()) View.VISIBLE else View.GONE
        locationSelector.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item,
            model.allLocations.map { it.locationName })
        // Preselects the shown location; when it is not in the list, indexOfFirst returns -1,
        // which is coerced to 0.
        locationSelector.setSelection(model.allLocations.indexOfFirst { it.locationNumber == model.storeConfig.locationNumber }.coerceAtLeast(0))
        locationSelector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                val location = model.allLocations[position]
                // Re-selecting the shown location does not switch. This also covers the callback
                // that the spinner fires for its initial selection.
                if (location.locationNumber != model.storeConfig.locationNumber) model.switchSubLocation(location)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        subscribeUI(model)
    }

    private fun subscribeUI(model: DailyProductionReportViewModel) {
        // A null edit mode is treated as not editing.
        model.isEditMode.observe(viewLifecycleOwner) { adapter.isEditMode = it == true }
        model.dailyProductionReport.observe(viewLifecycleOwner) { report ->
            report ?: return@observe
            val screen = view ?: return@observe
            screen.findViewById<TextView>(R.id.text_daily_production_date).text =
                DateFormat.getDateInstance().format(report.reportDate.fromUTCToSameDayCurrentTimezone())
            val editable = model.isDailyProductionReportEditable()
            screen.findViewById<Button>(R.id.btn_daily_production_report_edit).isEnabled = editable
            screen.findViewById<Button>(R.id.btn_daily_production_report_submit).isEnabled = editable
            // A report that cannot be edited also forces edit mode off, so the adapter leaves
            // editing through the isEditMode observer.
            if (!editable) model.changeEditMode(false)

            // The previous report's sources are detached before the new ones are observed.
            // Otherwise the old items and day flags would keep writing to the screen alongside the
            // new ones.
            reportSources.forEach { it.removeObservers(viewLifecycleOwner) }
            reportSources = listOf(model.dailyProductionItems, model.isPreviousDayAvailable, model.isNextDayAvailable)
            model.dailyProductionItems.observe(viewLifecycleOwner) { adapter.dailyProductionItems = it }
            model.isPreviousDayAvailable.observe(viewLifecycleOwner) {
                screen.findViewById<Button>(R.id.layout_daily_production_previous_day).isEnabled = it
            }
            model.isNextDayAvailable.observe(viewLifecycleOwner) {
                screen.findViewById<Button>(R.id.layout_daily_production_next_day).isEnabled = it
            }
        }
    }

    private fun submitReport(model: DailyProductionReportViewModel) {
        // Open popovers are closed and editing ends before the report is sent.
        adapter.hidePopovers()
        model.changeEditMode(false)
        // The first callback shows the submitted message and the last shows the pending-upload
        // message. The null between them passes no handler for that slot.
        model.submitReport(
            AppSharedPreferences.getInstance(requireContext()).operatorName,
            Date(),
            { showMessage(R.string.daily_production_report_picker_status_submitted) },
            null,
            { showMessage(R.string.daily_production_report_picker_status_pending_upload) }
        )
    }

    private fun showMessage(message: Int) {
        // The result can arrive after the fragment is detached; with no context, no toast is
        // shown.
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    /** A count cell was chosen: the number pad comes up for the quantity popover. */
    override fun onCellSelected() {
        keyboard.visibility = View.VISIBLE
    }

    override fun hideKeyboard() {
        // Hides both the floating number pad and the system soft keyboard.
        keyboard.hide()
        view?.let { Utilities.hideKeyboardFrom(requireContext(), it) }
    }

    override fun onItemModified(position: Int, dailyProductionNomeItem: DailyProductionItem) {
        // Only the item is passed on; the position is not used.
        viewModel?.commitChangesToItem(dailyProductionNomeItem)
    }
}
