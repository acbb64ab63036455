/*
 * Shows remote printing log entries for one date, chosen from a spinner of dates, in a list that
 * loads page by page. The spinner's options come from the repository's available dates, and
 * choosing one calls onRefresh. onRefresh asks the view model for the first page on an IO thread
 * and replaces the list adapter on the main thread. Scrolling to the end calls onLoadMore, which
 * appends the next page to the same adapter. The view model exists only after onStart, and
 * subscriptions are held until onDestroyView clears them.
 */
package com.bridabex.goops.views.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.RemotePrintingLogsAdapter
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLog
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.formatToDDMMMYYYY
import com.bridabex.goops.utilities.formatToYYYYMMDD
import com.bridabex.goops.viewmodel.RemotePrintingLogViewModel
import com.bridabex.goops.viewmodel.factories.RemotePrintingLogViewModelFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Registered as the XRecyclerView loading listener in onViewCreated, so the list's load-more event
 * calls onLoadMore here.
 */
class RemotePrintingLogDialog : DialogFragment(), XRecyclerView.LoadingListener {

    /**
     * Stays null until onStart, and onRefresh and onLoadMore do nothing while it is null.
     */
    private var remotePrintingLogViewModel: RemotePrintingLogViewModel? = null
    /**
     * Created again on each non-empty refresh and reused by load-more, which appends to it. It is
     * null until the first non-empty refresh.
     */
    private var remotePrintingLogsAdapter: RemotePrintingLogsAdapter? = null
    /**
     * Clearing in onDestroyView disposes pending requests, so their callbacks cannot call
     * requireView after the view is gone, which would throw.
     */
    private val disposables = CompositeDisposable()

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(com.bridabex.accuops.debug.R.layout.dialog_view_remote_printing_logs, container, false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press and touches outside the dialog dismiss it.
        isCancelable = true
    }

    /**
     * Drops the title bar and starts at full size; onStart then shrinks the window to a share of
     * the screen.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onStart() {
        super.onStart()

        val dm = context?.resources?.displayMetrics
        if (dm != null) {
            // The window takes 75% of the screen width and 80% of its height; a 1920x1080 display
            // gives 1440x864.
            val width = (dm.widthPixels * 0.75).toInt()
            val height = (dm.heightPixels * 0.8).toInt()
            dialog?.window?.setLayout(width, height)
        }

        val remotePrintingLogRepository = SubWayApplication.injectRemotePrintingLogRepository()
        val remotePrintingLogViewModelFactory = RemotePrintingLogViewModelFactory(remotePrintingLogRepository)
        // The provider is scoped to this fragment, so a later onStart gets the same view model
        // back rather than a new one.
        remotePrintingLogViewModel = ViewModelProvider(this, remotePrintingLogViewModelFactory).get(RemotePrintingLogViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.title).setText(com.bridabex.accuops.debug.R.string.remote_printing_settings_view_logs)

        requireView().findViewById<Button>(R.id.doneBtn)?.setOnClickListener {
            dismiss()
        }

        // Without a context the spinner and list are never set up, so no logs load.
        val ctx = context ?: return

        requireView().findViewById<ImageView>(R.id.refreshBtn)?.setOnClickListener {
            // Rebuilds the spinner from the repository, so dates logged since the dialog opened
            // appear.
            requireView().findViewById<Spinner>(R.id.dateFilterSpinner)?.adapter = prepareArrayAdapterForSelectedDateSpinner(ctx)
        }

           requireView().findViewById<XRecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(
            getContext(),
            RecyclerView.VERTICAL,
            false
        )
        // Only load-more is enabled; pull-to-refresh is off, so onRefresh runs only on spinner
        // selection.
        requireView().findViewById<XRecyclerView>(R.id.recyclerView).setPullRefreshEnabled(false)
        requireView().findViewById<XRecyclerView>(R.id.recyclerView).setLoadingMoreEnabled(true)
        requireView().findViewById<XRecyclerView>(R.id.recyclerView).setLoadingListener(this)

        requireView().findViewById<Spinner>(R.id.dateFilterSpinner)?.adapter = prepareArrayAdapterForSelectedDateSpinner(ctx)
        requireView().findViewById<Spinner>(R.id.dateFilterSpinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
                // Every selection, including the first, reloads page one for that date.
                onRefresh()
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }
    }


    override fun onRefresh() {
        context ?: return

        // On error only the refresh indicator is stopped, and whatever list was shown stays as it
        // was.
        remotePrintingLogViewModel?.getFirstItemsByDate(getSelectedDate())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    displayLogs(it.remotePrintingLogList as ArrayList<RemotePrintingLog>, true)
                },
                {
                    requireView().findViewById<XRecyclerView>(R.id.recyclerView).refreshComplete()
                }
            )?.let { disposables.add(it) }
    }


    override fun onLoadMore() {
        context ?: return

        // Uses the same selected date as onRefresh; on error only the load-more indicator is
        // stopped.
        remotePrintingLogViewModel?.getNextItemsByDate(getSelectedDate())
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                {
                    displayLogs(it.remotePrintingLogList as ArrayList<RemotePrintingLog>, false)
                },
                {
                    requireView().findViewById<XRecyclerView>(R.id.recyclerView).loadMoreComplete()
                }
            )?.let { disposables.add(it) }

    }


    /**
     * On refresh, an empty result shows the empty view and hides the list, and a non-empty one
     * gets a fresh adapter. On load-more, rows are appended. Both loading indicators are stopped
     * at the end whichever path ran.
     */
    private fun displayLogs(remotePrintingLogs: ArrayList<RemotePrintingLog>?, isRefresh: Boolean) {
        if (isRefresh) {
            if (remotePrintingLogs.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
                requireView().findViewById<XRecyclerView>(R.id.recyclerView)?.visibility = View.GONE

            } else {
                remotePrintingLogsAdapter = RemotePrintingLogsAdapter(remotePrintingLogs)

                requireView().findViewById<XRecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(
                    getContext(),
                    RecyclerView.VERTICAL,
                    false
                )
                requireView().findViewById<XRecyclerView>(R.id.recyclerView)?.adapter = remotePrintingLogsAdapter

                requireView().findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
                requireView().findViewById<XRecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            }
        } else {
            // If no non-empty refresh has happened yet, the adapter is null and the page is
            // dropped.
            remotePrintingLogsAdapter?.addMoreItems(remotePrintingLogs)
        }

        requireView().findViewById<XRecyclerView>(R.id.recyclerView).loadMoreComplete()
        requireView().findViewById<XRecyclerView>(R.id.recyclerView).refreshComplete()
    }


    /**
     * Turns the spinner's display date back into the repository's format. If parsing fails,
     * today's date is used; for example, with no selection the item's toString gives "null".
     */
    private fun getSelectedDate(): String {
        val ddMMMyyyy = requireView().findViewById<Spinner>(R.id.dateFilterSpinner)?.selectedItem.toString()
        return try { SimpleDateFormat(Parameters.DATE_FORMAT_DD_MMM_YYYY, Locale.US).parse(ddMMMyyyy) } catch (exception: Exception) { Date() }?.formatToYYYYMMDD() ?: ""
    }


    private fun prepareArrayAdapterForSelectedDateSpinner(context: Context): ArrayAdapter<String> = try {

        val list = ArrayList<String>()

        SubWayApplication.injectRemotePrintingLogRepository().getAllAvailableDates()?.forEach {
            // Entries whose length differs from the date pattern are skipped; a same-length entry
            // that fails to parse throws out of this method.
            if (it.length == Parameters.DATE_FORMAT_YYYY_MM_DD.length) {
                SimpleDateFormat(Parameters.DATE_FORMAT_YYYY_MM_DD, Locale.US).parse(it)?.let { date ->
                    list.add(date.formatToDDMMMYYYY())
                }
            }
        }

        if (list.isEmpty()) {
            // A list with no usable dates still gets today, so the spinner always has a selection
            // for getSelectedDate.
            list.add(Date().formatToDDMMMYYYY())
        }

        ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, list as List<String>)

    } catch (exception: Exception) { throw exception }

}
