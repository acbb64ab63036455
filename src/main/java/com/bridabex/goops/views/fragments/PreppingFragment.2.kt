package com.bridabex.goops.views.fragments

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.mcxiaoke.koi.ext.getApp
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.RecyclerViewFiltersAdapter
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.interfaces.MainDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao
import com.bridabex.goops.entity.FilterItem
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.manager.PrintLabelsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.weather.viewmodel.WeatherViewModel
import com.bridabex.goops.weather.viewmodel.WeatherViewModelFactory
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import kotlinx.android.synthetic.main.fragment_scheduler.*

class PreppingFragment :
    MvvmFragment(),
    View.OnClickListener,
    SchedulerAdapter.SchedulerAdapterListener,
    SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {

    internal lateinit var preppingThawingItemDao: PreppingThawingItemDao
    internal lateinit var preppingThawingScheduleDao: PreppingThawingScheduleDao
    internal lateinit var unscheduledPreppingDao: UnscheduledPreppingDao
    internal var defaultAllowPartialFractions = false

    private lateinit var mainDao: MainDao

    private var mAdPrinterManger: PrintLabelsManager? = null

    private var listener: PreppingFragmentListener? = null

    private lateinit var mView: View

    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    private lateinit var weatherViewModel: WeatherViewModel

    private var recyclerViewFiltersAdapter: RecyclerViewFiltersAdapter? = null

    private var isTablet = false
    // Filters start from the defaults and live as long as the fragment instance, not the view.
    private val filters: MutableList<FilterItem> = FilterProviderHelper.getDefaultFilters()

    interface PreppingFragmentListener {
        fun toggleRefreshCountDialog(show: Boolean)
        fun openWeatherDialog(topMargin: Int)
        fun startMonitoringLocationForPrepping()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        runtimePermissionsManager = RuntimePermissionsManager(context, this, null, DeviceIdHelper.isBohaTerminal())

        // These DAOs and the manager are assigned only when a context is present; with a null
        // context the lateinit DAOs stay unset and reading them later throws.
        context?.let {
            mAdPrinterManger = PrintLabelsManager(it)
            preppingThawingItemDao = AppDatabase.getAppDatabase(it).preppingThawingItemDao()
            preppingThawingScheduleDao = AppDatabase.getAppDatabase(it).preppingThawingScheduleDao()
            unscheduledPreppingDao = AppDatabase.getAppDatabase(it).unscheduledPreppingDao()
            // This value is read once at creation, so a later change to the setting is not picked
            // up until the fragment is created again.
            defaultAllowPartialFractions = UserDefaultManager.shouldAllowFractionsInPrepping
            mainDao = AppDatabase.getAppDatabase(it).agendaDao()
        }

        val repository = SubWayApplication.injectWeatherRepository()
        // Scoping the view model to this fragment lets it outlive configuration changes; the
        // factory is needed because the view model takes the application and repository as
        // constructor arguments.
        weatherViewModel = ViewModelProviders.of(
            this,
            WeatherViewModelFactory(
                getApp(),
                repository
            )
        ).get(WeatherViewModel::class.java)

        // The callback runs only after the location permission is granted, so location monitoring
        // and the weather lookup never start without it; if it is refused, neither happens.
        runtimePermissionsManager?.requestPermission(RuntimePermissions.LOCATION_WEATHER.permission, object : RuntimePermissionsManager.SimpleRuntimePermissionCallback() {
            override fun onPermissionGranted() {
                listener?.startMonitoringLocationForPrepping()
                getCurrentLocationForWeatherFeature()
            }
        })
    }

    // This reads synthetic view references, so it must run after onCreateView has inflated the
    // layout; called earlier, recyclerViewFilters is null and this throws.
    fun initFiltersAdapter(context: Context) {
        // Tablets lay the filters out in a horizontal row, other devices in a vertical list.
        if (isTablet) {
            recyclerViewFilters.layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
        } else {
            val mLayoutManager =
                object : LinearLayoutManager(
                    context
                ) {}
            recyclerViewFilters.layoutManager = mLayoutManager
        }
        // A new adapter is built on each call over the same filters list, so filter state held in
        // that list carries over between calls.
        recyclerViewFiltersAdapter =
            RecyclerViewFiltersAdapter(
                requireContext(),
                filters,
                object : RecyclerViewFiltersAdapter.ButtonClicked {
                    override fun onButtonClick(filterItem: FilterItem, parent: ViewGroup) {
                        showDialog(filterItem, parent)
                    }
                })
        recyclerViewFilters.adapter = recyclerViewFiltersAdapter

        btnClear?.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_scheduler, container, false)
        return mView
    }

    fun hideSearch() {
        searchIcon?.setImageResource(R.drawable.ic_search_filter_gray)
        searchIcon?.colorFilter = null
    }

    fun showSearch(context: Context) {
        searchIcon?.setImageResource(R.drawable.ic_search_filter)
        // SRC_IN keeps the icon's shape and replaces its colour with the toolbar icon colour;
        // hideSearch clears this filter again.
        searchIcon?.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(context, R.color.prepping_toolbar_icons),
            PorterDuff.Mode.SRC_IN
        )

        searchView?.requestFocus()

        // Opening search rebuilds the filter list and shows the clear button.
        initFiltersAdapter(context)
    }

    companion object
}
