/*
 * Shows the EPC entries recorded for one selected day and lets the user step back or forward a
 * day, narrow the list by a text search, and filter it by a status chosen in a spinner. The
 * fragment asks EPCDataViewModel to fetch the day's data, and the results arrive through the
 * view-model's LiveData rather than from the fetch call. Every refresh goes through updateAdapter,
 * which rebuilds the visible list from epcList, searchQuery and selectedStatus, so those three
 * fields are the state that all listeners write and read. selectedDate must be set by setToday
 * before any fetch or title update, since it is lateinit.
 */
package com.bridabex.goops.views.fragments.settings

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.EPCHistoryListAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.entity.EPCDataDisplay
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.formatToEEEEMMMMdd
import com.bridabex.goops.utilities.formatToMMMMdd
import com.bridabex.goops.viewmodel.EPCDataViewModel
import com.bridabex.goops.viewmodel.factories.EPCDataViewModelFactory
import java.util.Calendar
import java.util.Date

class EPCHistoryFragment : Fragment(), View.OnClickListener {

    /**
     * Created in onCreate from a factory over the app database and scoped to this fragment; if the
     * context is missing it stays null, and the null-safe calls below then skip fetching and
     * observing.
     */
    private var epcDataViewModel: EPCDataViewModel? = null
    private var epcHistoryListAdapter: EPCHistoryListAdapter? = null
    private lateinit var selectedDate: Date
    /**
     * Empty means no text filter; it is updated on every keystroke, so a refresh from the spinner
     * or LiveData applies the newest text even before the debounce timer fires.
     */
    private var searchQuery: String = ""
    /**
     * Holds a status code from getAtmaStatusFromIndex, not a spinner position; -1 falls to
     * getData's else branch and shows every entry.
     */
    private var selectedStatus: Int = -1
    /**
     * Every entry fetched for selectedDate, left unfiltered; filters work only on sublists or
     * copies of it, and a day change clears it in place before the new fetch.
     */
    var epcList: ArrayList<EPCDataDisplay> = arrayListOf()
    /**
     * Kept so that the next run of setUpStatusFilterSpinner, which happens on every day change,
     * can remove the old listener before adding a new one.
     */
    private var spinnerLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            val viewModelFactory = EPCDataViewModelFactory(AppDatabase.getAppDatabase(it))
            epcDataViewModel = ViewModelProvider(this, viewModelFactory)[EPCDataViewModel::class.java]
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_epc_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // Order matters: selectedDate is lateinit, and both the title and the fetch read it.
            setToday()
            updateTimeTitle()

            view.findViewById<RelativeLayout>(R.id.layoutPreviousDay)?.setOnClickListener(this)
            view.findViewById<RelativeLayout>(R.id.layoutNextDay)?.setOnClickListener(this)

            // Also builds the recycler view, search view and spinner, which updateAdapter and the
            // observer need before they run.
            getEpcDataForToday()

            // The observer is tied to the view's lifecycle. Pair.second
            // hides the spinner, and Pair.first replaces epcList before filtering.
            epcDataViewModel?.epcListLiveData?.observe(viewLifecycleOwner) { myDate ->
                if (myDate.second) {
                    view.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                }
                epcList = myDate.first
                updateAdapter()
            }
        }
    }

    /**
     * Runs on first display and after every day change, so the list adapter, the search listeners
     * and the spinner adapter are recreated each time.
     */
    private fun getEpcDataForToday() {
        context?.let {
            epcDataViewModel?.fetchEPCDataForToday(it, selectedDate)
            setUpRecyclerView()
            setUpSearchView()
            setUpStatusFilterSpinner()
        }
    }

    private fun setUpSearchView() {
        val searchView: SearchView? = view?.findViewById<View>(R.id.detailsHeader)?.findViewById(R.id.epcProductNameSearch)
        val closeBtn = searchView?.findViewById<View>(R.id.search_close_btn) as ImageView
        // This listener replaces the SearchView's own close handling, clearing the text, the
        // stored query and the list filter together, then keeping the view expanded.
        closeBtn.setOnClickListener {
            Utilities.hideKeyboard(activity, it)
            (searchView.findViewById<View>(R.id.search_src_text) as EditText).setText("")
            searchView.setQuery("", false)
            searchQuery = ""
            updateAdapter()
            searchView.setIconifiedByDefault(false)
        }
        // Focused with no text shows no hint, unfocused with no text shows the product-name
        // prompt, and any other case shows the current query as the hint.
        searchView.setOnFocusChangeListener { _, hasFocus ->
            searchView.queryHint = if (hasFocus && searchQuery.isEmpty()) {
                ""
            } else if (!hasFocus && searchQuery.isEmpty()) {
                getString(R.string.epc_product_name)
            } else {
                searchQuery
            }
        }
        searchView.setOnSearchClickListener {
            searchView.requestFocus()
        }
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            private var timer: CountDownTimer? = null

            override fun onQueryTextChange(newText: String?): Boolean {
                searchQuery = newText ?: ""
                // Cancelling the previous timer means only the last keystroke within 500 ms
                // reaches updateAdapter; typing "abc" quickly refreshes once, 500 ms after the
                // "c".
                timer?.cancel()
                // Debounce: apply the search once typing pauses
                timer = object : CountDownTimer(500, 500) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        // The timer can outlive the fragment's view, and updateAdapter calls
                        // requireView, which would throw without this check.
                        if (view != null) {
                            updateAdapter()
                        }
                    }
                }.start()
                return true
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit to the SearchView's default handling; the filter
                // is already applied from text changes.
                return false
            }
        })
    }

    private fun setUpStatusFilterSpinner() {
        val statuses = resources.getStringArray(R.array.atma_statuses_dropdown)
        val statusArrayAdapter = object : ArrayAdapter<String>(SubWayApplication.getAppContext(), android.R.layout.simple_spinner_item, statuses) {}
        requireView().findViewById<Spinner>(R.id.epcListStatus).adapter = statusArrayAdapter

        // Removes the listener added by the previous setup, so layout passes don't run one styling
        // listener for each day visited.
        spinnerLayoutListener?.let { requireView().findViewById<Spinner>(R.id.epcListStatus).viewTreeObserver.removeOnGlobalLayoutListener(it) }
        // Runs on each layout pass and restyles whatever view the spinner currently shows as
        // selected, so the colour and centring survive selection changes.
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            (requireView().findViewById<Spinner>(R.id.epcListStatus).selectedView as TextView).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            (requireView().findViewById<Spinner>(R.id.epcListStatus).selectedView as TextView).gravity = Gravity.CENTER
        }
        spinnerLayoutListener = layoutListener
        requireView().findViewById<Spinner>(R.id.epcListStatus).viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        requireView().findViewById<Spinner>(R.id.epcListStatus).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
                // Shifting by one makes the first entry mean all statuses: positions 0, 1, 2 and 3
                // become indexes -1, 0, 1 and 2, then status codes -1, 0, 2 and 7.
                selectedStatus = getAtmaStatusFromIndex(index - 1)
                updateAdapter()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    private fun getAtmaStatusFromIndex(index: Int) = when (index) {
        0 -> 0
        1 -> 2
        2 -> 7
        else -> -1 // All Status
    }

    private fun setUpRecyclerView() {
        context?.let {
            // A fresh adapter on each call; it receives rows only when updateAdapter next calls
            // setData.
            epcHistoryListAdapter = EPCHistoryListAdapter(it)
            val layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.epcDataRecyclerView).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.epcDataRecyclerView).adapter = epcHistoryListAdapter
        }
    }

    internal fun updateAdapter() {
        // The no-data message depends only on epcList: if search and status leave nothing, the
        // list stays visible but empty. In this branch the adapter is not updated, so it keeps its
        // previous rows while hidden.
        if (epcList.isEmpty()) {
            requireView().findViewById<TextView>(R.id.noDataTextView).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.epcDataRecyclerView).visibility = View.GONE
        } else {
            var filteredList: List<EPCDataDisplay> = epcList
            if (searchQuery.isNotEmpty()) {
                // A null productName counts as no match on the name, so such entries can still
                // match through gtin.
                filteredList = filteredList.filter {
                    (it.productName?.contains(searchQuery, ignoreCase = true) ?: false) || it.gtin.contains(searchQuery, ignoreCase = true)
                }
            }
            // Runs on the list already narrowed by search; epcList keeps every fetched entry, so
            // each filter pass starts from it, the status filter trimming copies of its entries.
            filteredList = ArrayList(getData(filteredList, selectedStatus))
            requireView().findViewById<TextView>(R.id.noDataTextView).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.epcDataRecyclerView).visibility = View.VISIBLE
            epcHistoryListAdapter?.setData(filteredList)
        }
    }

    /**
     * Picks grouped rows by status code. For an entry whose grouped rows have sync statuses 1, 3
     * and null, code 0 yields a copy holding the 1 row, code 2 the 3 row, and code 7 the null row.
     * Any other code returns the original entry with all three.
     */
    private fun getData(data: List<EPCDataDisplay>, selectedStatus: Int): List<EPCDataDisplay> {
        return when (selectedStatus) {
            0 -> {
                // Status 0 keeps entries with any sync status 0 or 1, and then drops every other
                // grouped row from a copy of each kept entry.
                data.filter { epcDataDisplay ->
                    epcDataDisplay.groupedData.any { it.atmaSyncStatus == 0 || it.atmaSyncStatus == 1 }
                }.map {
                    // Trims a copy, so the shared EPCDataDisplay objects in epcList keep every
                    // grouped row for later filters.
                    EPCDataDisplay(it.id, it.productName, it.variantParentName, it.printDate, it.expiryDate, it.atmaSyncStatus, it.syncStatus, it.reportId, it.gtin).apply {
                        // The copy's own atmaSyncStatus is taken unchanged from the source entry,
                        // so only groupedData reflects the filter.
                        groupedData = ArrayList(it.groupedData.filter { epcData ->
                            epcData.atmaSyncStatus == 0 || epcData.atmaSyncStatus == 1
                        })
                    }
                }
            }
            // Same copy-and-trim pattern as status 0, keeping rows whose sync status is 2, 3 or 4.
            2 -> {
                data.filter { epcDataDisplay ->
                    epcDataDisplay.groupedData.any { it.atmaSyncStatus == 3 || it.atmaSyncStatus == 4 || it.atmaSyncStatus == 2 }
                }.map {
                    EPCDataDisplay(it.id, it.productName, it.variantParentName, it.printDate, it.expiryDate, it.atmaSyncStatus, it.syncStatus, it.reportId, it.gtin).apply {
                        groupedData = ArrayList(it.groupedData.filter { epcData ->
                            epcData.atmaSyncStatus == 3 || epcData.atmaSyncStatus == 4 || epcData.atmaSyncStatus == 2
                        })
                    }
                }
            }
            // Same pattern, keeping only rows whose atmaSyncStatus is null.
            7 -> {
                data.filter { epcDataDisplay ->
                    epcDataDisplay.groupedData.any { it.atmaSyncStatus == null }
                }.map {
                    EPCDataDisplay(it.id, it.productName, it.variantParentName, it.printDate, it.expiryDate, it.atmaSyncStatus, it.syncStatus, it.reportId, it.gtin).apply {
                        groupedData = ArrayList(it.groupedData.filter { epcData ->
                            epcData.atmaSyncStatus == null
                        })
                    }
                }
            }
            else -> {
                // All Status
                data
            }
        }
    }

    private fun setToday() {
        val cal = Calendar.getInstance()
        // HOUR_OF_DAY, HOUR and AM_PM are all cleared; with any left set, the remaining hour field
        // could still supply a non-zero hour.
        cal.clear(Calendar.HOUR_OF_DAY)
        cal.clear(Calendar.HOUR)
        cal.clear(Calendar.AM_PM)
        cal.clear(Calendar.MINUTE)
        cal.clear(Calendar.SECOND)
        cal.clear(Calendar.MILLISECOND)
        // With the time fields cleared, selectedDate is local midnight, which lets updateTimeTitle
        // compare it by equality against its own midnight values.
        selectedDate = cal.time
    }

    private fun changeDateUI(daysToAdd: Int) {
        val cal = Calendar.getInstance();
        cal.time = selectedDate
        // Calendar.add carries into month and year, so one day back from January 1 gives December
        // 31 of the previous year.
        cal.add(Calendar.DAY_OF_YEAR, daysToAdd)
        selectedDate = cal.time
        updateTimeTitle()
        getEpcDataForToday()
        // onClick cleared epcList before this, so this call shows the no-data message until the
        // observer delivers the new day's list.
        updateAdapter()
    }

    private fun updateTimeTitle() {
        val cal = Calendar.getInstance()
        cal.clear(Calendar.HOUR_OF_DAY)
        cal.clear(Calendar.HOUR)
        cal.clear(Calendar.AM_PM)
        cal.clear(Calendar.MINUTE)
        cal.clear(Calendar.SECOND)
        cal.clear(Calendar.MILLISECOND)
        // Built the same way as in setToday, so it matches selectedDate to the millisecond when
        // both fall on the same day.
        val today = cal.time

        cal.add(Calendar.DAY_OF_YEAR, -1)
        val yesterday = cal.time

        // Adds 2 because cal now holds yesterday; adding one would only return to today.
        cal.add(Calendar.DAY_OF_YEAR, 2)
        val tomorrow = cal.time

        // Date equality compares exact milliseconds, so only today, yesterday and tomorrow get a
        // relative label, and every other day uses the weekday format.
        requireView().findViewById<TextView>(R.id.tvTitle).text = when (selectedDate) {
            today -> formatToMMMMdd(selectedDate, getString(R.string.today))
            yesterday -> formatToMMMMdd(selectedDate, getString(R.string.yesterday))
            tomorrow -> formatToMMMMdd(selectedDate, getString(R.string.tomorrow))
            else -> formatToEEEEMMMMdd(selectedDate)
        }
    }

    companion object {
        /**
         * Builds the fragment with no arguments; its state starts from setToday and the field
         * defaults.
         */
        fun newInstance() =
                EPCHistoryFragment()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layoutPreviousDay -> {
                // Clearing and refreshing first removes the old day's rows while the progress bar
                // shows, until the observer hides it again.
                epcList.clear()
                updateAdapter()
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                ZYLog.logLine("Click on previous day [layoutPreviousDay]", EPCHistoryFragment::class.java.simpleName, "")
                changeDateUI(-1)
            }
            R.id.layoutNextDay -> {
                epcList.clear()
                updateAdapter()
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                ZYLog.logLine("Click on next day [layoutNextDay]", EPCHistoryFragment::class.java.simpleName, "")
                changeDateUI(1)
            }
        }
    }
}
