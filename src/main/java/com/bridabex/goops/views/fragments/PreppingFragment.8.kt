package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.content.Context
import android.location.Location
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.FilterItemsAdapter
import com.bridabex.goops.adapters.RecyclerViewFiltersAdapter
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.FilterItem
import com.bridabex.goops.entity.FilterOption
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import com.bridabex.goops.manager.PreppingProductsConfigurationManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.observeOnce
import com.bridabex.goops.viewmodel.PreppingThawingViewModel
import com.bridabex.goops.views.ArrowsPopupWindow
import com.bridabex.goops.weather.Utilities
import com.bridabex.goops.weather.model.WeatherData
import com.bridabex.goops.weather.viewmodel.WeatherViewModel
import com.bridabex.sharedcomponents.locationtracker.LocationTracker
import com.bridabex.sharedcomponents.locationtracker.SimpleTrackerEventListener
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class PreppingFragment : MvvmFragment(), View.OnClickListener, SchedulerAdapter.SchedulerAdapterListener, SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {
    companion object

    private fun getCurrentLocationForWeatherFeature() {
        ZYLog.logLine("Getting weather info", "Prepping page", "")
        val timeIntervalInMilli = 120_000L
        // With a 120000 ms interval this asks for updates every 2 minutes, at most every 1 minute,
        // and allows batching for up to 4 minutes.
        val locationTrackerOptions = LocationTracker.Options(timeIntervalInMilli,
            timeIntervalInMilli / 2,
            timeIntervalInMilli * 2,
            LocationTracker.TrackerPriority.PRIORITY_BALANCED_POWER_ACCURACY)

        LocationTracker.getInstance().requestLocationUpdates(locationTrackerOptions,
            object : SimpleTrackerEventListener() {
                override fun onLocationsReceived(locations: List<Location>) {
                    if (locations.isNotEmpty()) {
                        // Updates are stopped after the first non-empty batch, since one fix is
                        // enough to fetch the weather.
                        LocationTracker.getInstance().removeLocationUpdates()
                        // The last entry of the batch is used as the best location.
                        val bestLocation = locations.last()
                        // The location is saved only while the fragment is attached, but the
                        // weather request below still runs when it is not.
                        context?.let {
                            val appSharedPreferences = AppSharedPreferences.getInstance(it)
                            appSharedPreferences.lastKnownLocationLatitude = bestLocation.latitude
                            appSharedPreferences.lastKnownLocationLongitude = bestLocation.longitude
                            appSharedPreferences.lastKnownLocationTime = bestLocation.time
                        }
                        weatherViewModel?.getWeather(bestLocation.latitude,bestLocation.longitude, true)
                    }
                }
            })
    }

    internal var defaultAllowPartialFractions: Boolean = false
    internal var latestConfiguration: PreppingProductsConfiguration? = null
    internal var preppingThawingViewModel: PreppingThawingViewModel? = null
    internal var activityType: String = ""
    internal var printCount: Int = 0
    internal var scheduleID: String? = null
    internal lateinit var storeNumber: String
    private var printFilterOn = false
    internal var predictedDictionary: HashMap<String?, Double> = HashMap()

    internal var schedulerAlphabeticallyAdapter: SchedulerAdapter? = null
    internal var preppingThawingMapFromDB: MutableMap<String, PreppingThawingItem> = mutableMapOf()
    internal lateinit var allowPartialMap: MutableMap<String, Boolean>
    internal lateinit var printCountMap: MutableMap<String, PrintCountData>
    internal var schedulerCategoryAdapter: SchedulerCategoryAdapter? = null
    internal lateinit var preppingItemDataMap: Map<String?, PreppingItemData>
    private var dialogChangeQuantity: ArrowsPopupWindow? = null
    private var recyclerViewFiltersAdapter: RecyclerViewFiltersAdapter? = null


    private var weatherViewModel: WeatherViewModel? = null
    private fun refreshAdapters() {
        schedulerCategoryAdapter?.notifyDataSetChanged()
        schedulerAlphabeticallyAdapter?.notifyDataSetChanged()
    }

    private fun initAllowPartialConfiguration(context: Context, callback: () -> Unit) {
        val latestConfig = PreppingProductsConfigurationManager.getLatestConfig(
            context)
        // When no configuration source exists the callback still runs, so callers always get
        // exactly one callback whether or not the maps were rebuilt.
        latestConfig?.observeOnce(this) { latestConfiguration ->
            this.latestConfiguration = latestConfiguration
            // Each thawing item is paired with its configuration once, so the allow-partial and
            // print-count maps below are derived from the same lookups.
            val configMap = preppingThawingMapFromDB.values.associateWith {
                getConfiguration(it)
            }.toMutableMap()
            val partialMap = configMap.map {
                it.key to allowPartial(activityType,
                    preppingItemDataMap[it.key.inventoryKey],
                    it.value,
                    defaultAllowPartialFractions)
            }.toMap()
            val printMap = configMap.map { thawingItem ->
                thawingItem.key to PreppingProductsConfigurationManager.printCount(
                    preppingItemDataMap[thawingItem.key.inventoryKey],
                    thawingItem.value)
            }.toMap()
            // Keys are re-keyed by inventoryKey, so items without one all collapse onto the
            // empty-string key and only one of their values survives. Both maps are replaced
            // wholesale here, not merged into the earlier contents.
            printCountMap = printMap.map {
                (it.key.inventoryKey ?: "") to it.value
            }.toMap().toMutableMap()
            allowPartialMap = partialMap.map {
                (it.key.inventoryKey ?: "") to it.value
            }.toMap().toMutableMap()
            // The adapters read allowPartialMap and printCountMap, so they are refreshed only
            // after both maps are assigned.
            refreshAdapters()
            callback()
        } ?: run {
            callback()
        }
    }

    fun getItemKey(preppingItemData: PreppingItemData): String? {
        // Returns the key only when a prediction is stored for it, so items without a prediction
        // give null even when they have a key.
        predictedDictionary[preppingItemData.inventoryItemKey]?.let {
            return preppingItemData.inventoryItemKey
        }
        return null
    }

    private fun displayWeather(weatherData: WeatherData?) {
        view?.findViewById<ProgressBar>(R.id.weatherProgressBar)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.weatherDescription)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.weatherIcon)?.visibility = View.VISIBLE
        // The progress bar is hidden and the description and icon shown before any checks, so a
        // null or empty response still ends loading with blank fields.
        weatherData?.weatherResponse?.let { weatherResponseModel ->
            weatherResponseModel.weather?.let { weatherList ->
                if (weatherList.isNotEmpty()) {
                    view?.findViewById<TextView>(R.id.weatherDescription)?.text =
                        weatherList[0].description?.capitalize()
                    weatherList[0].icon?.let {
                        Utilities.getWeatherIcon(it)?.let {
                            view?.findViewById<ImageView>(R.id.weatherIcon)
                                ?.setImageResource(it.toInt())
                        }
                    }
                }
            }
        }
    }

    private fun reloadCountData() {
        context?.let {
            scheduleID?.let { scheduleID ->
                preppingThawingViewModel?.getPreppingThawingList(scheduleID, storeNumber)?.let { preppingThawingList ->
                    preppingThawingList.preppingThawingList?.let { preppingList ->
                        preppingThawingMapFromDB.clear()
                        // Entries without an inventoryKey share the empty-string key, so only the
                        // last such entry is kept.
                        preppingThawingMapFromDB.putAll(preppingList.associateBy {
                            it.inventoryKey ?: ""
                        })
                        schedulerCategoryAdapter?.notifyDataSetChanged()
                        schedulerAlphabeticallyAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
        // The child count fragment is reloaded even when there is no context or schedule ID.
        val preppingCount = getPreppingCountFragment()
        preppingCount?.reloadCountData()
    }

    private fun showDialog(filterItem: FilterItem, parent: ViewGroup) {
        // Any open quantity popup is dismissed so that it does not stay on screen under the filter
        // dialog.
        dialogChangeQuantity?.dismiss()
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(com.bridabex.accuops.debug.R.layout.dialog_prepping_filter_items)
        val mRecyclerView = dialog.findViewById(com.bridabex.accuops.debug.R.id.filterItemsRecyclerView) as RecyclerView
        val adapter = FilterItemsAdapter(filterItem, object : FilterItemsAdapter.OnItemClick {
            override fun onItemsChosen(filterItem: FilterItem, selected: List<FilterOption>) {
                // Choosing filter options turns the print filter off and resets its icon before
                // the data is filtered again.
                printFilterOn = false
                view?.findViewById<ImageView>(R.id.printFilter)
                    ?.setImageResource(com.bridabex.accuops.debug.R.drawable.ic_filter)
                refreshDataWithFilters()
                recyclerViewFiltersAdapter?.notifyDataSetChanged()
            }
        })
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = adapter
        val wmlp = dialog.window?.attributes
        // Gravity TOP or START makes x and y offsets from the top-left corner of the screen, which
        // matches the values from getViewLocationOnScreen.
        wmlp?.gravity = Gravity.TOP or Gravity.START
        // Place the dialog slightly offset from the parent's position on screen
        getViewLocationOnScreen(parent).let {
            // For example, a parent at (200, 400) puts the dialog at (250, 450).
            wmlp?.x = it[0] + 50
            wmlp?.y = it[1] + 50
        }

        dialog.show()
    }

    fun getDistinctValues(unFilteredItems: ArrayList<PreppingItemData>): List<Double> =
        unFilteredItems.mapNotNull { it.shelfLifeInHours }.distinct()

}
