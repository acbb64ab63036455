/*
 * Shows employee health reports in a bare RecyclerView fed by EmployeeHealthViewModel.
 * onViewCreated first sets up two observers and then requests the list for the checklist in
 * CHECKLIST_KEY. Each report list replaces the adapter, and each report HTML opens the web report
 * screen titled with CHECKLIST_NAME. A tap on a report and a tap on its details both request that
 * report's HTML.
 */
package com.bridabex.goops.reports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.checklist.businesslogic.model.EmployeeHealthReport
import com.bridabex.checklist.persistence.database.viewmodels.EmployeeHealthViewModel
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.views.activities.WebReportActivity

/**
 * Lists the employee health reports of one checklist (its key and name come in the arguments),
 * one per day; a tapped report opens as HTML in the web report screen.
 */
class EmployeeHealthReportFragment : Fragment(), EmployeeHealthReportAdapter.ReportLogsListener {

    private var viewModel: EmployeeHealthViewModel? = null
    private var recyclerView: RecyclerView? = null

    /**
     * The list is kept in recyclerView so that the observer can swap its adapter.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }.also { recyclerView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No view model while the checklist module has no repository; the list then stays empty.
        val factory = InjectorUtils.provideEmployeeHealthViewModelFactory(requireActivity().application) ?: return
        // Scoped to the fragment, so the model outlives a recreated view.
        val model = ViewModelProvider(this, factory).get(EmployeeHealthViewModel::class.java)
        viewModel = model
        // Observers are tied to viewLifecycleOwner and stop with the view; each new list replaces
        // the adapter wholesale.
        model.reportDataLiveData.observe(viewLifecycleOwner) { reports ->
            recyclerView?.adapter = EmployeeHealthReportAdapter(requireContext(), reports, false, this)
        }
        // The report html is posted Base64 encoded.
        model.htmlReportLiveData.observe(viewLifecycleOwner) { html ->
            startActivity(WebReportActivity.getIntent(requireContext(), arguments?.getString(CHECKLIST_NAME), html, null, false, null, null, "base64"))
        }
        // Without CHECKLIST_KEY no list is requested and the screen stays empty.
        arguments?.getString(CHECKLIST_KEY)?.let { model.getReportListByChecklist(it, arguments?.getString(CHECKLIST_NAME)) }
    }

    override fun onReportClicked(position: Int, report: EmployeeHealthReport) {
        // Requests the report HTML with an empty map and null; the result arrives through
        // htmlReportLiveData.
        viewModel?.getReportDetails(report, hashMapOf(), null)
    }

    override fun onReportDetailsClicked(position: Int, report: EmployeeHealthReport) {
        // A details tap behaves exactly like a tap on the report.
        onReportClicked(position, report)
    }

    override fun onReportSelected(position: Int, report: EmployeeHealthReport) {}

    override fun onEmployeeNameClicked(view: View, position: Int, report: EmployeeHealthReport) {}

    companion object {
        const val CHECKLIST_KEY = "CHECKLIST_KEY"
        const val CHECKLIST_NAME = "CHECKLIST_NAME"
    }
}
