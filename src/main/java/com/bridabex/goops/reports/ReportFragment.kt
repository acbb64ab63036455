/*
 * Shows one of the store's reports and lets the user switch between them. It loads the list
 * through a ReportViewModel and places a child fragment for the chosen report into containerView.
 * onCreate builds the view model and reads the REPORT_ID argument, and onActivityCreated starts
 * loading and observes the result. With one report the selector is hidden; with more, tablets get
 * a spinner and phones get a popup list, built in onViewCreated, whose highlighted row follows
 * currentIndex. All toolbar changes go through the activity, which onAttach requires to implement
 * MvvmFragmentListener.
 */
package com.bridabex.goops.reports

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.mcxiaoke.koi.ext.getApp
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.businesslogic.model.LogsData
import com.bridabex.checklist.businesslogic.model.LogsType
import com.bridabex.checklist.persistence.database.factory.ReportViewModelFactory
import com.bridabex.checklist.persistence.database.viewmodels.ReportViewModel
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.ArrowsPopupWindow
import com.bridabex.goops.views.fragments.MvvmFragment
import com.bridabex.goops.views.fragments.TemperatureLogsFragment
import kotlinx.android.synthetic.main.fragment_logs.*

class ReportFragment : MvvmFragment() {

    private var reportViewModel: ReportViewModel? = null
    // Created only on phones, in onViewCreated, so on tablets it stays null and every use of it is
    // null-safe.
    var haccpItems: ArrowsPopupWindow? = null
    // Position of the report shown in the phone popup. ReportsPopupListAdapter compares each row
    // with it to decide the highlight, and it stays null until the observer first runs.
    var currentIndex: Int? = null

    // Assigned in onAttach, so onResume and onDestroy rely on attachment having happened first.
    private lateinit var parentListener: MvvmFragmentListener
    // Preselects a report when the list arrives; null if the fragment was created without this
    // argument.
    private var reportId: String? = null

    init {
        setHasUserAction(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val reportInjectorFactory = ReportViewModelFactory(
            app = getApp(),
            repository = SubWayApplication.injectReportRepository(),
            storeId = UserDefaultManager.storeNumber
        )

        // The provider keeps one view model per fragment across configuration changes, and the
        // factory is used only when none exists yet.
        reportViewModel =
            ViewModelProviders.of(this, reportInjectorFactory).get(
                ReportViewModel::class.java
            )

        reportId = arguments?.getString("REPORT_ID")

        context?.let {
            Utilities.rateAppLogic(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_logs, container, false)

        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A cast failure is rethrown with the activity named in the message, so a host that lacks
        // the listener fails when attaching.
        try {
            parentListener = activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity must implement MvvmFragmentListener"
            )
        }
    }

    override fun onResume() {
        super.onResume()
        parentListener.onShowToolbar()
        parentListener.hideToolbarName()
        // If the fragment has no context the icon is null, and it is still passed on to the
        // listener.
        val tempLogsIcon = context?.let { ContextCompat.getDrawable(it, R.drawable.ic_temp_logs_toolbar) }
        parentListener.changeToolbarIcon(tempLogsIcon)

        // Tablets title the toolbar with the module name, while phones clear it, since the report
        // name appears in textReportId instead.
        if (SubWayApplication.isTablet) {
            val reportTitle = resources.getString(R.string.temp_logs_module_name)
            parentListener.renameToolbar(reportTitle)
        }
        else {
            parentListener.renameToolbar("")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears toolbar buttons that the child report fragments may have shown.
        parentListener.hideRightToolbarButton()
        parentListener.hideShareButton()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The temp licence flag counts as false when licence info or its temp field is null; the
        // checklist repository may also be null here.
        reportViewModel?.getReports(LicensingInfo.getLicenses(SubWayApplication.getAppContext())?.temp ?: false, ChecklistModule.instance?.repository)

        // Observing with the view lifecycle as owner ends with this fragment's view; synthetic view
        // lookups inside are still null-safe.
        activity?.let { activity ->
            reportViewModel?.getReportsLiveData()?.observe(
                viewLifecycleOwner,
                { allReports ->
                    //if allReports contains only 1 report, hide the spinner if tablet or the popup if phone
                    if (allReports.size == 1) {
                        // With exactly one report there is nothing to choose, so the selector is
                        // hidden and that report is shown directly.
                        if (SubWayApplication.isTablet) {
                            spinnerLayout?.visibility = View.GONE
                        } else {
                            popup_window_Layout?.visibility = View.GONE
                        }
                        showReport(allReports[0])
                    } else {
                        if (SubWayApplication.isTablet) {
                            spinnerLayout?.visibility = View.VISIBLE
                            // If the context is gone the adapter is null and the spinner is left
                            // without items.
                            val spinnerArrayAdapter =
                                context?.let {
                                    ArrayAdapter(
                                        it,
                                        R.layout.station_report_spinner_item,
                                        allReports
                                    )
                                }
                            stationSpinner?.adapter =
                                spinnerArrayAdapter
                            // Picking a spinner row replaces the child fragment with the report at
                            // that position.
                            stationSpinner
                                ?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                                    val item = allReports.get(position)
                                    showReport(item)
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {}
                            }

                            // When nothing matches reportId, find gives null and indexOf(null)
                            // gives -1, so no selection is forced.
                            val active = allReports.find { it.id == reportId }
                            val index = allReports.indexOf(active)
                            if (index != -1) {
                                stationSpinner?.setSelection(index)
                            }
                        } else {
                            // This block reruns on every emission, so the row click, dismiss and
                            // done handlers are reattached each time the list changes.
                            context?.let { context ->
                                val list = haccpItems?.view?.findViewById<ListView>(R.id.list_haccp)
                                val active = allReports.find { it.id == reportId }
                                var index = allReports.indexOf(active)
                                // On phones an unknown or missing reportId falls back to the first
                                // report, so some report is always shown; after this the -1 check
                                // below fails only for an empty list.
                                index = if (index == -1 && allReports.isNotEmpty()) 0 else index
                                // Set before the adapter is built so the first drawing of the
                                // popup highlights the shown report; with reportId matching the
                                // third report, index is 2 and row 2 is highlighted.
                                currentIndex = index

                                // The arrow icon turns 90 degrees while the popup is open, and the
                                // dismiss listener below turns it back.
                                relativeLayoutReportId?.setOnClickListener { pressButton ->
                                    stationSpinnerIcon?.rotation = 90f
                                    haccpItems?.show(pressButton, ContextCompat.getColor(context, R.color.black))
                                }

                                haccpItems?.setOnDismissListener {
                                    stationSpinnerIcon?.rotation = 0f
                                }

                                val arrayAdapter = ReportsPopupListAdapter(context, R.layout.simple_list_item, allReports)

                                list?.adapter = arrayAdapter
                                // currentIndex is updated before showReport, so when the popup is
                                // reopened its rows highlight the new choice.
                                list?.onItemClickListener =
                                    AdapterView.OnItemClickListener { _, _, position, _ ->
                                        currentIndex = position
                                        val selectedReport = allReports[position]
                                        showReport(selectedReport)
                                        haccpItems?.dismiss()
                                    }

                                val doneButton = haccpItems?.view?.findViewById<Button>(R.id.button_done)
                                doneButton?.setOnClickListener {
                                    stationSpinnerIcon?.rotation = 0f
                                    haccpItems?.dismiss()
                                }

                                // By this point the index is -1 only when the list is empty, so
                                // allReports[index] cannot go out of range.
                                if (index != -1) {
                                    val selectedReport = allReports[index]
                                    showReport(selectedReport)
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    // Sets the visible report name, then replaces the child fragment; a new fragment is created on
    // each call, even for the report already shown.
    fun showReport(logsData: LogsData) {
        textReportId?.text = logsData.name

        if (logsData.type == LogsType.TEMP_LOGS) {
            // Temperature logs need no arguments; every other type is shown as an employee health
            // report identified by its id and name.
            setFragment(TemperatureLogsFragment())
        } else {
            val newFragment = EmployeeHealthReportFragment()

            val newBundle = Bundle()
            newBundle.putString(
                EmployeeHealthReportFragment.CHECKLIST_KEY,
                logsData.id
            )

            newBundle.putString(
                EmployeeHealthReportFragment.CHECKLIST_NAME,
                logsData.name
            )

            newFragment.arguments = newBundle
            setFragment(newFragment)
        }
    }

    // Returns null before the first committed replacement, because commit only schedules the
    // transaction.
    fun getSelectedFragment(): Fragment? {
        return childFragmentManager.findFragmentById(R.id.containerView)
    }

    // Any exception from starting or committing the transaction is printed and swallowed, and the
    // previous child fragment stays in place.
    private fun setFragment(fragment: Fragment) {
        try {
            val fragmentTransaction = childFragmentManager.beginTransaction()

            fragmentTransaction.replace(R.id.containerView, fragment)

            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Runs before onActivityCreated, so the phone popup exists by the time the reports observer
    // wires its list and buttons.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!SubWayApplication.isTablet) {
            activity?.let {
                haccpItems =
                    ArrowsPopupWindow(
                        mContext = it,
                        viewResource = R.layout.popup_arrow_window_haccp
                    )
            }
        }
    }

    private fun unhighlightCurrentRow(rowView: View) {
        rowView.setBackgroundColor(Color.TRANSPARENT)
    }

    private fun highlightCurrentRow(rowView: View) {
        // With no context the highlight is skipped, and a recycled row keeps whatever background
        // it had.
        context?.let {
            rowView.setBackgroundColor(
                ContextCompat.getColor(
                    it,
                    R.color.colorPrimary
                )
            )
        }
    }

    // An inner class, so it reads the fragment's currentIndex each time a row is drawn; the list
    // passed in must be an ArrayList.
    inner class ReportsPopupListAdapter(
        context: Context,
        private var layoutResourceId: Int,
        objects: ArrayList<LogsData>
    ) :
        ArrayAdapter<LogsData>(context, layoutResourceId, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows are reused, which is why both branches below set the background
            // explicitly.
            val row = convertView ?: LayoutInflater.from(context).inflate(layoutResourceId, null)

            if (position == currentIndex) {
                highlightCurrentRow(row)
            } else {
                unhighlightCurrentRow(row)
            }

            // A missing item leaves the text null rather than failing.
            row.findViewById<TextView>(R.id.reports_text)?.text = getItem(position)?.name

            return row
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
