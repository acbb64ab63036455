/*
 * Shows the current day's prepping and thawing schedules in a list with each schedule's completion
 * progress. When a schedule is tapped, it builds the predictions, user values, allow-partial flags
 * and printing data, then opens a counting dialog for that schedule. onCreate resolves the store,
 * the DAOs and the settings. onViewCreated creates the view model, loads the schedules and binds
 * the adapter. A tap must run initDataForCounts, then
 * insertPreppingThawingItemsIntoPreppingThawingSchedule, then showCountDialog, because each step
 * reads dictionaries filled by the one before it. The dialog answers through onActivityResult,
 * which either reloads the tapped schedule's progress or starts a sync.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.PreppingThawingScheduleAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.database.interfaces.MainDao
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.entity.PreppingGroupItemsAssociation
import com.bridabex.goops.entity.PreppingItemDataForCounts
import com.bridabex.goops.entity.PreppingThawingScheduleCount
import com.bridabex.goops.entity.PrintDate
import com.bridabex.goops.entity.PrintItem
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.PreppingProductsConfigurationManager
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.canPrint
import com.bridabex.goops.utilities.formatDateForPrepping
import com.bridabex.goops.utilities.formatForPreppingPredictions
import com.bridabex.goops.utilities.formatMMDDYYWithDots
import com.bridabex.goops.utilities.observeOnce
import com.bridabex.goops.utilities.roundPrecise
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.PreppingThawingViewModel
import com.bridabex.goops.viewmodel.factories.PreppingThawingViewModelFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Lists the day's schedules and prepares per-schedule counting data; the host activity must
 * implement both MvvmFragmentListener and Listener, or onAttach throws.
 */
class PreppingSchedulesForCountsFragment : MvvmFragment() {
    /**
     * Created once with the usDefault locale; its time becomes scheduleDate in onCreate, and the
     * same instance is handed to the adapter as currentWeekCalendar.
     */
    private val calendar = Calendar.getInstance(Locale.getDefault().usDefault())
    private var scheduleDate: Date? = null

    /**
     * Schedules for scheduleDate as sorted by PreppingThawingManager.sortPreppingForDay. Adapter
     * positions index into this list in initDataForCounts and preppingThawingScheduleForDb.
     */
    internal var preppingThawingScheduleList = ArrayList<PreppingThawingScheduleModel>()
    /**
     * Stored schedules keyed by their key (a null key becomes ""), holding only those with a
     * non-null startTimeLong; passed to the adapter.
     */
    private var schedulesMap: Map<String, PreppingThawingSchedule> = mapOf()
    /**
     * Holds at most one progress entry per schedule key, and only for schedules with a completed
     * item that has a completion time. The list is cleared, added to and removed from in place and
     * never reassigned, so the object given to the adapter is the one that changes.
     */
    private var preppingThawingScheduleCount = ArrayList<PreppingThawingScheduleCount>()
    internal var mHandler = Handler()
    /**
     * Groups for the tapped schedule, sorted by group name; cleared and refilled on every tap by
     * initDataForCounts.
     */
    private var preppingGroupsCategory = ArrayList<PreppingItemsGroup>()
    /**
     * Maps an inventory key to its predicted container count, with the settings percentage added
     * for non-manual products. Whether a key is present here decides whether getItemKey returns a
     * key at all, so items missing from it are skipped by every loop that uses getItemKey.
     */
    private var predictedDictionary = HashMap<String, Double>()
    // Related to updated counting UI
    private var preppingGroupsAlphabetically = ArrayList<PreppingItemData>()
    /**
     * One counting entry per item of every group, in group-name order, passed to the count dialog.
     */
    private var preppingGroupsAlphabeticallyForCounts = arrayListOf<PreppingItemDataForCounts>()
    // End of related to updated counting UI
    private var countingListAlphabetically = arrayListOf<PreppingItemDataForCounts>()
    /**
     * Items keyed by inventoryItemKey, with a null key stored as ""; a later item with the same
     * key replaces an earlier one.
     */
    private var preppingItemDataMap: Map<String, PreppingItemData> = mapOf()
    /**
     * Keys of manually added products; a key present here gets no percentage boost in
     * initDataForCounts.
     */
    private var manualDictionary = HashMap<String, Int>()
    /**
     * Printed state per inventory key. The code writes 0 for printable items not yet recorded, -2
     * for items with a blank printing label or that cannot print, -3 for completed items whose
     * printed value was -2, and -1 when a value is null.
     */
    private var printedDictionary = HashMap<String, Int>()
    // users inputs and changes are added in user value dictionary
    private var userValuesDictionary = HashMap<String, Double>()
    /**
     * Items per schedule unique id, filled in setUpRecyclerList for every schedule and refreshed
     * for one schedule in reloadCountData; the value can be null when the view model returns no
     * list.
     */
    internal var mapOfPreppingThawingList: HashMap<String, List<PreppingThawingItem>?> = hashMapOf()
    /**
     * Keyed by the item object itself. A lookup in refreshPreppingItemPrintCount finds a value
     * only when the item taken from preppingThawingMapFromDB equals a key here under
     * PreppingThawingItem's equals.
     */
    private var allowPartialMap: MutableMap<PreppingThawingItem, Boolean?> = mutableMapOf()
    /**
     * Items of the tapped schedule by inventory key, merged from the database list, from items
     * returned by addUpdatePreppingThawingItemSync, and from newly created items.
     */
    private var preppingThawingMapFromDB: MutableMap<String, PreppingThawingItem> = mutableMapOf()
    // variables needed to compute adjusted cambros count and container value count for printing
    private var defaultAllowPartialFractions = false
    /**
     * Fraction, not percent: a stored setting of 20.0 becomes 0.2 in onCreate.
     */
    private var percentageFromSettings = 0.0
    // printingDictionary is needed when printing cambros count
    private var printingDictionary: HashMap<String, PrintItem?>? = null

    /**
     * Empty string when StoreManagerGoOps has no current store number.
     */
    private lateinit var storeNumber: String
    private lateinit var parentListener: MvvmFragmentListener
    internal var listener: Listener? = null
    private lateinit var mView: View
    /**
     * Null until setUpRecyclerView runs, so reloadCountData's notify call does nothing before the
     * list is bound.
     */
    private var preppingThawingScheduleAdapter: PreppingThawingScheduleAdapter? = null
    private lateinit var preppingRevisionDao: PreppingRevisionDao
    private lateinit var preppingThawingScheduleDao: PreppingThawingScheduleDao
    /**
     * Created in onViewCreated; before that, every ?. call on it is skipped, and no schedule items
     * or counts load.
     */
    private var preppingThawingViewModel: PreppingThawingViewModel? = null
    private lateinit var mainDao: MainDao
    private lateinit var preppingThawingItemDao: PreppingThawingItemDao

    /**
     * Set when a schedule is tapped; reloadCountData does nothing while it is null.
     */
    internal var selectedScheduleId: String? = null
    /**
     * Filled by the one-time LiveData observation started in onCreate, so it stays null if a
     * schedule is tapped before the first emission.
     */
    internal var latestConfiguration: PreppingProductsConfiguration? = null
    /**
     * Rebuilt on a tap only when the fetched configuration list is not empty; otherwise the
     * previous tap's map stays in place.
     */
    internal var productConfigurationMap: Map<String, PreppingProductsConfiguration>? = null
    /**
     * Disposed in onDestroy.
     */
    internal var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "" so the lateinit storeNumber is always set, even without a context.
        storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: ""
        // The schedule day is the moment the fragment is created, not the moment the view is
        // shown.
        scheduleDate = calendar.time

        // The DAOs are lateinit, so if the context were null here, any later access would throw
        // UninitializedPropertyAccessException.
        context?.let {
            // Starts a LiveData observation owned by this fragment that fills latestConfiguration
            // once.
            initAllowPartialConfiguration(it)
            Utilities.rateAppLogic(it)
            preppingRevisionDao = AppDatabase.getAppDatabase(it).preppingRevisionDao()
            preppingThawingScheduleDao = AppDatabase.getAppDatabase(it).preppingThawingScheduleDao()
            mainDao = AppDatabase.getAppDatabase(it).agendaDao()
            preppingThawingItemDao = AppDatabase.getAppDatabase(it).preppingThawingItemDao()
        }

        defaultAllowPartialFractions = UserDefaultManager.getShouldAllowFractionsInPrepping()
        // Converts the stored percentage to a fraction used in initDataForCounts: for example,
        // 25.0 becomes 0.25.
        percentageFromSettings = UserDefaultManager.getPreppingSuggestionsPercentage() / 100
    }

    override fun onResume() {
        super.onResume()
        // Restores the toolbar each time the screen returns, because the count dialog or other
        // screens may have changed it.
        parentListener.apply {
            onShowToolbar()
            context?.let {
                changeToolbarIcon(ContextCompat.getDrawable(it, R.drawable.ic_scheduler_toolbar))
                changeToolbarRightButtonTextColor(ContextCompat.getColor(it, R.color.white))
            }
            hideLeftToolbarButton()
            renameToolbar("")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the right toolbar button on the way out, then disposes any subscription held in
        // disposable.
        parentListener.hideRightToolbarButton()
        disposable?.dispose()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any failure of the cast, including a null activity, is rethrown as ClassCastException
        // naming the activity.
        try {
            parentListener = activity as MvvmFragmentListener
        } catch (castException: Exception) {
            throw ClassCastException(
                activity.toString() +
                        " must implement MvvmFragmentListener"
            )
        }
        // The second contract is checked separately, so the error message names whichever
        // interface is missing.
        try {
            listener = activity as Listener
        } catch (castException: Exception) {
            throw ClassCastException(
                activity.toString() +
                        " must implement PreppingSchedulesForCountsFragment.Listener"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container.
        mView = inflater.inflate(R.layout.fragment_prepping_schedules_for_counts, container, false)
        return mView
    }

    /**
     * Creates the view model before setUpRecyclerList, because loading the schedule items goes
     * through it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentListener.onShowToolbar()
        val viewModelFactory = PreppingThawingViewModelFactory(SubWayApplication.injectPreppingThawingRespoitory())
        // Scoped to this fragment, so it lives as long as the fragment and not the activity.
        preppingThawingViewModel = ViewModelProvider(this, viewModelFactory).get(PreppingThawingViewModel::class.java)
        val currentDate = Date()
        val formattedDate = formatDateForPrepping(currentDate.time)
        // The header shows the current time formatted for prepping, which is computed separately
        // from scheduleDate.
        view.findViewById<TextView?>(R.id.date)?.text = formattedDate
        setUpRecyclerList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the request code set on the count dialog in showCountDialog. A missing or
        // unknown EVENT extra leaves the screen unchanged.
        if (requestCode == 974652) {
            when (data?.getStringExtra("EVENT")) {
                "EVENT_REFRESH_ADAPTERS" -> reloadCountData()
                "EVENT_SYNC" -> context?.let { sync(it) }
                "EVENT_BARCODE_SCAN" -> {
                    // Barcode scan events are not handled on this screen
                }
            }
        }
    }

    /**
     * Starts a background sync without a loading view and shows the refresh dialog through the
     * listener. When the sync finishes, the dialog is hidden and the tapped schedule's progress is
     * reloaded on the UI thread.
     */
    private fun sync(context: Context) {
        OfflineDataManager.sync(
            context, requestedSyncDate = null,
            skipLoadSettings = true, eTagSettings = false, showLoading = false,
            skipDisabledCheck = false, isCancellableOperation = true, isManualSync = false
        ) { _, _ ->
            activity?.runOnUiThread {
                // Skipped when the fragment has no activity at completion time, so neither the
                // dialog nor the data is updated then.
                listener?.toggleRefreshCountDialog(false)
                reloadCountData()
            }
        }
        // Called right after the sync starts; the completion callback is what hides the dialog
        // again.
        listener?.toggleRefreshCountDialog(true)
    }

    /**
     * Recomputes progress for the selected schedule only. For example, items completed at 1000 and
     * 900, one completed item with no time and one open item give an entry of count 3 with time
     * 900. When no completed item has a time, the old entry is removed and none is added.
     */
    internal fun reloadCountData() {
        context?.let {
            selectedScheduleId?.let { uniqueId ->
                preppingThawingViewModel?.getPreppingThawingList(uniqueId, storeNumber)?.let { preppingWithProducts ->
                    // List to fetch update from DB for Prepping Items
                    preppingWithProducts.preppingThawingList?.let { preppingThawingList ->
                        // Resetting this schedule's count entry at main population of the data
                        preppingThawingScheduleCount.removeAll { it.scheduleKey == uniqueId }
                        // The count includes completed items without a completion time, while the
                        // time only considers items that have one.
                        var completedCount = 0
                        // Long.MAX_VALUE marks "no completion time seen", so any real time
                        // replaces it.
                        var previousCompletedTimeLong = Long.MAX_VALUE
                        mapOfPreppingThawingList[uniqueId] = preppingThawingList
                        // Logic to reload Card schedules cells UI and Progress layouts after user count
                        preppingWithProducts.preppingThawingList?.let { preppingForDay ->
                            for (prepping in preppingForDay) {
                                if (prepping.isCompleted()) {
                                    completedCount++
                                    prepping.completedTimeLong?.toLong()?.let { completedTime ->
                                        // Filter to find the oldest completion time to display in the UI.
                                        if (completedTime < previousCompletedTimeLong)
                                            previousCompletedTimeLong = completedTime
                                    }
                                }
                            }
                        }
                        // An entry is added only when at least one completion time was found.
                        if (previousCompletedTimeLong != Long.MAX_VALUE) {
                            preppingThawingScheduleCount.add(PreppingThawingScheduleCount(completedCount, uniqueId, previousCompletedTimeLong))
                        }
                        preppingThawingScheduleAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Runs loadInventoryFilesSync on a new thread and returns to the main thread. Errors are only
     * printed, and nothing is reported back to the caller.
     */
    internal fun loadInventoryFiles(
        context: Context?,
        scheduleKey: String?,
        latestPreppingProductsConfiguration: PreppingProductsConfiguration? = null,
        productConfigurationMap: Map<String, PreppingProductsConfiguration>?
    ) {
        Utilities.background {
            loadInventoryFilesSync(context, scheduleKey, latestPreppingProductsConfiguration, productConfigurationMap)
        }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { it.printStackTrace() }
            .subscribe(
                { },
                { it.printStackTrace() },
                { }
            )
    }

    /**
     * Loads the schedule's inventory file into the schedule through PreppingThawingManager; does
     * nothing when the context is null.
     */
    private fun loadInventoryFilesSync(
        context: Context?,
        scheduleKey: String?,
        latestPreppingProductsConfiguration: PreppingProductsConfiguration? = null,
        productConfigurationMap: Map<String, PreppingProductsConfiguration>?
    ) {
        // scheduleKey ?: return leaves the whole function when the key is null, so nothing is
        // loaded.
        context?.let {
            PreppingThawingManager.loadInventoryFileIntoSchedule(
                mainDao,
                preppingThawingItemDao,
                preppingThawingScheduleDao,
                storeNumber,
                scheduleKey ?: return,
                it,
                latestPreppingProductsConfiguration,
                productConfigurationMap,
            )
        }
    }

    /**
     * Loads the day's schedules, keeps the stored ones that have a start time, counts completed
     * items per schedule the same way as reloadCountData, then binds the list. It needs both a
     * context and scheduleDate.
     */
    private fun setUpRecyclerList() {
        context?.let {
            scheduleDate?.let { scheduleDay ->
                preppingThawingScheduleList =
                    PreppingThawingManager.sortPreppingForDay(it, scheduleDay).first

                // Logic to fill PreppingThawingScheduleModel Array list with existing PreppingThawingItems
                preppingThawingScheduleCount.clear()
                // Fetches stored schedules by the unique ids of the day's models; a null result
                // leaves schedulesMap empty.
                val preppingLists = AppDatabase.getAppDatabase(it).preppingThawingScheduleDao()
                    .fetchPreppingThawingSchedulesByKeys(preppingThawingScheduleList.map { uniqueId -> uniqueId.uniqueId })
                    ?.filter { schedule -> schedule.startTimeLong != null }
                schedulesMap = preppingLists?.associateBy { key -> key.key ?: "" } ?: emptyMap()
                // Each model's items are cached in mapOfPreppingThawingList for use by later taps.
                preppingThawingScheduleList.forEach { preppingThawingScheduleModel ->
                    val uniqueId = preppingThawingScheduleModel.uniqueId
                    var completedCount = 0
                    var previousCompletedTimeLong = Long.MAX_VALUE
                    // When the view model is missing, the loop adds nothing, and the schedule
                    // shows no progress entry.
                    preppingThawingViewModel?.getPreppingThawingList(uniqueId, storeNumber)
                        ?.let { preppingWithProducts ->
                            mapOfPreppingThawingList[uniqueId] = preppingWithProducts.preppingThawingList
                            preppingWithProducts.preppingThawingList?.let { preppingForDay ->
                                for (prepping in preppingForDay) {
                                    if (prepping.isCompleted()) {
                                        completedCount++
                                        prepping.completedTimeLong?.toLong()?.let { completedTime ->
                                            // Filter to find the oldest completion time to display in the UI.
                                            if (completedTime < previousCompletedTimeLong)
                                                previousCompletedTimeLong = completedTime
                                        }
                                    }
                                }
                            }
                        }
                    // A schedule with no timed completion gets no entry, as in reloadCountData.
                    if (previousCompletedTimeLong != Long.MAX_VALUE)
                        preppingThawingScheduleCount.add(PreppingThawingScheduleCount(completedCount, uniqueId, previousCompletedTimeLong))
                }
                // Runs after the counts are built, because the adapter is created with these
                // lists.
                setUpRecyclerView()
            }
        }
    }

    /**
     * Creates the adapter with the schedules, counts and stored schedules, attaches it with a
     * vertical layout and divider, and wires the tap handler, then hides the loading views.
     */
    private fun setUpRecyclerView() {
        context?.let { context ->
            ZYLog.logLine("Populating Prepping/Thawing schedule...", "Prepping/Thawing schedules For Today", "")
            preppingThawingScheduleAdapter = PreppingThawingScheduleAdapter(context, preppingThawingScheduleList, preppingThawingScheduleCount, schedulesMap)
            preppingThawingScheduleAdapter?.currentWeekCalendar = calendar
            val myLinearLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.myRecyclerView).layoutManager = myLinearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.myRecyclerView).adapter = preppingThawingScheduleAdapter
            val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
            // A new divider decoration is added on each call, so calling this again would stack
            // dividers.
            requireView().findViewById<RecyclerView>(R.id.myRecyclerView).addItemDecoration(dividerItemDecoration)
            preppingThawingScheduleAdapter?.setPreppingThawingScheduleInterface(object : PreppingThawingScheduleAdapter.PreppingThawingScheduleInterface {
                // Order matters. initDataForCounts builds the predictions, groups and
                // allow-partial flags. The insert step saves items and builds printing data from
                // them. showCountDialog then passes all of it to the dialog.
                override fun onScheduleClicked(position: Int, preppingThawingScheduleModel: PreppingThawingScheduleModel, preppingScheduleStatus: PreppingScheduleStatus) {
                    val scheduleID = preppingThawingScheduleModel.uniqueId
                    // A model without an activity type is ignored before selectedScheduleId
                    // changes.
                    val activityType = preppingThawingScheduleModel.activity ?: return
                    selectedScheduleId = scheduleID
                    // Only dims the screen; showCountDialog removes the dimming before showing the
                    // dialog.
                    showLoading()
                    initDataForCounts(context, preppingThawingScheduleModel, position)
                    // Uses the items cached for this schedule by setUpRecyclerList or
                    // reloadCountData; null means no items were loaded.
                    insertPreppingThawingItemsIntoPreppingThawingSchedule(mapOfPreppingThawingList[scheduleID], preppingThawingScheduleModel)
                    showCountDialog(scheduleID, activityType)
                }
            })
            // Clears any loading views once the list is bound.
            removeLoading()
        }
    }

    /**
     * Merges the schedule's stored items with the user's values, then saves one item per keyed
     * prepping item and builds the printing dictionary. Existing items are updated through
     * addUpdatePreppingThawingItemSync; without stored items, new ones are created, inserted
     * together and then used for printing.
     */
    internal fun insertPreppingThawingItemsIntoPreppingThawingSchedule(
        data: List<PreppingThawingItem>?,
        scheduleModel: PreppingThawingScheduleModel?
    ) {
        ZYLog.logLine("Displaying prepping/thawing data", "Prepping", "")
        // variables that are needed in this method to compute Adjusted Cambros
        // Map used to compute countValue
        data?.let { list ->
            list.forEach { preppingThawingMapFromDB[it.inventoryKey ?: ""] = it }
            // A userContainersValue of -1.0 means "not filled" and is left out; a null value is
            // stored as 0.0. For example, values {a: 2.0, b: -1.0} give {a: 2.0}.
            val userFilledDictionary = HashMap<String, Double>()
            list.forEach { item ->
                item.inventoryKey?.let { inventoryKey ->
                    if (item.userContainersValue != -1.0)
                        userFilledDictionary[inventoryKey] = item.userContainersValue ?: 0.0
                }
            }
            // The user values are replaced by this schedule's values, even when there are none.
            userValuesDictionary = userFilledDictionary
        }
        context?.let { context ->
            val scheduleID = scheduleModel?.uniqueId
            val activityType = scheduleModel?.activity
            // Nothing is saved unless the schedule has both an id and an activity type.
            if (scheduleID != null && activityType != null) {
                // A null result marks the items as unscheduled in both branches.
                val prepping = preppingThawingViewModel?.getPreppingThawingSchedule(scheduleID)
                // Init condition data
                initPreppingItemData(scheduleID, context)
                // With stored items, the printing dictionary is built from the database before
                // saving. Without them, it is built after the new items are inserted.
                if (!data.isNullOrEmpty()) {
                    fillPreppingItemData(context, scheduleID, activityType)
                    // Saving (inserting or updating) data
                    preppingGroupsAlphabetically.forEach {
                    // Items without a prediction get no key and are not saved.
                    val inventoryKey = getItemKey(it)
                    var containerValue = 0.0
                    var userFilledValue = -1.0

                    if (inventoryKey != null) {
                        // A user value wins: it is saved as userContainersValue, and
                        // containerValue stays 0. For example, user 3.0 gives (0.0, 3.0), while no
                        // user value and prediction 4.5 give (4.5, -1.0).
                        if (userValuesDictionary[inventoryKey] != null) {
                            userFilledValue = userValuesDictionary[inventoryKey] ?: -1.0
                        } else if (predictedDictionary[inventoryKey] != null)
                            containerValue = predictedDictionary[inventoryKey] ?: 0.0
                        var printedValue = -1
                        // The starting -1 is always replaced: 0 when the item can print, -2 when
                        // it cannot.
                        if (it.canPrint())
                            printedValue = 0
                        else
                            printedValue = -2
                        // Thawing uses the source measure name as the container size, and every
                        // other activity uses the target measure name.
                        val cambroSize = if (activityType == getString(R.string.type_thawing)) it.sourceMeasureName else it.targetMeasureName
                        // The returned item replaces the map entry, so later lookups see the saved
                        // state.
                        val updatedPreppingThawingItem = PreppingThawingManager.addUpdatePreppingThawingItemSync(context, scheduleID, inventoryKey, containerValue, containersValue = null,
                            printedValue = printedValue.toDouble(), userContainersValue = userFilledValue, isCountScreen = true, toSubtractManually = false, isUnScheduled = prepping == null,
                            cambroSize, it, latestConfiguration)
                        updatedPreppingThawingItem?.let {  preppingThawingItem ->
                            preppingThawingMapFromDB[inventoryKey] = preppingThawingItem
                        }
                    }
                    }
                    // Runs on the current thread here, unlike loadInventoryFiles, so the re-read
                    // below sees its result.
                    loadInventoryFilesSync(context, scheduleID, latestConfiguration, productConfigurationMap)
                    // Re-reads the schedule's items after the inventory load so the map matches
                    // the database.
                    preppingThawingViewModel?.getPreppingThawingList(scheduleID, storeNumber)?.let { preppingWithProducts ->
                        preppingWithProducts.preppingThawingList?.forEach {
                            val inventoryKey = it.inventoryKey ?: ""
                            preppingThawingMapFromDB[inventoryKey] = it
                        }
                    }
                } else {
                    // With no stored items, every item is created fresh and flagged unscheduled
                    // when no schedule record exists.
                    val isUnScheduled = prepping == null
                    fillPreppingItemData(context, scheduleID, activityType)
                    preppingGroupsAlphabetically.forEach {
                        val inventoryKey = getItemKey(it)
                        var containerValue = 0.0
                        var userFilledValue = -1.0
                        if (inventoryKey != null) {
                            if (userValuesDictionary[inventoryKey] != null) {
                                userFilledValue = userValuesDictionary[inventoryKey] ?: -1.0
                            } else if (predictedDictionary[inventoryKey] != null)
                                containerValue = predictedDictionary[inventoryKey] ?: 0.0
                            var printedValue = -1
                            if (it.canPrint())
                                printedValue = 0
                            else
                                printedValue = -2
                            val cambroSize = if (activityType == getString(R.string.type_thawing)) it.sourceMeasureName else it.targetMeasureName
                            // Builds the item in memory only; it is saved with the others in one
                            // insert below.
                            val preppingThawingItem = PreppingThawingManager.createNewPreppingThawingItem(context, scheduleID,
                                inventoryKey, containerValue, printedValue.toDouble(), userFilledValue, isUnScheduled, cambroSize)
                            preppingThawingMapFromDB[preppingThawingItem.inventoryKey ?: ""] = preppingThawingItem
                        }
                    }
                    // Drops entries stored under "", which come from items with a null inventory
                    // key.
                    val filteredMapWithInventoryKeyNotEmpty = preppingThawingMapFromDB.filter {  it.key.isNotEmpty() }.toMutableMap()
                    // Additional function filter all values with empty inventory key
                    preppingThawingMapFromDB = filteredMapWithInventoryKeyNotEmpty
                    val savedPreppingThawingItemsList = preppingThawingMapFromDB.values.toMutableList()
                    // All items in the map are inserted in one call, including any kept from
                    // earlier data.
                    preppingThawingItemDao.insertPreppingThawingItems(savedPreppingThawingItemsList)
                    PreppingThawingManager.loadInventoryFileIntoSchedule(
                        mainDao, preppingThawingItemDao, preppingThawingScheduleDao, storeNumber, scheduleID, context, latestConfiguration, productConfigurationMap)
                    // Builds the printing dictionary from the items just saved rather than
                    // re-reading them.
                    loadPrintingDictionaryLogic(context, savedPreppingThawingItemsList, activityType)
                }
            }
        }
    }

    /**
     * Replaces printedDictionary with the schedule's printing list, then, for each previously
     * added item, stores its containersValue as the prediction (1.0 when null) and its printed
     * state. A completed item whose printed value is -2 becomes -3, while other values are copied,
     * with null becoming -1.
     */
    private fun initPreppingItemData(scheduleID: String, context: Context) {
        printedDictionary = PreppingThawingManager.printingList(context, scheduleID)
        PreppingThawingManager.getAddedPreppingThawingItems(preppingThawingItemDao, context, scheduleID, storeNumber)?.let {  addedItems ->
            for (item in addedItems) {
                val inventoryKey = item.inventoryKey ?: ""
                // An item with a null inventory key is stored under "", which getItemKey never
                // looks up.
                predictedDictionary[inventoryKey] = item.containersValue ?: 1.0
                item.inventoryKey?.let {
                    val printedValue = if (item.isCompletedFromPrintingOrPrepping())
                            if (item.printedValue == -2)
                                -3
                            else
                                item.printedValue ?: -1
                        else
                            item.printedValue ?: -1

                    printedDictionary[it] = printedValue
                    // A containersValue other than -1.0 also counts as a user value, so that item
                    // keeps its value and skips the print-count refresh.
                    if (item.containersValue != -1.0)
                        userValuesDictionary[it] = item.containersValue ?: 0.0
                }
            }
        }
    }

    /**
     * Builds the printing dictionary, then gives every named, keyed item without a printed entry
     * the value 0. Entries already set to -2 or -3 by loadPrintingDictionary are kept.
     */
    private fun fillPreppingItemData(mContext: Context, uniqueId: String, activityType: String) {
        // Counts
       loadPrintingDictionary(mContext, uniqueId, activityType)
        preppingGroupsAlphabetically.forEach { prepping ->
            val itemKey = getItemKey(prepping)
            if (prepping.itemName != null && itemKey != null &&
                printedDictionary[itemKey] == null)
                printedDictionary[itemKey] = 0
        }
    }

    /**
     * Reads the schedule's stored items for the current inventory keys and builds printing data
     * from them; a null id does nothing.
     */
    private fun loadPrintingDictionary(context: Context, uniqueId: String?, activityType: String) {
        uniqueId?.let {
            val mapOfInventoryKeys = preppingGroupsAlphabetically.mapNotNull { keys -> keys.inventoryItemKey }
            val preppingThawingItemsList = preppingThawingItemDao.getPreppingItemsByKeysSync(uniqueId, mapOfInventoryKeys, storeNumber)
            loadPrintingDictionaryLogic(context, preppingThawingItemsList, activityType)
        }
    }

    /**
     * Rebuilds printingDictionary from scratch for every keyed item with a non-blank printing
     * label and updates print counts for items without user values. A null list leaves
     * printingDictionary as it was.
     */
    private fun loadPrintingDictionaryLogic(
        context: Context,
        preppingThawingItemsList: List<PreppingThawingItem>?,
        activityType: String
    ) {
        preppingThawingItemsList?.let { savedPreppingThawingItems ->
            // Associating InventoryKey with PreppingThawing Item
            val preppingThawingItemsMap = savedPreppingThawingItems.associateBy({ it.inventoryKey ?: "" }, { it })
            printingDictionary = HashMap()
            for (preppingItem: PreppingItemData in preppingGroupsAlphabetically) {
                val item = PrintItem()
                val printingLabels = preppingItem.printingLabel
                val key = getItemKey(preppingItem)
                if (key != null) {
                    // A blank label means the item cannot print: it is marked -2, unless it is
                    // already -3, and it gets no print count refresh.
                    if (printingLabels == null || printingLabels.replace(" ", "").isEmpty()) {
                        val printedCount = printedDictionary[key]
                        if (printedCount != null) {
                            if (printedCount != -3)
                                printedDictionary[key] = -2
                        } else {
                            printedDictionary[key] = -2
                        }
                        continue
                    } else {
                        if (preppingItem.inventoryItemKey != null)
                            item.itemKey = preppingItem.inventoryItemKey!!
                        // Only the first comma-separated part is used. For example,
                        // "Tuna->2,Extra" gives the name "Tuna" and an offset of 2. The text after
                        // "->" must parse as an Int, or toInt throws.
                        val itemName = printingLabels.split(",")
                        val nameOffset = itemName[0].split("->")
                        if (nameOffset.count() > 1) {
                            item.itemName = nameOffset[0]
                            item.extraNameOffset = nameOffset[1].toInt()
                        } else
                            item.itemName = itemName[0]

                        item.dates = ArrayList()
                        // Thawing reads thawingTimeData, and every other activity reads
                        // preppingTimeData.
                        val dict = if (activityType == context.getString(R.string.type_thawing))
                            preppingItem.thawingTimeData
                        else
                            preppingItem.preppingTimeData
                        dict?.forEach { date ->
                            if (date.first == "printCount") {
                                preppingItem.printCount = date.second.toInt()
                            } else {
                                val itemDate = PrintDate()
                                itemDate.dateTitle = date.first
                                itemDate.dateOffset = date.second
                                item.dates?.add(itemDate)
                            }
                        }
                        item.barcode = preppingItem.printBarcode
                        printingDictionary?.put(key, item)
                    }
                    // The print count is only refreshed for items without user-entered values
                    if (userValuesDictionary[key] != null)
                        continue
                    // Without a prediction, the print count is refreshed against 0.0 predicted.
                    var predictedValue = 0.0
                    if (predictedDictionary[key] != null)
                        predictedValue = predictedDictionary[key]!!

                    // The print count is refreshed only when the stored item has a countValue;
                    // that value is truncated to Int.
                    preppingItem.inventoryItemKey?.let { inventoryKey ->
                        preppingThawingItemsMap[inventoryKey]?.countValue?.let { counts ->
                            refreshPreppingItemPrintCount(counts.toInt(), preppingItem, predictedValue, activityType)
                        }
                    }
                }
            }
            // Runs last, so product titles and subtitles override names parsed from the labels.
            fillItemNameAndSubtitleForPrintingDictionary()
        }
    }

    // Method is calculating CambrosCount
    private fun refreshPreppingItemPrintCount(
        preppingCounts: Int = 0,
        preppingItem: PreppingItemData,
        predictedValue: Double? = 0.0,
        activityType: String
    ) {
        // Sets the item's print count to the containers still needed: the adjusted prediction
        // minus what was already counted, floored at zero, converted back to source units when
        // thawing, and divided by the factor. A missing factor falls back to 1.
        val countsValue = preppingCounts
        val adjustedCambros = if (predictedValue != null) {
            // Uses the allow-partial flag for the stored item when one exists, otherwise the
            // default from settings.
            val allowPartial =  preppingThawingMapFromDB[preppingItem.inventoryItemKey ?: ""]?.let { item -> allowPartialMap[item] } ?: defaultAllowPartialFractions
            var precount: Double? = PreppingThawingManager.adjustCount(allowPartial, preppingItem.targetMeasureCount, preppingItem.sourceMeasureCount,
                predictedValue, preppingItem.preppingTimeData != null, preppingItem.factor)
            // if Thawing Mode
            if (activityType == getString(R.string.type_thawing)) {
                // Thawing converts the adjusted prediction to target units first, but only when
                // the measure counts differ, or are equal and not zero, and containers are not
                // disabled.
                if (precount != null && !precount.isNaN() &&
                    (preppingItem.sourceMeasureCount != preppingItem.targetMeasureCount ||
                            (preppingItem.sourceMeasureCount ==
                                    preppingItem.targetMeasureCount &&
                                    preppingItem.sourceMeasureCount != 0.0))
                    && !preppingItem.disableBottlesContainers) {
                    precount =
                        PreppingThawingManager.recalculate(
                            precount, preppingItem.sourceMeasureCount,
                            preppingItem.targetMeasureCount,
                            Parameters.PreppingCalculationOperation.UPDATE,
                            Parameters.PreppingCalculationType.TARGET, allowPartial
                        ).first
                }
            }
            // Subtracts the counted containers; for example, a precount of 5.0 with 3 counted
            // leaves 2.0.
            precount = precount?.minus(countsValue)

            // Clamps to 0.0 so an over-count never produces a negative print count.
            if (precount != null && precount < 0)
                precount = 0.0

            // if Thawing Mode
            if (activityType == getString(R.string.type_thawing)) {
                // recalculation when thawing
                if (precount != null && !precount.isNaN() &&
                    (preppingItem.sourceMeasureCount != preppingItem.targetMeasureCount ||
                            (preppingItem.sourceMeasureCount ==
                                    preppingItem.targetMeasureCount &&
                                    preppingItem.sourceMeasureCount != 0.0))
                    && !preppingItem.disableBottlesContainers) {
                    // Converts the remainder back to source units with the same conditions as
                    // above, taking the second value of the result.
                    precount =
                        PreppingThawingManager.recalculate(
                            precount, preppingItem.sourceMeasureCount,
                            preppingItem.targetMeasureCount,
                            Parameters.PreppingCalculationOperation.UPDATE,
                            Parameters.PreppingCalculationType.SOURCE, allowPartial
                        ).second
                }
            }

            // The final count is adjusted again, then divided by the factor and rounded. For
            // example, 6.0 with factor 2.0 gives 3.
            PreppingThawingManager.adjustCount(
                allowPartialFractions = allowPartial,
                targetMeasureCount = preppingItem.targetMeasureCount,
                sourceMeasureCount = preppingItem.sourceMeasureCount,
                preppingCount = precount,
                withJustTargetMeasure = preppingItem.preppingTimeData != null,
                factor = preppingItem.factor
            ).applyCambrosCount(preppingItem.factor)

        } else {
            // Reached only when predictedValue is null; the target measure count divided by the
            // factor is used instead.
            preppingItem.targetMeasureCount.applyCambrosCount(preppingItem.factor)
        }

        // A null result, from a null factor or a null count, prints one label.
        preppingItem.printCount = adjustedCambros ?: 1
    }

    /**
     * Divides the receiver by factor and rounds with roundPrecise; returns null when either value
     * is null.
     */
    private fun Double?.applyCambrosCount(factor: Double?): Int? {
        var cambros: Int? = null
        if (factor != null) {
            if (this != null)
                cambros = (this / factor).roundPrecise()
        }
        return cambros
    }

    /**
     * Looks up the product for each item and overrides the printing name and subtitle with the
     * product's printing tuple when those texts are not blank. Only items already in
     * printingDictionary change.
     */
    private fun fillItemNameAndSubtitleForPrintingDictionary() {
        val productKeysList = preppingGroupsAlphabetically.map { key ->
            key.printingTupleProductKey(storeNumber)
        }
        // No products found means the names and subtitles parsed from the labels stay as they are.
        val listOfProducts = (mainDao.fetchProductsByKeys(productKeysList) ?: listOf()).filterNotNull()
        if (listOfProducts.isNotEmpty()) {
            val mapOfPruducts = listOfProducts.associateBy({ it.key ?: "" }, { it })
            preppingGroupsAlphabetically.forEach {
                val product = mapOfPruducts[it.printingTupleProductKey(storeNumber)]
                val (newPrintingTitle, newPrintingSubtitle) = product?.printingTuple() ?: Pair(null, null)
                val key = getItemKey(it)
                if (key != null) {
                    val item = printingDictionary?.get(key)
                    if (item != null) {
                        // A blank or null title keeps the name parsed from the printing label.
                        if (newPrintingTitle.orEmpty().trim().isNotEmpty())
                            item.itemName = newPrintingTitle.toString()
                        if (newPrintingSubtitle != null)
                            if (newPrintingSubtitle.trim().isNotEmpty())
                                item.subtitle = newPrintingSubtitle
                        printingDictionary?.put(key, item)
                    }
                }
            }
        }
    }


    /**
     * Returns the item's inventory key only when a prediction exists for it. For example, an item
     * keyed "a" with predictions {a: 2.0} gives "a", while an empty prediction map gives null.
     */
    fun getItemKey(preppingItemData: PreppingItemData): String? {
        val itemKey = preppingItemData.inventoryItemKey
        return if (itemKey != null && predictedDictionary[itemKey] != null) itemKey else null
    }

    /**
     * Builds a new schedule record for the tapped position with the current creation and start
     * dates, a zero start time and no end time. The record is stored only for scheduled models,
     * those whose unscheduled is null.
     */
    private fun preppingThawingScheduleForDb(
        context: Context,
        position: Int,
        preppingThawingScheduleModel: PreppingThawingScheduleModel
    ) {
        val preppingThawingScheduleForDb = PreppingThawingSchedule()
        preppingThawingScheduleForDb.createdDateLong = Date().time
        // The day is set only when scheduleDate exists and the model's date converts to a day
        // number.
        scheduleDate?.let { scheduleDay ->
            preppingThawingScheduleList[position].date?.toInt()?.let { dayNumber ->
                preppingThawingScheduleForDb.day = formatMMDDYYWithDots(PreppingThawingManager.getDateFromDayNumber(dayNumber, scheduleDay))
            }
        }
        // Uses the model at this position as the source for the key, template and revision.
        preppingThawingScheduleForDb.key = preppingThawingScheduleList[position].uniqueId
        preppingThawingScheduleForDb.scheduledStartDate = formatForPreppingPredictions(Date())
        preppingThawingScheduleForDb.startTimeLong = 0L
        preppingThawingScheduleForDb.endTimeLong = null
        preppingThawingScheduleForDb.updatedDateLong = Date().time
        preppingThawingScheduleForDb.syncStatus = Utilities.getSyncStatus(context, 0)
        preppingThawingScheduleForDb.storeNumber = storeNumber
        preppingThawingScheduleForDb.templateKey = preppingThawingScheduleList[position].templateKey
        // A missing revision key is looked up as "", and the record's revisionKey is null when no
        // revision matches.
        val preppingRevisionFromDb = preppingRevisionDao.getPreppingRevision(storeNumber, preppingThawingScheduleList[position].revisionKey ?: "")
        preppingThawingScheduleForDb.revisionKey = preppingRevisionFromDb?.key
        // insert new prepping thawing schedule into the database if it is not unscheduled item
        if (preppingThawingScheduleModel.unscheduled == null) {
            preppingThawingScheduleDao.insertPreppingThawingSchedule(preppingThawingScheduleForDb)
        }
        Log.e("schedule ID", preppingThawingScheduleModel.uniqueId)
    }

    /**
     * An item's configKey found in productConfigurationMap wins; otherwise latestConfiguration is
     * used, also for a null item or key. For example, key "k" missing from the map gives the
     * latest configuration.
     */
    private fun getConfiguration(preppingThawingItem: PreppingThawingItem?): PreppingProductsConfiguration? {
        // Fetches which configuration to use to calculate Containers and Cambros corresponding count
        return preppingThawingItem?.configKey?.let { configKey ->
            productConfigurationMap?.get(configKey) ?: latestConfiguration
        } ?: latestConfiguration
    }

    /**
     * Prepares everything for the count dialog: it saves the schedule record, builds manual and
     * predicted values, loads and sorts the groups, flattens them into the counting lists, and
     * computes allow-partial flags. The group work runs only when the model has an activity type.
     */
    fun initDataForCounts(context: Context, preppingThawingScheduleModel: PreppingThawingScheduleModel, position: Int) {
        // Runs first, so the schedule record exists before items are saved against it.
        preppingThawingScheduleForDb(context, position, preppingThawingScheduleModel)
        // load the data from schedule to counter dictionary
        manualDictionary = preppingThawingScheduleModel.manualProducts?.let { hashMap -> HashMap(hashMap) } ?: HashMap()
        // Non-manual products get the settings percentage added. For example, 10 with a percentage
        // of 0.2 becomes 12.0, while a manual product stays 10.0.
        predictedDictionary = preppingThawingScheduleModel.products?.let { hashMap ->
            val intermediateHashMap = HashMap<String, Double>()
            hashMap.forEach { (key, value) ->
                var suggestions = value.toDouble()
                if (manualDictionary[key] == null) {
                    if (percentageFromSettings != 0.0) {
                        val additionalProductsCount = percentageFromSettings * suggestions
                        suggestions += additionalProductsCount
                    }
                }
                intermediateHashMap[key] = suggestions
            }
            HashMap(intermediateHashMap)
        } ?: HashMap()
        // Cleared before refilling so groups from a previous tap do not remain.
        preppingGroupsCategory.clear()

        preppingThawingScheduleModel.activity?.let { activityType ->
            context.run {
                val currentStore = StoreManager.currentStore(activity)
                // Groups are built from the predictions just computed and sorted by group name.
                preppingGroupsCategory.addAll(PreppingThawingManager.getPreppingGroupsFromOtherProductGroups(
                    context = this,
                    store = currentStore,
                    mode = activityType,
                    predictions = predictedDictionary
                ).sortedWith(compareBy { it.groupName }))
            }


            // The flattened order, group by group, is the order used for saving, printing and the
            // dialog.
            preppingGroupsAlphabetically = ArrayList(preppingGroupsCategory.flatMap { it.items })
            preppingGroupsAlphabeticallyForCounts =
                ArrayList(
                    preppingGroupsAlphabetically.map { prepItem ->
                        PreppingItemDataForCounts(
                            prepItem.itemName,
                            prepItem.inventoryItemKey,
                            prepItem.sourceMeasureName,
                            prepItem.targetMeasureName,
                            prepItem.sourceMeasureCount,
                            prepItem.targetMeasureCount,
                            prepItem.factor,
                            prepItem.preppingTimeData != null,
                            prepItem.disableBottlesContainers,
                            prepItem.product?.imageName,
                            prepItem.printBarcode
                        )
                    }
                )


            // The counting list leaves out items without a target measure name.
            val countingListAlphabeticallyPreppingItem =
                ArrayList(preppingGroupsAlphabetically.filter { it.targetMeasureName != null })
            countingListAlphabetically =
                ArrayList(
                    countingListAlphabeticallyPreppingItem.map { prepItem ->
                        PreppingItemDataForCounts(
                            prepItem.itemName,
                            prepItem.inventoryItemKey,
                            prepItem.sourceMeasureName,
                            prepItem.targetMeasureName,
                            prepItem.sourceMeasureCount,
                            prepItem.targetMeasureCount,
                            prepItem.factor,
                            prepItem.preppingTimeData != null,
                            prepItem.disableBottlesContainers,
                            prepItem.product?.imageName,
                            prepItem.printBarcode
                        )
                    }
                )

            // Null keys become "", and a later duplicate key replaces an earlier one.
            preppingItemDataMap = preppingGroupsCategory.flatMap { it.items }.associateBy { list -> list.inventoryItemKey ?: "" }

            // Uses the unique id of the model at this position, which is the list cached for that
            // schedule.
            val preppingThawingListByUniqueId = mapOfPreppingThawingList[preppingThawingScheduleList[position].uniqueId]
            // Switching logic to check Prepping Items Configuration
            if (!preppingThawingListByUniqueId.isNullOrEmpty()) {
                val preppingThawingKeysList = preppingThawingListByUniqueId.mapNotNull { it.configKey }
                fetchPreppingProducts(context, preppingThawingKeysList)?.let { listOfProductConfigs ->
                    if (listOfProductConfigs.isNotEmpty()) {
                        // Configurations with a null key are stored under "".
                        productConfigurationMap = listOfProductConfigs.filterNotNull().associateBy { it.key ?: "" }
                    }
                }
            }
            // One flag per schedule item, from the item's product data, its configuration and the
            // default; a missing list gives an empty map.
            allowPartialMap = mapOfPreppingThawingList[preppingThawingScheduleList[position].uniqueId]?.associateWith {
            val productData = preppingItemDataMap[it.inventoryKey]
            val configuration = getConfiguration(it)
            PreppingProductsConfigurationManager.allowPartial(
                activityType,
                productData,
                configuration,
                defaultAllowPartialFractions
            )
            }?.toMutableMap() ?: mutableMapOf()
        }
    }

    /**
     * Fetches product configurations for the given config keys.
     */
    private fun fetchPreppingProducts(context: Context, preppingThawingKeysList: List<String>): MutableList<PreppingProductsConfiguration?>? {
        return PreppingProductsConfigurationManager.getProductConfigurationsSync(context, preppingThawingKeysList)
    }

    /**
     * Builds an item-to-group list and a per-inventory-key allow-partial map, creates the count
     * dialog with all prepared data, and shows it with this fragment as target. The result comes
     * back through onActivityResult.
     */
    fun showCountDialog(scheduleID: String, activityType: String, preppingScheduleSummary: String? = null) {
        // Converting the prepping groups into a list of item/group associations
        val preppingGroupItemsAssociationList: ArrayList<PreppingGroupItemsAssociation> = ArrayList()
        // Each item of each group becomes one association, in the sorted group order.
        preppingGroupsCategory.forEach {  item ->
            item.items.forEach { items ->
                preppingGroupItemsAssociationList.add(PreppingGroupItemsAssociation(items.inventoryItemKey, item.groupName))
            }
        }

        val allowPartialWithInventoryKeysMap = HashMap<String, Boolean>()
        for (item in allowPartialMap.entries) {
            // Items with a null inventory key are left out; a null allow-partial value becomes
            // false.
            item.key.inventoryKey?.let { inventoryKey ->
                allowPartialWithInventoryKeysMap[inventoryKey] = item.value == true
            }
        }

        val fm = activity?.supportFragmentManager
        val dialogFragment = PreppingCountsFragment.newInstance(scheduleID, storeNumber, activityType, countingListAlphabetically,
            preppingGroupsAlphabeticallyForCounts, preppingGroupItemsAssociationList, predictedDictionary, allowPartialWithInventoryKeysMap,
            true, preppingScheduleSummary
        )
        // The same request code is checked in onActivityResult.
        dialogFragment.setTargetFragment(this, 974652)
        // The loading views are removed even when there is no activity to show the dialog in.
        removeLoading()
        fm?.let { dialogFragment.show(it, PreppingCountsFragment::class.simpleName) }
    }

    /**
     * Observes the latest configuration once with this fragment as owner and stores the emitted
     * value; a null LiveData leaves latestConfiguration null.
     */
    private fun initAllowPartialConfiguration(context: Context) {
        val preppingProductsConfiguration = PreppingProductsConfigurationManager.getLatestConfig(context)
        preppingProductsConfiguration?.let { liveDataObject ->
            liveDataObject.observeOnce(
                lifecycleOwner = this,
                observer =  Observer {
                    latestConfiguration = it
                }
            )
        }
    }

    /**
     * Hides both the loading layout and the dimmed overlay; requireView throws if the view is not
     * created.
     */
    internal fun removeLoading() {
       requireView().findViewById<LinearLayout>(R.id.loading)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.dimmedView)?.visibility = View.GONE
    }

    /**
     * Only the dimmed overlay is made visible; the loading layout is left as it is.
     */
    internal fun showLoading() {
        requireView().findViewById<View>(R.id.dimmedView)?.visibility = View.VISIBLE
    }

    /**
     * Implemented by the host activity to show or hide the refresh dialog while a sync runs.
     */
    interface Listener {
        fun toggleRefreshCountDialog(show: Boolean)
    }
}
