/*
 * Shows the imported sales report files in a list and acts on the adapter's two row callbacks.
 * Each time the fragment resumes it reads the stored files again as one pair of lists, file names
 * and reports, so that the same index points at a report and at its file name, and it rebuilds the
 * adapter on both lists. A switch change writes the report's file back with its new enabled flag.
 * A row tap looks up the file name by the report's position before opening the report screen.
 */
package com.bridabex.goops.views.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.ImportedLiveIqAdapter
import com.bridabex.goops.entity.SalesReportModel
import com.bridabex.goops.manager.SalesReportManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.views.activities.HourlyBreadUsageReportActivity

/**
 * The store's imported sales (bread usage) reports: a switch turns a report on or off for the
 * prepping calculations, a tap opens the report.
 */
class ImportedLiveIqFragment : Fragment(), ImportedLiveIqAdapter.OnImportedLiveIqRowListener {

    /**
     * Parallel to reports: entry i is the file name of reports[i], which onItemSelected relies on
     * to map a report back to its file.
     */
    private var names: ArrayList<String> = ArrayList()
    private var reports: ArrayList<SalesReportModel> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_imported_live_iq, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every return, so edits saved by the report screen are shown.
        val local = SalesReportManager.getLocalSalesReportsAndFilenames(context)
        names = local.first
        reports = local.second
        val adapter = ImportedLiveIqAdapter(requireContext(), names, reports)
        adapter.onImportedLiveIqRowListener = this
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    override fun onItemChecked(isChecked: Boolean, name: String?, salesReport: SalesReportModel?) {
        salesReport ?: return
        salesReport.enabled = isChecked
        SalesReportManager.saveSalesFile(requireContext(), salesReport)
    }

    override fun onItemSelected(salesReport: SalesReportModel?) {
        salesReport ?: return
        // A report not found in reports gives index -1, so getOrNull returns null and nothing
        // opens.
        val fileName = names.getOrNull(reports.indexOf(salesReport)) ?: return
        startActivity(
            HourlyBreadUsageReportActivity.getIntent(
                requireActivity(), salesReport, salesReport.editable, fileName, !SubWayApplication.isTablet
            )
        )
    }
}
