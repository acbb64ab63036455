/*
 * Shows a dialog for entering counts of prepping or thawing items for one schedule. Tablets get a
 * flat list with category tabs and phones get collapsible groups. Item lists, group associations,
 * and the prediction and partial-fraction maps arrive in the arguments bundle, and onCreate builds
 * the groups from them. onActivityCreated then creates the view model and calls showCountDialog,
 * which wires the controls, loads stored rows through reloadCountData and builds the adapters.
 * Category, search and hide-counted filtering rewrite the fragment-owned display lists in place
 * and notify the adapters, and barcode scans feed counts in through processBarcode and
 * applyCountForScannedBarcode. Done passes the changed counts to PreppingThawingManager, inserts
 * the returned rows and dismisses when the insert finishes.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mcxiaoke.koi.ext.finish
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.PreppingCountAdapter
import com.bridabex.goops.adapters.PreppingCountCategoryAdapter
import com.bridabex.goops.adapters.PreppingCountsCollapseRecyclerViewAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao
import com.bridabex.goops.entity.PreppingGroupItemsAssociation
import com.bridabex.goops.entity.PreppingItemDataForCounts
import com.bridabex.goops.entity.PreppingItemsGroupForCounts
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.AlertDialogHelper
import com.bridabex.goops.utilities.isSubway
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.BarcodeSharingViewModel
import com.bridabex.goops.viewmodel.PreppingCountsSharingViewModel
import com.bridabex.goops.viewmodel.PreppingThawingViewModel
import com.bridabex.goops.viewmodel.factories.PreppingThawingViewModelFactory
import com.bridabex.sharedcomponents.barcodescanner.BarcodeData
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.Locale

/**
 * The adapter Listener callbacks are used only to mark unsaved edits. The hosting activity must
 * implement UserSessionListener, and onAttach throws otherwise; onAttach runs before onCreate, so
 * the listener is set before any button handler reads it.
 */
class PreppingCountsFragment : DialogFragment(), View.OnClickListener,
    PreppingCountAdapter.Listener,
    PreppingCountsCollapseRecyclerViewAdapter.Listener{

    //region Variables
    private var scheduleID: String? = null
    /**
     * Assigned in onCreate from the arguments, with "0" when the key is absent; being lateinit,
     * reading it before onCreate or without arguments throws.
     */
    private lateinit var storeNumber: String
    /**
     * Compared with the thawing type string to pick the source or target measure name, and passed
     * to both adapters and the save logic.
     */
    private lateinit var activityType: String

    private var userSessionListener: UserSessionListener? = null

    private var doneButton: Button? = null
    /**
     * Both DAOs are assigned in initVariables only when a context exists; refreshCountData hands
     * them to the schedule-started check.
     */
    private lateinit var preppingThawingScheduleDao: PreppingThawingScheduleDao
    private lateinit var unscheduledPreppingDao: UnscheduledPreppingDao
    private var cancelButton: Button? = null
    private var allCategoriesButton: Button? = null

    private var storeNumberTextView: TextView? = null
    private var backButton: AppCompatImageView? = null
    private var scanButton: ImageButton? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var textViewTitle: TextView? = null
    private var scheduleTitle: String? = null

    private var categoriesRecyclerView: RecyclerView? = null
    private var itemsRecyclerView: RecyclerView? = null
    private var preppingCountsCollapseRecyclerViewAdapter: PreppingCountsCollapseRecyclerViewAdapter? =
        null

    private var countAdapter: PreppingCountAdapter? = null
    private var countCategoryAdapter: PreppingCountCategoryAdapter? = null
    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    private var filterButton: ImageButton? = null
    /**
     * Resumed after every scan result or alert so scanning continues; the null-safe calls make a
     * resume do nothing when no scanner is set.
     */
    var barcodeScannerDialogFragment: BarcodeScanDialogFragment? = null

    private var searchView: SearchView? = null
    /**
     * When true, items whose count is above zero are removed from the displayed lists after every
     * refilter; the filter button toggles it.
     */
    private var countFilterOn = false

    /**
     * Read only in the expired-session branch of cancelAction, where true stops the activity from
     * also navigating back.
     */
    private var onlyDismissFragment = false
    private val sharedViewModel: BarcodeSharingViewModel by activityViewModels()
    private val sharedPreppingCountsViewModel: PreppingCountsSharingViewModel by activityViewModels()

    /**
     * Captured once at construction; true selects the flat category layout and the default theme,
     * false the collapsible groups in a full-screen dialog.
     */
    private var isTablet: Boolean = SubWayApplication.isTablet
    private var defaultAllowPartialFractions = false
    /**
     * Set to true only by the adapter callbacks onItemCounted and onItemChanged; after a completed
     * save it decides whether a manual offline sync runs, and every save path that dismisses
     * resets it.
     */
    private var isDirty = false
    /**
     * Last search text passed to filterCountDialog; the filter button and the category methods
     * reuse it so a refilter keeps the search applied.
     */
    private var countQuery = ""

    /**
     * -1 means all categories; any other value is an index into preppingGroupsCategory taken from
     * the category adapter's position.
     */
    private var selectedCountCategory = -1
    private var searchQuery = ""
    private var disposable: Disposable? = null

    /**
     * Displayed count per inventory key. It is seeded from stored rows in reloadCountData, written
     * by applyCountForScannedBarcode, handed to both adapters and read by the hide-counted filter.
     */
    private val countedDbItems = HashMap<String, Double?>()
    /**
     * Holds only the keys edited since the last save; it is the map savePreppingScheduleCount
     * hands to the save logic, and it is cleared once the insert completes.
     */
    private val changedItems = HashMap<String, Double?>()
    /**
     * Stored rows for the schedule keyed by inventory key, with a null key stored under "";
     * rebuilt in reloadCountData and read for printed values and by the save logic.
     */
    private val preppingThawingMapFromDB = mutableMapOf<String, PreppingThawingItem>()

    private var preppingThawingViewModel: PreppingThawingViewModel? = null

    //Maps for rendering and internal manipulation
    private var predictedDictionary = HashMap<String, Double>()
    /**
     * On tablets this is the list the count adapter renders; every filter clears and refills this
     * same instance, so the adapter keeps showing it without being rebuilt.
     */
    private var countingListAlphabetically = ArrayList<PreppingItemDataForCounts>()
    /**
     * Full item set for the schedule, sorted in onCreate; the source for the all-categories list,
     * the barcode lookup and the save logic.
     */
    private var preppingGroupsAlphabetically = ArrayList<PreppingItemDataForCounts>()
    private var allowPartialMap = mutableMapOf<String, Boolean>()
    private var preppingGroupItemsAssociation = ArrayList<PreppingGroupItemsAssociation>()
    /**
     * One group per distinct group name in the associations, built once in onCreate and never
     * filtered; category positions index into it.
     */
    private var preppingGroupsCategory = ArrayList<PreppingItemsGroupForCounts>()
    /**
     * Phone display copy of preppingGroupsCategory in which each group has its own item list, so
     * removing items while filtering leaves the source groups intact.
     */
    private val filteredPreppingGroupsAlphabetically =
        ArrayList<PreppingItemsGroupForCounts>()

    companion object {
        /**
         * @param scheduleID                            The schedule id which is passed here
         * @param storeNumber                           The store number for which the schedule is pulled for.
         * @param activityType                          The schedule activity type.
         * @param countingListAlphabetically            The list of items which are to be rendered.
         * @param preppingGroupsAlphabetically          The items which are in the group.
         * @param preppingGroupItemsAssociation         The association of items and groups.
         * @param predictedDictionary                   The prediction map.
         * @param allowPartialMap                       The map which contains if item is allowed to enter partial quantities.
         * @param onlyDismissFragment                   Whether cancelling only dismisses this page instead of also navigating back.
         * @param preppingScheduleSummary               The prepping schedule summary, a custom text if needed.
         */
        fun newInstance(
            scheduleID: String? = null,
            storeNumber: String,
            activityType: String,
            countingListAlphabetically: ArrayList<PreppingItemDataForCounts> = arrayListOf(),
            preppingGroupsAlphabetically: ArrayList<PreppingItemDataForCounts> = arrayListOf(),
            preppingGroupItemsAssociation: ArrayList<PreppingGroupItemsAssociation> = arrayListOf(),
            predictedDictionary: HashMap<String, Double> = hashMapOf(),
            allowPartialMap: HashMap<String, Boolean> = hashMapOf(),
            onlyDismissFragment: Boolean = false,
            preppingScheduleSummary: String? = null
        ): PreppingCountsFragment {
            // Everything goes into the arguments bundle, so onCreate can rebuild the same state
            // when the system recreates the fragment.
            val countsDialogFragment = PreppingCountsFragment()
            val bundle = Bundle()
            bundle.putString("SCHEDULE_ID", scheduleID)
            bundle.putString("STORE_NUMBER", storeNumber)
            bundle.putString("ACTIVITY_TYPE", activityType)
            bundle.putBoolean("DISMISS_FRAGMENT", onlyDismissFragment)
            bundle.putString("SCHEDULE_TITLE", preppingScheduleSummary)
            bundle.putParcelableArrayList(
                "COUNT_ALPHABETICALLY",
                countingListAlphabetically
            )
            bundle.putParcelableArrayList(
                "PREPPING_GROUPS_ALPHABETICALLY",
                preppingGroupsAlphabetically
            )
            bundle.putParcelableArrayList(
                "PREPPING_ITEM_ASSOCIATION",
                preppingGroupItemsAssociation
            )
            // The maps are stored as Serializable HashMaps; onCreate casts them back with as?, so
            // a missing key or a different type gives an empty map.
            bundle.putSerializable("PRINTED_DICTIONARY", predictedDictionary)
            bundle.putSerializable("PARTIAL_MAP", allowPartialMap)
            countsDialogFragment.arguments = bundle



            return countsDialogFragment
        }
    }
    //endregion

    //region Lifecycle Events
    override fun onCreate(savedInstanceState: Bundle?) {
        // This fragment is the permission host, which is why onRequestPermissionsResult forwards
        // results to the manager.
        super.onCreate(savedInstanceState)
        runtimePermissionsManager =
            RuntimePermissionsManager(context, this, null, DeviceIdHelper.isBohaTerminal())

        arguments?.let {
            scheduleID = it.getString("SCHEDULE_ID")
            storeNumber = it.getString("STORE_NUMBER") ?: "0"
            activityType = it.getString("ACTIVITY_TYPE") ?: ""
            countingListAlphabetically =
                it.getParcelableArrayList("COUNT_ALPHABETICALLY") ?: arrayListOf()
            preppingGroupsAlphabetically =
                it.getParcelableArrayList("PREPPING_GROUPS_ALPHABETICALLY") ?: arrayListOf()
            preppingGroupItemsAssociation =
                it.getParcelableArrayList("PREPPING_ITEM_ASSOCIATION") ?: arrayListOf()

            preppingGroupsCategory = arrayListOf()

            // sort() uses the items' natural ordering; the tablet list and the all-categories list
            // keep this order.
            countingListAlphabetically.sort()
            preppingGroupsAlphabetically.sort()

            // Lookup from inventory key to item: items with a null key share the "" entry, and for
            // a repeated key the later item wins.
            val temp = preppingGroupsAlphabetically.associateBy { item ->
                item.inventoryItemKey ?: ""
            }

            // groupBy keeps groups in the order each name first appears and keeps items in
            // association order. An association whose key has no item is skipped, so a group can
            // end up empty, and a null name becomes "". Example: (Sauces, k1), (Meats, k2),
            // (Sauces, k9) with k9 unknown gives Sauces [k1] followed by Meats [k2].
            preppingGroupItemsAssociation.groupBy {
                it.groupName
            }.forEach {
                val toBeAddedItemsGroupForCounts = PreppingItemsGroupForCounts()

                val itemsData = arrayListOf<PreppingItemDataForCounts>()

                it.value.forEach { association ->
                    temp[association.inventoryKey]?.let { it1 -> itemsData.add(it1) }
                }

                toBeAddedItemsGroupForCounts.groupName = it.key ?: ""
                toBeAddedItemsGroupForCounts.items = itemsData
                preppingGroupsCategory.add(toBeAddedItemsGroupForCounts)
            }

            // Seeds the phone display copy before any view exists; filterCountDialog later
            // rebuilds it the same way.
            filteredPreppingGroupsAlphabetically.clear()
            preppingGroupsCategory.forEach { itemsGroupForCounts ->

                val toBeAdded = PreppingItemsGroupForCounts()
                toBeAdded.groupName = itemsGroupForCounts.groupName
                toBeAdded.items = arrayListOf()
                toBeAdded.items.addAll(itemsGroupForCounts.items)
                filteredPreppingGroupsAlphabetically.add(toBeAdded)
            }

            // The casts use as?, so a wrong type falls back to an empty map instead of throwing;
            // the catch only logs and leaves the maps as they were.
            try {
                predictedDictionary =
                    (it.getSerializable("PRINTED_DICTIONARY") as? HashMap<String, Double>)
                        ?: HashMap()

                allowPartialMap =
                    (it.getSerializable("PARTIAL_MAP") as? HashMap<String, Boolean>)
                        ?: HashMap()
            } catch (e: Exception) {
                Log.d(
                    it::class.java.simpleName,
                    "failed to cast to serializable data to Hashmaps"
                )

            }
            onlyDismissFragment = it.getBoolean("DISMISS_FRAGMENT", false)

            scheduleTitle = it.getString("SCHEDULE_TITLE")

        }
        // Runs after the arguments are read; without a context it calls finish() instead of
        // setting up the DAOs.
        initVariables()

    }

    /**
     * Saves changedItems through savePreppingCount and inserts the returned rows via the view
     * model. The dialog is dismissed when there is no context, when nothing needs updating, and
     * when the insert fails or completes.
     */
    fun savePreppingScheduleCount() {
        context?.let {
            // The keys are copied before saving because changedItems is cleared on completion,
            // while refreshAdapters still needs them afterwards.
            val changes = ArrayList(changedItems.keys)
            val preppingThawingItemsToBeUpdated = savePreppingCount(
                it,
                Date().time,
                changedItems
            )
            if (preppingThawingItemsToBeUpdated.size > 0) {
                // The three lambdas are the next, error and complete handlers: next does nothing,
                // error only resets the flag and dismisses, and all follow-up work runs on
                // completion. The handle is kept so onDestroy can dispose it.
                disposable = preppingThawingViewModel?.insertPreppingThawingItems(
                    preppingThawingItemsToBeUpdated
                )?.subscribe(
                    { },
                    {
                        isDirty = false
                        dismissCountDialog()
                    }
                ) {

                    // Clearing happens only here, so an insert that fails leaves the edits in
                    // changedItems.
                    changedItems.clear()
                    scheduleID?.let { it1 ->
                        PreppingThawingManager.startEndPreppingThawingScheduledIfNeeded(
                            this,
                            it,
                            it1
                        )
                    }

                    sharedPreppingCountsViewModel.refreshAdapters(changes)

                    // A manual sync runs only when an adapter reported an edit in this session;
                    // counts applied from scans alone do not set isDirty.
                    if (isDirty) {
                        OfflineDataManager.sync(
                            it,
                            isManualSync = true,
                            callback = { _, _ -> }
                        )
                    }
                    isDirty = false
                    dismissCountDialog()
                }
            } else {
                isDirty = false
                dismissCountDialog()
            }
        } ?: kotlin.run {
            isDirty = false
            dismissCountDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the store number in the toolbar, or an empty string when there is no context.
        storeNumberTextView?.text =
            context?.let { StoreManagerGoOps.currentStoreNumberForDisplay(it) } ?: ""

        // With no summary passed in, the title view is hidden instead of left blank.
        scheduleTitle?.let {
            textViewTitle?.text = it
        } ?: textViewTitle?.run {
            visibility = View.GONE
        }

        // launchWhenStarted pauses collection while the fragment is below STARTED and resumes it
        // on start; the collector receives this fragment so it can call back into it.
        lifecycleScope.launchWhenStarted {
            sharedViewModel.eventFlow.collect(PreppingCountsEventCollector(this@PreppingCountsFragment))
        }
    }

    private fun initVariables() {
        context?.let {
            preppingThawingScheduleDao =
                AppDatabase.getAppDatabase(it).preppingThawingScheduleDao()
            unscheduledPreppingDao =
                AppDatabase.getAppDatabase(it).unscheduledPreppingDao()


            defaultAllowPartialFractions = UserDefaultManager.shouldAllowFractionsInPrepping
        } ?: finish()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails with a message naming the activity when it does not implement the listener, rather
        // than a bare cast error.
        userSessionListener = try {
            activity as UserSessionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement UserSessionListener")
        }
    }

    /**
     * Loads the stored rows for the schedule, reseeds the count maps from them and builds fresh
     * adapters for the current layout. Any early return leaves the existing maps and adapters
     * untouched.
     */
    fun reloadCountData() {
        val context = context ?: return
        val scheduleID = scheduleID ?: return
        val preppingThawingList =
            preppingThawingViewModel?.getPreppingThawingList(scheduleID, storeNumber) ?: return
        val preppingThawing = preppingThawingList.preppingThawingList ?: return

        preppingThawingMapFromDB.clear()
        // Rows with a duplicate inventory key collapse to the last one, and rows without a key
        // share "".
        preppingThawingMapFromDB.putAll(preppingThawing.associateBy { it.inventoryKey ?: "" })

        // countedDbItems is rebuilt from stored values only; changedItems is left alone, so
        // pending edits stay queued for the next save.
        countedDbItems.clear()
        preppingThawingMapFromDB.forEach { entry ->
            countedDbItems[entry.key] = entry.value.countValue
        }

        if (isTablet) {
            // The current selection is passed in so a rebuilt category adapter keeps highlighting
            // it.
            countCategoryAdapter =
                PreppingCountCategoryAdapter(context, preppingGroupsCategory, selectedCountCategory)
            val horizontalLinearLayout =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            categoriesRecyclerView?.adapter = countCategoryAdapter
            categoriesRecyclerView?.layoutManager = horizontalLinearLayout

            // The count adapter gets the same list instance that the filters rewrite, plus both
            // count maps.
            countAdapter =
                PreppingCountAdapter(context, countingListAlphabetically, preppingThawingMapFromDB, activityType, this, countedDbItems, changedItems)
            val verticalLinearLayout =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            itemsRecyclerView?.adapter = countAdapter
            itemsRecyclerView?.layoutManager = verticalLinearLayout
            // Category taps go to filterBasedOnCategory with the adapter position.
            countCategoryAdapter?.setChangeCategorySelected(object :
                PreppingCountCategoryAdapter.ChangeCategorySelected {
                override fun onChange(position: Int) {
                    filterBasedOnCategory(position)
                }
            })
            allCategoriesButton?.setOnClickListener { filterAddAllCategories() }

            // Stops the pull-to-refresh spinner once the tablet adapters are rebuilt.
            swipeRefreshLayout?.isRefreshing = false
        } else {
            preppingCountsCollapseRecyclerViewAdapter = PreppingCountsCollapseRecyclerViewAdapter(
                context,
                filteredPreppingGroupsAlphabetically,
                preppingThawingMapFromDB,
                activityType,
                this,
                countedDbItems,
                changedItems
            )
            // Applies the collapse setting stored in UserDefaultManager before the adapter is
            // attached.
            preppingCountsCollapseRecyclerViewAdapter!!.collapseAll(UserDefaultManager.getPreppingCollapseCategories())
            val verticalLinearLayoutForGroup =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            itemsRecyclerView?.layoutManager = verticalLinearLayoutForGroup
            itemsRecyclerView?.adapter = preppingCountsCollapseRecyclerViewAdapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The widgets are kept in nullable fields and every later use goes through ?., so calls
        // made before the view exists do nothing.
        val view = inflater.inflate(R.layout.fragment_prepping_counts, container, false)
        doneButton = view.findViewById(R.id.doneButton)
        cancelButton = view.findViewById(R.id.cancelButton)
        backButton = view.findViewById(R.id.backButton)
        storeNumberTextView = view.findViewById(R.id.toolbar_store_number)
        scanButton = view.findViewById(R.id.scanButton)
        allCategoriesButton = view.findViewById(R.id.allCategoriesButton)
        categoriesRecyclerView = view.findViewById(R.id.categoriesRecyclerView)
        itemsRecyclerView = view.findViewById(R.id.itemsRecyclerView)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        filterButton = view.findViewById(R.id.filterButton)
        searchView = view.findViewById(R.id.searchViewCount)
        textViewTitle = view.findViewById(R.id.text_view_title)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The base onStart shows the dialog first; initDialog then applies the phone window
        // settings again, after onCreateDialog already applied them once.
        dialog?.let {
            initDialog(it)
        }
    }

    override fun getTheme(): Int {
        // Phones get a dedicated dialog theme, while tablets keep the DialogFragment default.
        return if (isTablet) super.getTheme() else R.style.DialogThemeCounts
    }

    /**
     * Resolves a scanned code to a schedule item and opens the count bottom sheet for it. Unknown
     * codes and already printed items show an alert, and dismissing the alert resumes the scanner.
     */
    fun processBarcode(barcodeData: BarcodeData) {
        val preppingItemData: PreppingItemDataForCounts? =
            preppingGroupsAlphabetically.find { it.printBarcode == barcodeData.code }
        preppingItemData ?: kotlin.run {

            //The barcode is not from prepping thawing, we must check if its for items
            val barcodeProduct: Product? = PreppingThawingManager.getEnabledProductsForCurrentStore(context).find {
                listOf(
                    PreppingThawingManager.getBarCodeForPrinting(it, true, true),
                    PreppingThawingManager.getBarCodeForPrinting(it, true, false),
                    PreppingThawingManager.getBarCodeForPrinting(it, false)
                ).contains(barcodeData.code)
            }
            var itemOrDefaultName = ""

            when {
                barcodeProduct != null -> {
                    // inventory product
                    itemOrDefaultName = barcodeProduct.name
                        ?: getString(R.string.prepping_barcode_scanning_alert_default_item_name)
                }
                barcodeProduct == null -> {
                    // Neither, its unknown/no barcode
                    itemOrDefaultName = getString(R.string.prepping_barcode_scanning_alert_default_item_name)
                }
            }

            context?.let {
                AlertDialogHelper.showNoActionAlertDialog(
                    it,
                    getString(R.string.warning),
                    String.format(
                        getString(R.string.prepping_barcode_scanning_alert_item_not_found_message),
                        itemOrDefaultName
                    ),
                    {
                        barcodeScannerDialogFragment?.resumeScanning()
                    }
                )
            }
            return
        }
        val itemOrDefaultName = preppingItemData.itemName
        val correctPreppingThawingItem =
            preppingThawingMapFromDB.values.find { it.inventoryKey == preppingItemData.inventoryItemKey }

        // A missing row counts as 0 printed. Example: printedValue 3 shows the already-counted
        // alert and returns, while 0 or no row continues to the bottom sheet.
        val printedValue = correctPreppingThawingItem?.printedValue ?: 0
        if (printedValue > 0) {
            context?.let {
                AlertDialogHelper.showNoActionAlertDialog(
                    it,
                    itemOrDefaultName.orEmpty(),
                    getString(R.string.prepping_barcode_scanning_alert_item_already_counted_message),
                    {
                        barcodeScannerDialogFragment?.resumeScanning()
                    }
                )
            }
            return
        }

        var containerName: String?
        containerName = if (activityType == getString(R.string.type_thawing)) {
            preppingItemData.sourceMeasureName
        } else {
            preppingItemData.targetMeasureName
        }
        val inventoryItemKey = preppingItemData.inventoryItemKey
        // Without an inventory key the scan ends here and no sheet or alert is shown.
        inventoryItemKey ?: kotlin.run {
            return
        }

        // getCountedItems returns countedDbItems itself, so earlier scans are included; toInt()
        // truncates, so a stored 2.5 opens the sheet at 2.
        val countedDbItems = getCountedItems()
        val countedValue = countedDbItems[inventoryItemKey]

        // Nothing is shown when the fragment has no activity.
        this.activity?.supportFragmentManager?.let { fragmentManager ->
            PreppingBarcodeScanBottomSheetDialogFragment
                .newInstance(
                    inventoryItemKey = inventoryItemKey,
                    itemName = itemOrDefaultName ?: "N/A",
                    containerType = containerName ?: "N/A",
                    count = countedValue?.toInt() ?: 0,
                    scannedBarcode = barcodeData.code ?: "",
                    scannedBarcodeType = barcodeData.type.capitalize()
                )
                .show(
                    fragmentManager,
                    PreppingBarcodeScanBottomSheetDialogFragment::class.simpleName
                )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to this fragment and built from the application's repository.
        // It must exist before showCountDialog, because reloadCountData returns early without it.
        preppingThawingViewModel = ViewModelProvider(
            this,
            PreppingThawingViewModelFactory(SubWayApplication.injectPreppingThawingRespoitory())
        )[PreppingThawingViewModel::class.java]

        showCountDialog()
    }

    /**
     * Phones only: fast window animations, a full-screen window and no dimming behind the dialog;
     * tablets keep the default dialog window.
     */
    fun initDialog(dialog: Dialog): Dialog {
        val window = dialog.window
        val layoutParams = window?.attributes
        if (!isTablet) {
            layoutParams?.windowAnimations = R.style.FastDialogAnimation
            dialog.window?.attributes = layoutParams
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.window?.setDimAmount(0f)
        }
        return dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return initDialog(super.onCreateDialog(savedInstanceState))
    }

    override fun onClick(v: View?) {
    }

    /**
     * Resets the search, wires every control and loads data; onActivityCreated calls it after the
     * view model is created.
     */
    fun showCountDialog() {
        searchQuery = ""
        // Runs before reloadCountData creates the adapters, so its notify calls do nothing and the
        // adapters start on the already filtered lists.
        filterCountDialog("")
        Utilities.hideKeyboard(activity)
        // Pull-to-refresh is enabled only when the pullToSync setting is on, and a pull asks the
        // shared view model to sync counts.
        swipeRefreshLayout?.isEnabled = UserDefaultManager.pullToSync
        swipeRefreshLayout?.setOnRefreshListener {
            sharedPreppingCountsViewModel.syncCounts()
        }

        context?.let {
            //Show/Hide barcode camera based on the current tenant.
            scanButton?.visibility = if (TenantManagerGoOps.currentTenant(it).isSubway()) View.VISIBLE else View.GONE

            if (isTablet) {
                scanButton?.colorFilter =
                    PorterDuffColorFilter(
                        ContextCompat.getColor(it, R.color.prepping_count_toolbar_button),
                        PorterDuff.Mode.SRC_IN
                    )

            }
            if (isTablet) {
                scanButton?.colorFilter =
                    PorterDuffColorFilter(
                        ContextCompat.getColor(it, R.color.prepping_count_toolbar_button),
                        PorterDuff.Mode.SRC_IN
                    )
            }
        }

        context?.let { mContext ->
            filterButton?.setOnClickListener {
                ZYLog.logLine("Filter button clicked", "Prepping page", "")

                // Each tap flips hide-counted mode and its icon, then refilters with the stored
                // query so the change shows at once.
                if (countFilterOn) {
                    filterButton?.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.ic_filter
                        )
                    )
                    countFilterOn = false
                } else {
                    filterButton?.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.ic_filter_filled
                        )
                    )
                    countFilterOn = true
                }
                filterCountDialog(countQuery)
            }
        }

        cancelButton?.setOnClickListener { cancelAction() }
        backButton?.setOnClickListener { cancelAction() }
        doneButton?.setOnClickListener {
            ZYLog.logLine("Done button clicked", "Prepping page", "")
            // With a required and expired session, saving waits for the session dialog's callback;
            // otherwise it saves immediately. With no listener the tap does nothing.
            userSessionListener?.let { userSessionListener ->
                if (userSessionListener.isUserSessionRequired("3") && userSessionListener.isExpiredSession()) {
                    userSessionListener.showSessionDialog { savePreppingScheduleCount() }
                } else {
                    savePreppingScheduleCount()
                }
            }
        }
        scanButton?.setOnClickListener {
            val fm = this.activity?.supportFragmentManager
            ZYLog.logLine("Scan button clicked", "Prepping Schedules count page", "")
            fm?.let {
                // The scanner is opened from the permission callback, so camera permission comes
                // first; the result returns through onRequestPermissionsResult.
                runtimePermissionsManager?.requestPermission(
                    RuntimePermissions.CAMERA_PREPPING.permission,
                    ShowBarcodeScannerPermissionCallback(this@PreppingCountsFragment, it)
                )
            }
        }

        context?.let {
            // Builds the adapters first; refreshCountData afterwards may request a sync when
            // nothing has been counted yet.
            reloadCountData()

            searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    // Every keystroke rebuilds and refilters the lists; returning false leaves the
                    // default handling to SearchView.
                    filterCountDialog(newText)
                    return false
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }
            })
            refreshCountData()
        }

        // Tapping the root layout hides the keyboard.
        view?.findViewById<FrameLayout>(com.bridabex.goops.R.id.rootView)?.setOnClickListener {
            Utilities.hideKeyboardFrom(
                it.context,
                it
            )
        }
    }

    /**
     * Always dismisses, and whether the activity also goes back depends on the session. With a
     * required, expired session it goes back unless onlyDismissFragment is set. Otherwise it goes
     * back only when the schedule has not started, and a null scheduleID counts as not started.
     */
    private fun cancelAction() {
        ZYLog.logLine("cancel button clicked", "Prepping page", "")
        userSessionListener?.let { userSessionListener ->
            if (userSessionListener.isUserSessionRequired("3") && userSessionListener.isExpiredSession()) {
                dismissCountDialog()
                if (!onlyDismissFragment) {
                    activity?.onBackPressed()
                }
            } else {
                dismissCountDialog()
                if (!(scheduleID?.let {
                        PreppingThawingManager.preppingThawingScheduleIsStarted(
                            storeNumber,
                            it
                        )
                    } ?: false)
                ) {
                    activity?.onBackPressed()
                }
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Forwards the result so the manager can run the callback registered in requestPermission.
        runtimePermissionsManager?.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Writes the scanned count into both the displayed counts and the pending changes, refreshes
     * whichever adapter exists and restarts scanning. Example: count 4 for key K puts 4.0 in both
     * maps, so the next Done saves K.
     */
    fun applyCountForScannedBarcode(inventoryItemKey: String, count: Int) {
        countedDbItems[inventoryItemKey] = count.toDouble()
        changedItems[inventoryItemKey] = count.toDouble()
        countAdapter?.notifyDataSetChanged()
        preppingCountsCollapseRecyclerViewAdapter?.notifyDataSetChanged()
        barcodeScannerDialogFragment?.resumeScanning()
    }

    //endregion

    //region Interface Methods
    override fun onItemCounted(inventoryKey: String, quantity: Double?) {
        // Only raises the dirty flag; the adapters hold the maps that carry the counts themselves.
        isDirty = true
    }

    override fun onItemChanged(inventoryKey: String, quantity: Double?) {
        isDirty = true
    }
    //endregion

    //region Count Category Methods
    private fun nameMismatchesQuery(item: PreppingItemDataForCounts): Boolean {
        // Items without a name never mismatch, so they survive every search. Example: "Diced
        // Onion" with query "ONI" lowercases to "diced onion" and "oni", which matches, so the
        // item is kept.
        val itemCount = item.itemName ?: return false
        val itemName = itemCount.lowercase(Locale.getDefault().usDefault())
        val query = countQuery.lowercase(Locale.getDefault().usDefault())

        return !itemName.contains(query)
    }

    private fun filterBasedOnQuery() {
        // Removes mismatches in place from lists already built by filterCountDialog or the
        // category methods and never adds items back, so callers must rebuild first. It ends by
        // applying the hide-counted filter when that is on.
        if (isTablet) {

            val iterator = countingListAlphabetically.listIterator()

            while (iterator.hasNext()) {
                val item = iterator.next()
                // Filter out each item not containing the query
                if (!TextUtils.isEmpty(countQuery)) {
                    if (nameMismatchesQuery(item)) {
                        iterator.remove()
                    }
                }
            }
            countAdapter?.notifyDataSetChanged()
        } else {
            filteredPreppingGroupsAlphabetically.forEach {
                val iterator = it.items.listIterator()

                while (iterator.hasNext()) {
                    val item = iterator.next()
                    // Filter out each item not containing the query
                    if (!TextUtils.isEmpty(countQuery)) {
                        if (nameMismatchesQuery(item)) {
                            iterator.remove()
                        }
                    }
                }
            }

            preppingCountsCollapseRecyclerViewAdapter?.notifyDataSetChanged()
        }

        if (countFilterOn) {
            filterCountedItems()
        }
    }

    /**
     * When no stored row has a count above zero, checks whether the schedule or the unscheduled
     * prepping of the first row has started, and requests a sync if neither has. An empty map
     * gives null keys and two false checks, so a sync is requested.
     */
    private fun refreshCountData() {
        val context = context ?: return

        val countedItems = preppingThawingMapFromDB.filter { it.value.countValue?.toDouble()?.let { it > 0 } ?: false }

        if (countedItems.isEmpty()) {
            val firstCountedScheduleKey = preppingThawingMapFromDB.values.firstOrNull()?.scheduleKey

            val scheduleIsStarted =
                firstCountedScheduleKey?.let {
                    PreppingThawingManager.isPreppingThawingScheduleStart(
                        storeNumber = storeNumber,
                        scheduleKey = it,
                        preppingThawingScheduleDao = preppingThawingScheduleDao,
                        unscheduledPreppingDao = unscheduledPreppingDao,
                        context = context,
                    )
                } ?: false

            val firstCountedUnscheduledKey = preppingThawingMapFromDB.values.firstOrNull()?.unscheduledPreppingKey
            val unscheduledIsStarted =
                firstCountedUnscheduledKey?.let {
                    PreppingThawingManager.isPreppingThawingScheduleStart(
                        storeNumber = storeNumber,
                        scheduleKey = it,
                        preppingThawingScheduleDao = preppingThawingScheduleDao,
                        unscheduledPreppingDao = unscheduledPreppingDao,
                        context = context,
                    )
                } ?: false

            if (!scheduleIsStarted && !unscheduledIsStarted) {
                sharedPreppingCountsViewModel.syncCounts()
            }
        }
    }

    /**
     * Only removes items from whatever the display lists currently hold; counts come from
     * countedDbItems, so scanned values count as well.
     */
    private fun filterCountedItems() {
        if (isTablet) {
            val iterator = countingListAlphabetically.listIterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // Any count above zero, including a fraction such as 0.5, hides the item when
                // counted items are hidden.
                val countValue = countedDbItems[item.inventoryItemKey] ?: 0.0
                if (countValue > 0) {
                    iterator.remove()
                }
            }
            countAdapter?.notifyDataSetChanged()
        } else {
            filteredPreppingGroupsAlphabetically.forEach {
                val iterator = it.items.listIterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    val countValue = countedDbItems[item.inventoryItemKey] ?: 0.0
                    if (countValue > 0) {
                        iterator.remove()
                    }
                }

            }
            preppingCountsCollapseRecyclerViewAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds the tablet list from all items that have a target measure name, sorts it,
     * highlights the all button, then applies the search or the hide-counted filter. The category
     * adapter is notified last so it redraws the cleared selection.
     */
    private fun filterAddAllCategories() {
        val context = context ?: return
        selectedCountCategory = -1
        countingListAlphabetically.clear()
        countingListAlphabetically.addAll(preppingGroupsAlphabetically.filter { it.targetMeasureName != null })
        allCategoriesButton?.setTextColor(
            ContextCompat.getColor(context, R.color.orange)
        )
        countingListAlphabetically.sort()
        countCategoryAdapter?.setAllCategoriesSelected()
        if (TextUtils.isEmpty(countQuery)) {
            if (countFilterOn) {
                filterCountedItems()
            } else {
                countAdapter?.notifyDataSetChanged()
            }
        } else {
            filterBasedOnQuery()
        }
        countCategoryAdapter?.notifyDataSetChanged()
    }


    /**
     * childPosition must be a valid index into preppingGroupsCategory, or the lookup throws. The
     * items are not re-sorted here, so they keep the group's association order.
     */
    fun filterBasedOnCategory(childPosition: Int) {
        val context = context ?: return

        countingListAlphabetically.clear()

        countingListAlphabetically.addAll(preppingGroupsCategory[childPosition].items.filter { it.targetMeasureName != null })

        allCategoriesButton?.setTextColor(
            ContextCompat.getColor(context, R.color.colorPrimary)
        )

        allCategoriesButton?.setTextColor(
            ContextCompat.getColorStateList(context, R.color.textview_btn_text_color)
        )
        selectedCountCategory = childPosition

        // With an empty query only the hide-counted filter or a plain refresh is needed; otherwise
        // filterBasedOnQuery refreshes the list and applies hide-counted itself.
        if (TextUtils.isEmpty(countQuery)) {
            if (countFilterOn) {
                filterCountedItems()
            } else {
                countAdapter?.notifyDataSetChanged()
            }
        } else {
            filterBasedOnQuery()
        }
        countCategoryAdapter?.notifyDataSetChanged()
    }

    // endregion

    private fun savePreppingCount(
        context: Context,
        currentDate: Long,
        countedItems: HashMap<String, Double?>
    ): ArrayList<PreppingThawingItem> {
        // Hands the full item set and every map to the manager and returns the rows to insert; the
        // caller treats an empty list as nothing to store.
        return PreppingThawingManager.applyLogicAndSavePreppingCount(
            context = context,
            allStoresCountingList = preppingGroupsAlphabetically,
            preppingThawingDBMap = preppingThawingMapFromDB,
            allowPartialMap = allowPartialMap,
            predictedDictionary = predictedDictionary,
            defaultAllowPartialFractions = defaultAllowPartialFractions,
            activityType = activityType,
            currentDate = currentDate,
            countedItems = countedItems,
        )
    }

    /**
     * Returns the live map rather than a copy, so callers see and can change the fragment's
     * counts.
     */
    fun getCountedItems(): HashMap<String, Double?> {
        return countedDbItems
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending insert from running its callbacks after the fragment is
        // destroyed.
        runtimePermissionsManager = null
        disposable?.dispose()
    }

    private fun dismissCountDialog() {
        dismiss()
    }

    /**
     * Rebuilds the display lists from the unfiltered sources, stores the query, then applies the
     * search and hide-counted filters. Tablets get all items or the selected category, limited to
     * items with a target measure name and sorted. Phones get fresh copies of every group without
     * that check. Example: query "ch" on a phone turns Sauces [Chipotle, Ranch, Mayo] into Sauces
     * [Chipotle, Ranch].
     */
    fun filterCountDialog(query: String) {
        if (isTablet) {
            countingListAlphabetically.clear()
            if (selectedCountCategory == -1) {
                countingListAlphabetically.addAll(preppingGroupsAlphabetically.filter { it.targetMeasureName != null })
                context?.let {
                    allCategoriesButton?.setTextColor(
                        ContextCompat.getColor(it, R.color.orange)
                    )
                }

            } else {
                countingListAlphabetically.addAll(preppingGroupsCategory[selectedCountCategory].items.filter { it.targetMeasureName != null })
                context?.let {
                    allCategoriesButton?.setTextColor(
                        ContextCompat.getColor(it, R.color.colorPrimary)
                    )
                }
            }
            countingListAlphabetically.sort()
        } else {
            filteredPreppingGroupsAlphabetically.clear()
            preppingGroupsCategory.forEach { itemsGroupForCounts ->
                val toBeAdded = PreppingItemsGroupForCounts()
                toBeAdded.groupName = itemsGroupForCounts.groupName
                toBeAdded.items = arrayListOf()
                toBeAdded.items.addAll(itemsGroupForCounts.items)
                filteredPreppingGroupsAlphabetically.add(toBeAdded)
            }
        }
        countQuery = query

        if (!TextUtils.isEmpty(query)) {
            filterBasedOnQuery()
        }
        if (countFilterOn) {
            filterCountedItems()
        } else {
            // Without hide-counted, both adapters are notified, and only the one for the current
            // layout exists.
            countAdapter?.notifyDataSetChanged()
            preppingCountsCollapseRecyclerViewAdapter?.notifyDataSetChanged()
        }
    }
}
