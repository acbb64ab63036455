package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Handler
import android.view.View
import com.mcxiaoke.koi.ext.ceil
import com.squareup.picasso.Callback
import com.bridabex.goops.R
import com.bridabex.goops.adapters.RecyclerViewFiltersAdapter
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.customviews.KeyboardDismissingRecyclerView
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.PreppingProductsConfigurationManager
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.observeOnce
import com.bridabex.goops.viewmodel.PreppingThawingViewModel
import com.bridabex.goops.views.ArrowsPopupWindow
import com.bridabex.goops.weather.viewmodel.WeatherViewModel
import com.bridabex.sharedcomponents.locationtracker.LocationTracker
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.HashMap

class PreppingFragment : MvvmFragment(),
    View.OnClickListener,
    SchedulerAdapter.SchedulerAdapterListener,
    SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {

    var scheduleID: String? = null
    lateinit var activityType: String
    private var listener: PreppingFragmentListener? = null
    private var countsDialogFragment: PreppingCountsFragment? = null
    var preppingThawingViewModel: PreppingThawingViewModel? = null
    lateinit var productConfigurationMap: Map<String, PreppingProductsConfiguration>
    var schedulerAlphabeticallyAdapter: SchedulerAdapter? = null
    var schedulerCategoryAdapter: SchedulerCategoryAdapter? = null
    private var dialogChangeQuantity: ArrowsPopupWindow? = null
    private var howToCallback: Callback? = null
    private var recyclerViewFiltersAdapter: RecyclerViewFiltersAdapter? = null
    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    private var weatherViewModel: WeatherViewModel? = null

    lateinit var preppingThawingMapFromDB: MutableMap<String, PreppingThawingItem>
    lateinit var predictedDictionary: HashMap<String, Double>
    lateinit var userValuesDictionary: HashMap<String, Double>
    lateinit var printedDictionary: HashMap<String, Int>
    lateinit var latestConfiguration: PreppingProductsConfiguration
    var defaultAllowPartialFractions: Boolean = true
    private var mHandler: Handler? = null
    private lateinit var compositeDisposable: CompositeDisposable

    interface PreppingFragmentListener {
        fun openWeatherDialog(topMargin: Int)
        fun toggleRefreshCountDialog(show: Boolean)
        fun startMonitoringLocationForPrepping()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialogChangeQuantity?.dismiss()
        // Disposing here stops pending file loads from calling back into a destroyed fragment.
        compositeDisposable.dispose()

        howToCallback = null
        weatherViewModel = null
        schedulerAlphabeticallyAdapter = null
        recyclerViewFiltersAdapter = null
        // Detaching the adapter from the list lets the adapters be released along with their
        // references to this fragment.
        view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)?.let {
            it.adapter = null
        }
        schedulerCategoryAdapter = null
        LocationTracker.getInstance().removeLocationUpdates()
        getPrinterSettingsViewModel().unSubscribePrinterListener()
        getPreppingCountFragment()?.let {
            it.dismiss()
        }
        countsDialogFragment = null
        runtimePermissionsManager = null
    }

    fun sync(context: Context) {
        OfflineDataManager.sync(
            context,
            null,
            true,
            false,
            false,
            false,
            true,
            false,
            false,
            { _, _ ->
                ZYLog.logLine(
                    "Sync callback",
                    PreppingFragment::class.java.simpleName, ""
                )
                listener?.toggleRefreshCountDialog(false)
                // Work after the sync is posted through the handler because the callback may not
                // run on the main thread; if the handler is null, neither the reload nor the file
                // load runs.
                mHandler?.post {
                    // The schedule key is taken from any loaded item; with no items loaded the
                    // inventory files are not reloaded, but count data still is.
                    preppingThawingMapFromDB.values.firstOrNull()?.scheduleKey?.let {
                        loadInventoryFiles(
                            context,
                            it, latestConfiguration,
                            productConfigurationMap
                        )
                    }
                    reloadCountData()
                }
            })
        // The refresh dialog is shown after starting the sync; the callback hides it again when
        // the sync finishes.
        listener?.toggleRefreshCountDialog(true)
    }

    internal fun loadInventoryFiles(
        context: Context,
        scheduleKey: String,
        latestPreppingProductsConfiguration: PreppingProductsConfiguration?,
        productConfigurationMap: Map<String, PreppingProductsConfiguration>
    ) {
        // The file load runs on a new thread and reports back on the main thread; the disposable
        // is added to the composite so onDestroy can cancel it.
        val observable =
            Utilities.background {
                this.loadInventoryFilesTask(
                    context,
                    scheduleKey,
                    latestPreppingProductsConfiguration,
                    productConfigurationMap
                )
            }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

        val disposable = observable
            .doOnError { it.printStackTrace() }
            .subscribe(
                { },
                { it.printStackTrace() },
                {}
            )

        compositeDisposable.add(disposable)
    }

    private fun updateCountingItem(
        userContainerValue: Double,
        countingItem: PreppingThawingItem,
        preppingItemData: PreppingItemData,
        percentage: Double?
    ) {
        countingItem.userContainersValue = userContainerValue
        countingItem.countedDateLong = Date().time

        if (percentage != null) {
            countingItem.userContainersPercentage = percentage
            countingItem.countValue?.let { countValue ->
                // 0.0 and -1.0 mean there is no count to subtract
                if (countValue != 0.0 && countValue != -1.0) {
                    val from = preppingItemData.targetMeasureCount
                    val to = preppingItemData.sourceMeasureCount
                    val decimalOnly = allowPartial(
                        activityType, preppingItemData,
                        latestConfiguration, defaultAllowPartialFractions
                    )


                    // The count already on hand is subtracted from the user value and clamped at
                    // 0.0, so a user value below the count never yields a negative quantity before
                    // conversion.
                    var itemValue = userContainerValue - countValue

                    if (itemValue < 0.0) {
                        itemValue = 0.0
                    }

                    val recalculateResult = PreppingThawingManager.recalculate(
                        itemValue, to, from,
                        Parameters.PreppingCalculationOperation.UPDATE,
                        Parameters.PreppingCalculationType.TARGET, decimalOnly
                    )
                    // Only the second value of the recalculation result is used; it replaces the
                    // user value stored on the item, while the unconverted userContainerValue is
                    // still what the manager receives below.
                    val recalculatedUserContainersValue = recalculateResult.second.toDouble()

                    countingItem.userContainersValue = recalculatedUserContainersValue
                }
            }

        } else {
            // Clearing the percentage records that the quantity was entered directly rather than
            // derived from a percentage change.
            countingItem.userContainersPercentage = null
        }

        countingItem.syncStatus = context?.let {
            Utilities.getSyncStatus(
                it,
                0
            )
        }

        var completedDate: Date? = null

        if (userContainerValue > 0) {
            // A positive quantity resets the sentinel printed states -1, -2 and -3 to 0 so the
            // item is treated as not yet printed; other printed values are kept.
            if (countingItem.printedValue == -2 || countingItem.printedValue == -3 || countingItem.printedValue == -1) {
                countingItem.printedValue = 0
            }
        } else {
            // A zero or negative quantity marks the item with -3 and stamps a completion date,
            // which is then passed to the manager as the completed date.
            countingItem.printedValue = -3
            completedDate = Date()
        }

        preppingThawingViewModel?.addPreppingThawingItem(countingItem)

        var userContainerType = preppingItemData.targetMeasureName

        // Thawing items use the source measure name as the container type; every other activity
        // type uses the target measure name.
        if (activityType == getString(R.string.type_thawing)) {
            userContainerType = preppingItemData.sourceMeasureName;
        }

        // Without a schedule ID the item is still updated locally through the view model, but
        // nothing is sent to the manager.
        scheduleID?.let {
            PreppingThawingManager.addUpdatePreppingThawingItem(
                requireContext(),
                it,
                countingItem.inventoryKey ?: "", null,
                completedDate,
                countingItem.printedValue?.toDouble(),
                userContainerValue,
                false, false, countingItem.unscheduledPreppingKey != null,
                userContainerType,
                preppingItemData,
                latestConfiguration, countingItem.userContainersPercentage,
                onUpdatedItemCallback = { preppingItems ->
                    onUpdatedItem(this, it, preppingItems)
                }
            )
        }
    }

    private fun onQuantityChanged(
        userContainerValue: Double,
        preppingItemData: PreppingItemData,
        percentage: Double? = null
    ) {
        val countingItem =
            getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)

        if (countingItem != null) {
            updateCountingItem(userContainerValue, countingItem, preppingItemData, percentage)
        } else {
            // When no item exists for the key, an unscheduled item is created first; the update is
            // skipped if the fragment has no context or no schedule ID.
            val mContext = context ?: return
            val uniqueId = scheduleID ?: return

            // Creating new unscheduled prepping item
            PreppingThawingManager.createUnscheduledItemIfNeeded(
                mContext,
                preppingItemData,
                uniqueId,
                userContainerValue
            ).observeOnce(
                observer = { createdPreppingThawingItem ->
                    createdPreppingThawingItem?.let {
                        fillDataForNewlyCreatedUnscheduledPreppingItem(
                            it,
                            preppingItemData,
                            mContext
                        )
                        // The new item is registered in the local maps before the update, so later
                        // lookups by inventory key find it instead of creating another.
                        updateCountingItem(userContainerValue, it, preppingItemData, percentage)
                    }
                }
            )
        }
    }

    private fun onPercentageChanged(
        percentage: Int,
        preppingItemData: PreppingItemData
    ): Double? {
        var percentageCalculationResult: Double? =
            predictedDictionary[preppingItemData.inventoryItemKey]
        // The stored prediction scaled by the percentage; for a prediction of 10.0 and percentage
        // 20 this gives 2.0, so the raw target becomes 12.0 before rounding up.
        val moreOrLess = percentageCalculationResult?.times(percentage / 100.0)

        if (moreOrLess != null) {
            percentageCalculationResult?.plus(moreOrLess)?.let {
                percentageCalculationResult = ceil(it)

                val countingItem =
                    preppingItemData.inventoryItemKey?.let { key ->
                        getPreppingThawingItemFromInventoryKey(key)
                    }

                val countValue = countingItem?.countValue
                // A zero count leaves the target unchanged; any other count, including -1.0, is
                // subtracted before clamping at 0.0.
                if (countValue != null && countValue != 0.0) {
                    percentageCalculationResult =
                        percentageCalculationResult?.minus(countValue)
                }
                // At this point the value is never null: it was set from ceil() just above, so the
                // non-null assertion cannot throw here.
                if (percentageCalculationResult!! < 0.0) {
                    percentageCalculationResult = 0.0
                }

                val from = preppingItemData.targetMeasureCount
                val to = preppingItemData.sourceMeasureCount
                val decimalOnly = allowPartial(
                    activityType, preppingItemData,
                    latestConfiguration, defaultAllowPartialFractions
                )

                val recalculateResult = PreppingThawingManager.recalculate(
                    percentageCalculationResult,
                    to,
                    from,
                    Parameters.PreppingCalculationOperation.UPDATE,
                    Parameters.PreppingCalculationType.TARGET, decimalOnly
                )

                percentageCalculationResult = recalculateResult.second.toDouble()
                onQuantityChanged(
                    percentageCalculationResult!!,
                    preppingItemData,
                    percentage / 100.0
                )
            }
        }

        // Returns null when no prediction is stored for the item's key, and in that case no
        // quantity change is applied.
        return percentageCalculationResult
    }

    fun allowPartial(
        activity: String,
        preppingItemData: PreppingItemData?,
        preppingProductsConfiguration: PreppingProductsConfiguration?,
        defaultAllowPartial: Boolean?
    ): Boolean {
        return PreppingProductsConfigurationManager.allowPartial(
            activity, preppingItemData,
            preppingProductsConfiguration, defaultAllowPartial
        )
    }

    private fun fillDataForNewlyCreatedUnscheduledPreppingItem(
        createdPreppingThawingItem: PreppingThawingItem,
        preppingItemData: PreppingItemData,
        context: Context
    ) {
        preppingThawingMapFromDB.put(
            createdPreppingThawingItem.inventoryKey ?: "",
            createdPreppingThawingItem
        )
        // A created item with no container value is given a predicted value of 1.0.
        predictedDictionary[createdPreppingThawingItem.inventoryKey ?: ""] =
            createdPreppingThawingItem.containersValue ?: 1.0
        createdPreppingThawingItem.inventoryKey?.let { key ->

            val printedValue: Int = if (createdPreppingThawingItem.isCompletedFromPrintingOrPrepping) {
                // A completed item still marked -2 is recorded as -3; otherwise a missing printed
                // value falls back to -1.
                if (createdPreppingThawingItem.printedValue == -2) {
                    -3
                } else {
                    createdPreppingThawingItem.printedValue ?: -1
                }
            } else {
                createdPreppingThawingItem.printedValue ?: -1
            }

            printedDictionary[key] = printedValue


            // A container value of -1.0 means no user value, so none is stored in the user values
            // map.
            if (createdPreppingThawingItem.containersValue != -1.0) {
                userValuesDictionary[key] = createdPreppingThawingItem.containersValue ?: 0.0
            }
        }
        loadPrintingDictionaryLogicForSingleItem(
            context,
            preppingItemData,
            preppingThawingMapFromDB
        )
        fillItemNameAndSubtitleForPrintingDictionary()
    }
}
