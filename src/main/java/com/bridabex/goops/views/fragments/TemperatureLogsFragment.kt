/*
 * Shows the store's temperature log files as a list grouped by business week, with
 * pull-to-refresh, paging and multi-select. onViewCreated, onRefresh and onLoadMore each ask the
 * view model for one page of files. Each result goes to displayTempLogs, which groups the files
 * with generateWeeks and merges them into newWeeks, the same list instance the category adapter
 * draws from. Taps and selections come back through the inner adapter listener into
 * selectedReports, which the adapter also shares. The host activity must implement both listener
 * interfaces before the fragment attaches, and onResume reconfigures the host's toolbar every
 * time.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.adapters.TempLogsCategoryAdapter
import com.bridabex.goops.adapters.TempLogsInnerAdapter
import com.bridabex.goops.database.entity.TempLogFileModel
import com.bridabex.goops.entity.TempLogWeek
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.convertToLongForSync
import com.bridabex.goops.utilities.endOfBusinessWeek
import com.bridabex.goops.utilities.startOfBusinessWeek
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.utilities.StickyHeaderDecoration
import com.bridabex.goops.utilities.StickyHeadersTouchListener
import com.bridabex.goops.utilities.TimeDateUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.TempLogViewModel
import com.bridabex.goops.viewmodel.factories.TempLogViewModelFactory
import com.bridabex.goops.views.activities.SubOpsMainActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_temperature_logs.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Acts as the inner adapter's click and select listener and as the XRecyclerView's refresh and
 * load-more listener, so paging and taps on single logs both call back into this fragment.
 */
class TemperatureLogsFragment : LoadingFragment(), TempLogsInnerAdapter.TempLogsInnerAdapterListener,
        XRecyclerView.LoadingListener {


    companion object {
    }

    /**
     * Host activity callbacks, set in onAttach; as a lateinit, any use before onAttach throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: TemperatureLogsFragmentListener

    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener

    /**
     * Stays null until the first non-empty page is shown and is reset in onDestroyView;
     * displayTempLogs treats null as the signal to build the adapter and attach the decorations.
     */
    private var mTempLogsAdapter: TempLogsCategoryAdapter? = null

    private var categoryAdapterDecorator: StickyHeaderDecoration? = null

    /**
     * Toggled only through setSelectionModeStarted and forced off on every onResume.
     */
    private var selectionModeEnabled: Boolean = false

    private var tempLogViewModel: TempLogViewModel? = null

    /**
     * Ids of the picked logs; the same instance is handed to the adapter, so both see every change
     * without copying.
     */
    private var selectedReports = ArrayList<Int>()

    /**
     * Weeks on screen. The adapter holds this exact list, so it is only cleared and refilled in
     * place, never reassigned, followed by notifyDataSetChanged.
     */
    private var newWeeks = ArrayList<TempLogWeek>()

    /**
     * One-based page number sent as text. It is reset to 1 by onRefresh and onDestroyView, raised
     * by onLoadMore and lowered again when that request fails.
     */
    private var pageIndex = 1

    /**
     * Files asked for per request; one page of 50 files can collapse into only a few weeks.
     */
    private val pageSize = 50

    private var isTablet : Boolean = SubWayApplication.isTablet

    val selectionMode: Boolean
        get() = selectionModeEnabled

    init {
        setHasUserAction(true)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both casts fail fast with a message naming the activity, so a host that lacks an
        // interface breaks at attach time rather than at the first callback.
        try {
            parentListener = activity as MvvmFragment.MvvmFragmentListener
        } catch (castException: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MvvmFragmentListener")
        }

        try {
            this.listener = activity as TemperatureLogsFragmentListener
        } catch (castException: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement TemperatureLogsFragmentListener")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tempLogRepository = SubWayApplication.injectTempLogRepository()
        val tempLogViewModelFactory = TempLogViewModelFactory(tempLogRepository)
        // ViewModelProviders.of(this) scopes the view model to this fragment, and the factory
        // supplies it with the repository.
        tempLogViewModel = ViewModelProviders.of(this, tempLogViewModelFactory).get(TempLogViewModel::class.java)
    }


    /**
     * A null list skips straight to stopping the refresh spinner and the overlay. clearList is
     * true only for results from onRefresh.
     */
    private fun displayTempLogs(list: ArrayList<TempLogFileModel>?, clearList: Boolean = false) {
        if (list != null) {
            val tag = TemperatureLogsFragment::class.java.simpleName

            ZYLog.logLine("Displaying list of Temp logs", tag, if (list.isNotEmpty()) "it has ${list.size} elements" else "")

            // An empty page stops the pull and load-more spinners and the loading overlay. On a
            // refresh it also empties the weeks shown.
            if (list.size == 0) {
                if (clearList) {
                    newWeeks.clear()
                    mTempLogsAdapter?.notifyDataSetChanged()
                }
                mRecyclerViewTempLogs.loadMoreComplete()
                mRecyclerViewTempLogs.refreshComplete()
                removeLoading()
                return
            }

            if (clearList) {
                newWeeks.clear()
            }

            // An empty newWeeks means a first load, a refresh, or a view rebuilt after
            // onDestroyView. In each case the weeks are refilled in place, and an adapter is built
            // over them when none exists.
            if (newWeeks.isEmpty()) {
                newWeeks.addAll(generateWeeks(list))
                this.context?.apply {
                    var addStickyHeader = false
                    // The adapter is null only on the first build and after onDestroyView. The
                    // sticky header, touch listener, layout manager and divider are attached only
                    // then, so later refreshes do not stack extra decorations.
                    if (mTempLogsAdapter == null) {
                        addStickyHeader = true
                        mTempLogsAdapter = TempLogsCategoryAdapter(this, newWeeks, selectedReports, isTablet, this@TemperatureLogsFragment)
                        mRecyclerViewTempLogs?.adapter = mTempLogsAdapter
                    } else {
                        mTempLogsAdapter?.notifyDataSetChanged()
                    }
                    if(addStickyHeader) {
                        mTempLogsAdapter?.let {
                            categoryAdapterDecorator = StickyHeaderDecoration(it)
                        }
                        mRecyclerViewTempLogs?.let { recyclerView ->
                            categoryAdapterDecorator?.let {
                                // The touch listener lets taps on the pinned header reach the
                                // header decoration rather than the rows beneath it.
                                recyclerView.addOnItemTouchListener(StickyHeadersTouchListener(recyclerView, it))
                            }
                        }
                        categoryAdapterDecorator?.let {
                            // The sticky header decoration is inserted at index 0, ahead of the
                            // divider added below.
                            mRecyclerViewTempLogs?.addItemDecoration(it, 0)
                        }
                        mRecyclerViewTempLogs?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                        mRecyclerViewTempLogs.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
                    }
                }
            } else {
                // Grouping happens inside this page's list. A first week matching the last one
                // shown is merged into it, and the rest are appended after the ones already shown.
                val pageWeeks = generateWeeks(list)
                val lastWeek = newWeeks.lastOrNull()
                val firstWeek = pageWeeks.firstOrNull()
                // When the page's first week starts on the same date as the last week shown, the
                // list continues that week, so its files join the existing group instead of
                // producing a second header for the same week.
                if (lastWeek != null && firstWeek != null && lastWeek.startDate == firstWeek.startDate) {
                    lastWeek.files.addAll(firstWeek.files)
                    // The merged week is dropped from the page so the addAll below does not add it
                    // again.
                    pageWeeks.removeAt(0)
                }
                newWeeks.addAll(pageWeeks)
                mTempLogsAdapter?.notifyDataSetChanged()
                mRecyclerViewTempLogs?.loadMoreComplete()
            }

        }
        // Reached after a non-empty page or a null list, so the refresh spinner and the overlay
        // are stopped in both cases.
        mRecyclerViewTempLogs.refreshComplete()
        removeLoading()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The RecyclerView these objects were attached to is gone. Emptying the weeks and nulling
        // the adapter and decorator makes the next view's first page rebuild them, and page 1 is
        // fetched again.
        newWeeks.clear()
        mTempLogsAdapter = null
        categoryAdapterDecorator = null
        pageIndex = 1
    }

    fun setSelectionModeStarted() {
        // Flips the current mode.
        setSelectionModeStarted(!selectionModeEnabled)
    }

    fun setSelectionModeStarted(value: Boolean) {
        selectionModeEnabled = value
        // Leaving selection mode drops every picked id; the adapter and the host are then told the
        // new state.
        if (!value) {
            selectedReports.clear()
        }
        mTempLogsAdapter?.setSelectionModeEnabled(selectionModeEnabled)
        listener.onSelectionToggle(selectionModeEnabled)
    }

    fun getReportNames(): ArrayList<Int> {
        val tag = TemperatureLogsFragment::class.java.simpleName
        ZYLog.logLine("Getting report names...", tag, "")
        // Returns the live list rather than a copy, so a caller that changes it changes the
        // selection itself.
        return selectedReports
    }

    /**
     * Groups the files by the start of their business week, newest week first.
     */
    private fun generateWeeks(files: ArrayList<TempLogFileModel>): ArrayList<TempLogWeek> {
        // Keyed by the text of the week's start date, so all files falling in one business week
        // share a single entry.
        val weekStartStringToWeek = HashMap<String, TempLogWeek>()
        val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault().usDefault())
        // Sorts the caller's list in place. Because the dates are zero-padded year, month, then
        // day text, descending text order is descending date order, so each week's files come out
        // newest first.
        files.sortWith(compareByDescending { it.displayDate })
        for (file in files) {
            // Files with a null or empty date are skipped and never shown.
            file.displayDate?.let {
                if (!TextUtils.isEmpty(it)) {
                    // parse reads a leading date in the pattern above; text without one throws
                    // ParseException out of this method.
                    val date = dateFormatter.parse(it)
                    val startOfWeek = date.startOfBusinessWeek()
                    val dateString = startOfWeek.toString()
                    weekStartStringToWeek[dateString]?.let { week ->
                        week.files.add(file)
                        weekStartStringToWeek[dateString] = week
                    } ?: run {
                        // First file of a week: the week starts with this file, and its end is
                        // derived from its start.
                        weekStartStringToWeek[dateString] = TempLogWeek(arrayListOf(file), startOfWeek, startOfWeek?.endOfBusinessWeek())
                    }
                }
            }
        }
        // HashMap values have no order, so weeks are sorted newest start first and copied into a
        // fresh ArrayList that the caller may change, as displayTempLogs does with removeAt.
        return ArrayList(weekStartStringToWeek.values.sortedByDescending { it.startDate?.time })
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflateLoading(inflater, R.layout.fragment_temperature_logs, R.color.white)
        // The loading overlay stays up until the first request in onViewCreated ends, with success
        // or error.
        putLoading()
        return view
    }


    override fun onResume() {
        super.onResume()
        // The toolbar belongs to the host, so it is set up again on every resume in case another
        // screen changed it.
        context?.apply {
            parentListener?.showRightToolbarButton()
            parentListener?.renameRightToolbarButton(getString(R.string.select))
            parentListener?.changeToolbarIcon(ContextCompat.getDrawable(this, R.drawable.ic_temp_logs_toolbar))
        }
        parentListener?.hideLeftToolbarButton()
        parentListener?.hideToolbarHomeButton()
        parentListener?.hideToolbarName()
        // Case-insensitive match on the manufacturer; on matching devices the print, email and
        // share buttons are left untouched. Elsewhere, tablets get print and email, and phones get
        // the menu and share buttons instead.
        if (!Build.MANUFACTURER.contains(getString(R.string.transact), true)) {
            if(isTablet) {
                parentListener?.showPrintToolbarButton()
                parentListener?.showEmailToolbarButton()
            } else {
                parentListener?.showHideMenuButton(true)
                parentListener?.hideEmailToolbarButton()
                parentListener?.hidePrintToolbarButton()

                parentListener?.hideToolbarOperatorName()
                parentListener?.showShareButton()
            }
        }
        // The same action code is sent for the right, print and email buttons.
        parentListener?.changeToolbarRightButtonAction(4)
        parentListener?.changeToolbarPrintButtonAction(4)
        parentListener?.changeToolbarEmailButtonAction(4)

        // Each resume starts out of selection mode, which clears any earlier picks and tells the
        // host.
        setSelectionModeStarted(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentListener?.onShowToolbar()
        // Pull-to-refresh and load-more both route to this fragment through the loading listener
        // set next.
        mRecyclerViewTempLogs?.setPullRefreshEnabled(true)
        mRecyclerViewTempLogs?.setLoadingMoreEnabled(true)
        mRecyclerViewTempLogs?.setLoadingListener(this)
        context?.apply {
            // Fetches page pageIndex, which is 1 here on a fresh view since onDestroyView resets
            // it. The arguments match those in onRefresh and onLoadMore apart from the page
            // number.
            subscribe(tempLogViewModel?.getTempLogList(Utilities.getAppVersionCode(this),
                    TokenCredentials.tokenCredentials(this).token(),
                    UserDefaultsHelper.getInstance(this).appInstanceId(this),
                    UserDefaultsHelper.getInstance(this).storeNumber(),
                    TimeDateUtils.sinceBeginingOfTime(),
                    Date().convertToLongForSync(),
                    TimeDateUtils.sinceBeginingOfTime(),
                    pageIndex.toString(),
                    pageSize.toString())
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        removeLoading()
                        // An empty first page shows the empty layout and skips displayTempLogs, so
                        // no adapter is built.
                        if (it.tempLogList.isNullOrEmpty()) {
                            mRecyclerViewTempLogs?.visibility = View.GONE
                            emptyLogsLayout?.visibility = View.VISIBLE
                        } else {
                            val tag = TemperatureLogsFragment::class.java.simpleName
                            ZYLog.logLine("Getting temp logs list...", tag, "There are ${it.tempLogList?.size} temp logs")
                            mRecyclerViewTempLogs?.visibility = View.VISIBLE
                            emptyLogsLayout?.visibility = View.GONE
                            // clearList is false, but newWeeks is empty on a new view, so
                            // displayTempLogs takes its first-load branch and builds the adapter.
                            displayTempLogs(it.tempLogList as ArrayList<TempLogFileModel>, false)
                        }
                    }, {
                        // A failed first load looks the same as an empty one.
                        removeLoading()
                        mRecyclerViewTempLogs?.visibility = View.GONE
                        emptyLogsLayout?.visibility = View.VISIBLE
                    }))
        }

    }

    override fun onRefresh() {
        val tag = TemperatureLogsFragment::class.java.simpleName
        ZYLog.logLine("Refreshing Temps logs", tag, "")
        context?.apply {
            // Paging starts over; displayTempLogs with clearList true then replaces every shown
            // week with this page's weeks.
            pageIndex = 1
            putLoading()
            subscribe(tempLogViewModel?.getTempLogList(Utilities.getAppVersionCode(this),
                    TokenCredentials.tokenCredentials(this).token(),
                    UserDefaultsHelper.getInstance(this).appInstanceId(this),
                    UserDefaultsHelper.getInstance(this).storeNumber(),
                    TimeDateUtils.sinceBeginingOfTime(),
                    Date().convertToLongForSync(),
                    TimeDateUtils.sinceBeginingOfTime(),
                    pageIndex.toString(),
                    pageSize.toString())
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        displayTempLogs(it.tempLogList as ArrayList<TempLogFileModel>, true)
                    }, {
                        // On failure the weeks already shown stay, and only the spinner and the
                        // overlay are stopped.
                        mRecyclerViewTempLogs?.refreshComplete()
                        removeLoading()
                    }))
        }
    }

    override fun onLoadMore() {
        val tag = TemperatureLogsFragment::class.java.simpleName
        ZYLog.logLine("Loading more Temp Logs", tag, "")
        context?.apply {
            // The page number is raised before the request.
            pageIndex += 1
            subscribe(tempLogViewModel?.getTempLogList(Utilities.getAppVersionCode(this),
                    TokenCredentials.tokenCredentials(this).token(),
                    UserDefaultsHelper.getInstance(this).appInstanceId(this),
                    UserDefaultsHelper.getInstance(this).storeNumber(),
                    TimeDateUtils.sinceBeginingOfTime(),
                    Date().convertToLongForSync(),
                    TimeDateUtils.sinceBeginingOfTime(),
                    pageIndex.toString(),
                    pageSize.toString())
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({
                        displayTempLogs(it.tempLogList as ArrayList<TempLogFileModel>, false)
                    }, {
                        // Rolling back means the next attempt asks for the same page again: if
                        // page 3 fails, pageIndex returns to 2 and the next load-more asks for 3.
                        pageIndex -= 1
                        mRecyclerViewTempLogs?.loadMoreComplete()
                    }))
        }
    }

    /**
     * TempLogsInnerAdapterListener Members
     */

    override fun onTempLogClicked(position: Int, tempLogId: Int?, savePdf: Boolean) {
        val tag = TemperatureLogsFragment::class.java.simpleName

        // Opening the PDF casts the host to SubOpsMainActivity, so this click only works when that
        // activity is the host.
        ZYLog.logLine("Click on a temperature log item", tag, "Temp log ID is $tempLogId")

        (activity as SubOpsMainActivity).goToPdfView(tempLogId, savePdf)
    }

    override fun onTempLogSelected(position: Int, tempLogId: Int?) {
        val tag = TemperatureLogsFragment::class.java.simpleName

        ZYLog.logLine("Temperature log selected", tag, "Temp log ID is $tempLogId")
        // Toggles the id in or out of the selection; a null id changes nothing, but the count is
        // still reported.
        if(tempLogId != null) {
            if (selectedReports.contains(tempLogId)) {
                selectedReports.remove(tempLogId)
            } else {
                selectedReports.add(tempLogId)
            }
        }
        // The host receives the size after the toggle, for example 2 after picking two logs.
        listener.onTemperatureLogsSelected(selectedReports.size)
    }

    /**
     * Callbacks the host must implement, which onAttach enforces: the running count of selected
     * logs and changes to selection mode.
     */
    interface TemperatureLogsFragmentListener {
        fun onTemperatureLogsSelected(number: Int)
        fun onSelectionToggle(enabled: Boolean)
    }

}
