package com.bridabex.goops.views.fragments

import android.content.Context
import android.view.View
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.canPrint
import com.bridabex.goops.utilities.observeOnce
import com.bridabex.goops.viewmodel.PreppingThawingViewModel
import com.bridabex.goops.viewmodel.data.PreppingThawingList
import com.bridabex.sharedcomponents.locationtracker.LocationTracker
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import java.net.ConnectException

class PreppingFragment : MvvmFragment(), View.OnClickListener, SchedulerAdapter.SchedulerAdapterListener,
        SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {
    // INTERFACES
    interface PreppingFragmentListener {
        fun toggleRefreshCountDialog(show: Boolean)
        fun startMonitoringLocationForPrepping()
        fun openWeatherDialog(topMargin: Int)
    }

    private var currentStore: Store? = null

    // -- Listeners --
    private lateinit var listener: PreppingFragmentListener
    private lateinit var parentListener: MvvmFragmentListener

    // -- Generals variables --
    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    private var scheduleModel: PreppingThawingScheduleModel? = null
    internal var scheduleID: String? = null
    private lateinit var userSessionListener: UserSessionListener
    internal var preppingThawingViewModel: PreppingThawingViewModel? = null
    internal lateinit var storeNumber: String
    private lateinit var manualDictionary: HashMap<String, Int>
    internal lateinit var productConfigurationMap: Map<String, PreppingProductsConfiguration>
    internal var activityType: String? = null
    internal var preppingGroupsAlphabetically = ArrayList<PreppingItemData>()
    internal var predictedDictionary = HashMap<String, Double>()
    internal var userValuesDictionary = HashMap<String, Double>()
    internal var preppingThawingMapFromDB: MutableMap<String, PreppingThawingItem> = mutableMapOf()

    private fun displayPreppingThawingData(data: PreppingThawingList) {

        // Percentage setting as a fraction of 1, e.g. 15 becomes 0.15; zero turns the reputation
        // adjustment off entirely.
        val reputationRate = (UserDefaultManager.getPreppingSuggestionsPercentage().toDouble() / 100)

        //Init prepping thawing dictionaries

        ZYLog.logLine("Displaying prepping/thawing data", "Prepping", "")

        when (data.error) {
            null -> {

                //Init manual adjustment values dictionary
                val manualAdjustmentValues = scheduleModel?.manualProducts

                // Copied into a fresh map, so later lookups never touch the schedule model's own
                // collection; a missing set of manual products means no key has a manual value.
                manualDictionary = if (manualAdjustmentValues != null) HashMap(manualAdjustmentValues) else HashMap()

                //Init predicted values dictionary

                val products = scheduleModel?.products
                // Insertion order follows the schedule's products while the values are built, but
                // the result is then copied into a plain HashMap, so that order is not kept.
                val dictionary = LinkedHashMap<String, Double>()

                products?.forEach { (key, value) ->

                    var convertedValue = value.toDouble()

                    //Apply reputation adjustment if there is no manual adjustment
                    if (manualDictionary[key] == null && reputationRate != 0.0) {
                        // Raises the prediction by the rate, e.g. 4 containers at 0.15 becomes
                        // 4.6; skipped for keys with a manual value, which replaces the result
                        // anyway.
                        convertedValue += (convertedValue * reputationRate)
                    }

                    //Apply manual adjustment
                    val findManualValue = manualDictionary[key]
                    if (findManualValue != null) {
                        // A manual value always wins over the predicted value, whether or not the
                        // reputation rate was applied.
                        convertedValue = findManualValue.toDouble()
                    }else{

                        // Without a manual value, this setting forces every prediction to exactly
                        // 1 container, discarding the reputation-adjusted figure.
                        if(shouldChangeDefaultBehavior()) {
                            convertedValue = 1.0
                        }
                    }

                    dictionary[key] = convertedValue

                }

                predictedDictionary = HashMap(dictionary)

                //Init user values dictionary
                val preppingThawingList = data.preppingThawingList
                if (preppingThawingList != null) {

                    // Items with a null inventory key are gathered under the empty-string key, so
                    // only the last of them survives.
                    preppingThawingMapFromDB =
                            preppingThawingList.associateBy { it.inventoryKey ?: "" }.toMutableMap()

                    val userValuesMap = HashMap<String, Double>()

                    preppingThawingList.forEach {
                        // -1.0 marks an item the user has not filled in; such items, and items
                        // with no key, are left out of the user values.
                        val hasValue = it.userContainersValue != -1.0
                        val hasKey = it.inventoryKey != null
                        if (hasKey && hasValue) {
                            userValuesMap[it.inventoryKey!!] = it.userContainersValue ?: 0.0
                        }
                    }

                    // An empty result leaves the previous user values in place instead of clearing
                    // them.
                    if (userValuesMap.isNotEmpty()) {
                        userValuesDictionary = userValuesMap
                    }
                }

                val localPreppingThawingList = data.preppingThawingList
                context?.let { context ->
                    scheduleID?.let { safeScheduleId ->

                        val preppingThawingSchedule =
                                preppingThawingViewModel?.getPreppingThawingSchedule(safeScheduleId)
                        initPreppingItemData(safeScheduleId, activityType, context)
                        // With saved items, only their product configurations are fetched before
                        // filling; without any, new items are created for every group and saved.
                        if (localPreppingThawingList != null && localPreppingThawingList.isNotEmpty()) {

                            val preppingThawingKeysList = localPreppingThawingList.mapNotNull { it.configKey }
                            observeOnce(fetchPreppingProducts(context, preppingThawingKeysList)) {
                                if (it != null && it.isNotEmpty()) {
                                    // The configuration map is only replaced when the fetch
                                    // returns entries, so an empty or null result keeps the
                                    // earlier map; configurations with a null key collapse onto
                                    // the empty-string key.
                                    this.productConfigurationMap = it.filterNotNull().associateBy { it.key ?: "" }
                                }
                                this.fillPreppingItemData(PreppingDataCallback(this@PreppingFragment, context, safeScheduleId, preppingThawingSchedule))

                            }
                        } else {

                            // Without a schedule record for this ID, the new items are created as
                            // unscheduled.
                            val isUnScheduled = preppingThawingSchedule == null

                            fillPreppingItemData {

                                preppingGroupsAlphabetically.forEach {
                                    val inventoryKey = getItemKey(it)
                                    if (inventoryKey != null) {
                                        // -1.0 carries the "no user value" marker into the new
                                        // item, matching the check used when reading saved items.
                                        val userContainersValue = userValuesDictionary[inventoryKey] ?: -1.0
                                        // The predicted value is only used when the user has not entered one
                                        val containersValue = if (userValuesDictionary[inventoryKey] == null) predictedDictionary[inventoryKey] ?: 0.0 else 0.0
                                        // Items that cannot be printed get status -2 instead of 0.
                                        val printedStatus = if (canPrint(it)) 0 else -2
                                        var cambroSize = it.targetMeasureName
                                        // Thawing items are sized by the source measure; all other
                                        // activity types use the target measure.
                                        if (activityType == getString(R.string.type_thawing)) {
                                            cambroSize = it.sourceMeasureName
                                        }
                                        val preppingThawingItem =
                                                PreppingThawingManager.createNewPreppingThawingItem(
                                                        context, safeScheduleId, inventoryKey, containersValue.toDouble(),
                                                        printedStatus.toDouble(), userContainersValue, isUnScheduled, cambroSize)

                                        // A new item replaces any saved item with the same
                                        // inventory key.
                                        preppingThawingMapFromDB[preppingThawingItem.inventoryKey ?: ""] = preppingThawingItem

                                    }
                                }

                                // Drops entries stored under the empty-string key, including items
                                // whose inventory key was null, so they are neither saved nor
                                // shown.
                                preppingThawingMapFromDB = preppingThawingMapFromDB.filterKeys { it.isNotEmpty() }.toMutableMap()

                                val preppingThawingItems = (preppingThawingMapFromDB.values).toMutableList()

                                // The save runs off the main thread; the completion callback then
                                // receives the same item list.
                                Utilities.doInBackgroundWithCallback(PreppingSaveCallback(this@PreppingFragment, preppingThawingItems, safeScheduleId, context),
                                        PreppingCompletionCallback(this@PreppingFragment, context, preppingThawingItems))

                            }


                        }

                    }

                }

            }
            is ConnectException -> showError(
                    getString(R.string.str_error))

            else -> showError(
                    getString(R.string.str_error))
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)


        try {
            // The host activity must implement all three listener interfaces; a cast failure is
            // rethrown with a message naming the missing interface, so attaching fails at once.
            listener = activity as PreppingFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement PreppingFragmentListener")
        }

        try {
            parentListener = activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MvvmFragmentListener")
        }

        try {
            userSessionListener = activity as UserSessionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement UserSessionListener")
        }
    }

    override fun onStart() {
        super.onStart()
        // An unknown store falls back to an empty store number instead of null.
        storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: ""
        currentStore = activity?.let { StoreManager.currentStore(it) }
        // Nothing loads until a schedule model is set; the schedule ID is taken from it before the
        // data is displayed.
        scheduleModel?.let { model ->
            scheduleID = model.uniqueId
            preppingThawingViewModel?.let { viewModel ->
                viewModel.getPreppingThawingList(model.uniqueId, storeNumber)?.let {
                    displayPreppingThawingData(it)
                    initializeFilters()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwarded before the default handling so the permissions manager sees the result of
        // requests it made.
        runtimePermissionsManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStop() {
        super.onStop()
        // Location updates stop whenever the fragment is no longer visible.
        LocationTracker.getInstance().removeLocationUpdates()
    }
}
