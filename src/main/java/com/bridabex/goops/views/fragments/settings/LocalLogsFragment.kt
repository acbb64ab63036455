/*
 * Lists the device's local log files, opens a chosen file in a detail screen, and clears all logs
 * after the user confirms. onCreateView builds the session manager and view model and inflates the
 * layout with its toolbar. onViewCreated then sets up the toolbar, asks the view model to fetch
 * files and gives the adapter the view model's logFiles. The session manager, view model and
 * adapter are lateinit, so toolbar setup, fetching and the clear action depend on this creation
 * order.
 */
package com.bridabex.goops.views.fragments.settings

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.goops.R
import com.bridabex.goops.adapters.LocalLogsFilesListAdapter
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.LocalLogsViewModel
import com.bridabex.goops.viewmodel.factories.LocalLogsViewModelFactory
import com.bridabex.sharedcomponents.manager.SessionManager

class LocalLogsFragment :
    Fragment(),
    SessionManager.SessionManagerCallback, LocalLogsListener {
    private lateinit var sessionManager: SessionManager
    private lateinit var localLogsViewModel: LocalLogsViewModel
    private lateinit var localLogsFilesListAdapter: LocalLogsFilesListAdapter

    /**
     * Read once when the fragment is constructed, so it decides toolbar colouring for the
     * fragment's whole life.
     */
    private val isTablet = SubWayApplication.isTablet

    private fun initViewModel() {
        // The viewModels delegate is lazy, so reading it on the next line creates the
        // fragment-scoped model through the factory.
        val model: LocalLogsViewModel by viewModels {
            LocalLogsViewModelFactory(requireContext())
        }
        localLogsViewModel = model
    }

    private fun initSessionManager() {
        sessionManager = SessionManager(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Both must run before onViewCreated, because setupToolbar reads sessionManager and
        // fetchLogFiles uses localLogsViewModel.
        initSessionManager()
        initViewModel()

        return subscribeUI(inflater, container)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        // Fetching comes first so that the adapter built next is given logFiles after the fetch
        // call.
        fetchLogFiles()
        prepareRecyclerView()
    }

    private fun subscribeUI(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View {
        val mView = inflater.inflate(R.layout.fragment_local_logs, container, false)

        // Setup toolbar:
        val toolbarLinearLayout: LinearLayout = mView.findViewById(R.id.toolbarLinearLayout)
        // The toolbar layout is inflated without a parent and then attached, so its views are in
        // the hierarchy that setupToolbar later searches with requireView.
        val inflatedView = View.inflate(context, R.layout.toolbar_local_logs, null)
        toolbarLinearLayout.addView(inflatedView)

        return mView
    }

    private fun prepareRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.localLogsFilesRecyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // The fragment passes itself as the listener, so a tapped row comes back through
        // didSelectLocalLogFile.
        localLogsFilesListAdapter = LocalLogsFilesListAdapter(this)

        requireView().findViewById<RecyclerView>(R.id.localLogsFilesRecyclerView).adapter =
            localLogsFilesListAdapter

        localLogsFilesListAdapter.update(localLogsViewModel.logFiles)
    }

    private fun fetchLogFiles() {
        localLogsViewModel.fetchLogFiles()
    }

    private fun setupToolbar() {
        // Only phones in the SubOps flavor get the primary and white colours; tablets and other
        // flavors keep the layout's own colours.
        if (!isTablet) {
            if (Flavor.isSubOps()) {
                context?.let { context ->
                    val primaryColor = ContextCompat.getColor(context, R.color.colorPrimary)
                    val whiteColor = ContextCompat.getColor(context, R.color.white)

                    requireView().findViewById<RelativeLayout>(R.id.relative_layout_toolbar)
                        ?.setBackgroundColor(
                            primaryColor,
                        )
                    requireView().findViewById<TextView>(R.id.cancel_button)
                        ?.setTextColor(
                            whiteColor,
                        )
                    requireView().findViewById<TextView>(R.id.store_text_view)
                        ?.setTextColor(
                            whiteColor,
                        )
                    requireView().findViewById<TextView>(R.id.username_text_view)
                        ?.setTextColor(
                            whiteColor,
                        )
                    requireView().findViewById<RelativeLayout>(R.id.toolbar)
                        ?.setBackgroundColor(
                            primaryColor,
                        )
                }
            }
        }

        requireView().findViewById<TextView>(R.id.cancel_button)?.setOnClickListener {
            ZYLog.logLine(
                "Click on Close button [cancel_button]",
                LocalLogsFragment::class.java.simpleName,
                "",
            )
            // Goes back, which returns to the previous screen or back-stack entry.
            this.activity?.onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.clearLogsButton)?.setOnClickListener {
            ZYLog.logLine(
                "Click on clear button [clearLogsButton]",
                LocalLogsFragment::class.java.simpleName,
                "",
            )
            // Nothing is cleared until the user taps the positive button; the dialog can also be
            // dismissed or cancelled with no effect.
            AlertDialog.Builder(context)
                .setTitle(R.string.clear_local_logs)
                .setMessage(R.string.are_you_sure_to_clear_local_logs)
                .setCancelable(true)
                .setPositiveButton(R.string.clear) { _, _ ->
                    localLogsViewModel.clearLogFiles()
                    // The list is fetched again after clearing so the adapter refresh reflects
                    // what is left on disk.
                    localLogsViewModel.fetchLogFiles()
                    localLogsFilesListAdapter.update()
                }
                .setNegativeButton(R.string.cancel) { _, _ ->

                }.show()
        }

        // With an expired session the username text keeps whatever the layout set.
        if (!sessionManager.isExpiredSession()) {
            requireView().findViewById<TextView>(R.id.username_text_view)?.text =
                sessionManager.getSessionOperatorName()
        }

        // Becomes null if the fragment has no context at this point.
        requireView().findViewById<TextView>(R.id.store_text_view)?.text =
            context?.let { StoreManagerGoOps.currentStoreNumberForDisplay(it) }
    }

    /**
     * Session length for SessionManager: the portal value in seconds when connected to the portal,
     * otherwise the stored user timeout, and either may be null.
     */
    override fun getOperatorSessionLength(): Int? {
        return if (Flavor.isConnectedToPortal()) {
            Utilities.getPortalUserSessionInSeconds()
        } else {
            UserDefaultManager.getUserSessionTimeOut()
        }
    }

    //region LocalLogsListener implementation
    override fun didSelectLocalLogFile(localLogFile: LocalLogsViewModel.LogFile) {
        navigateToDetailedLogFile(localLogFile)
    }
    //endregion LocalLogsListener implementation

    //region Navigation
    private fun navigateToDetailedLogFile(localLogFile: LocalLogsViewModel.LogFile) {
        // The detail fragment replaces the list in R.id.container and is put on the back stack, so
        // going back shows this list again.
        val detailedFragment = DetailedLocalLogFragment.newInstance(localLogFile)

        activity
            ?.supportFragmentManager
            ?.beginTransaction()
            ?.replace(R.id.container, detailedFragment)
            ?.addToBackStack(null)
            ?.commit()
    }
    //endregion Navigation
}
