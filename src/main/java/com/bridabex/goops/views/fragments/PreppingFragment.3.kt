package com.bridabex.goops.views.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.mcxiaoke.koi.ext.onClick
import com.squareup.picasso.Callback
import com.bridabex.goops.R
import com.bridabex.goops.adapters.RecyclerViewFiltersAdapter
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.entity.FilterOption
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.manager.FloatingViewManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.AlertDialogHelper
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.views.ArrowsPopupWindow
import com.bridabex.goops.weather.viewmodel.WeatherViewModel
import com.bridabex.sharedcomponents.locationtracker.LocationTracker
import kotlinx.android.synthetic.main.fragment_prepping.*

class PreppingFragment : MvvmFragment(), View.OnClickListener, SchedulerAdapter.SchedulerAdapterListener,
        SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {

    //region Initialization

    companion object

    interface PreppingFragmentListener {
        fun openWeatherDialog(topMargin: Int)
        fun startMonitoringLocationForPrepping()
        fun toggleRefreshCountDialog(show: Boolean)
    }

    lateinit var dialogToolTip: FloatingViewManager
    var listener: PreppingFragmentListener? = null
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener

    private var dialogChangeQuantity: ArrowsPopupWindow? = null
    private var dialogBulkChangeQuantity: ArrowsPopupWindow? = null

    //Printer
    private var currentStore: Store? = null
    private var dialogPreppingPrintOptions: FloatingViewManager? = null

    private var recyclerViewFiltersAdapter: RecyclerViewFiltersAdapter? = null

    private var isSearchVisible = false

    private var howToCallback: Callback? = null

    private var printFilterOn: Boolean = false
    private var isTablet: Boolean = false

    private var weatherViewModel: WeatherViewModel? = null
    private var searchQuery: String = ""
    private var liteVersion: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        printerSettingsViewModel.subscribePrinterListener()

        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // Touching the overlay closes every open quantity and print popup and hides the overlay.
        // Returning false leaves the touch unconsumed so it still reaches the view.
        dialogQuantityLayout?.setOnTouchListener { _, _ ->
            dialogChangeQuantity?.dismiss()
            dialogBulkChangeQuantity?.dismiss()
            dialogPreppingPrintOptions?.hideWithAnimation()
            dialogQuantityLayout.visibility = View.GONE
            false
        }

        if (context != null) {
            sort?.setOnClickListener {
                searchView.onActionViewCollapsed()
                changeDisplay()
            }
        }

        searchIcon?.setOnClickListener {
            dialogChangeQuantity?.dismiss()
            searchView?.setIconifiedByDefault(true)
            searchView?.isFocusable = true
            searchView?.isIconified = false
            if (isSearchVisible) {
                hideSearch()
            } else {
                showSearch(view.context)
            }
            // The flag flips after the branch, so it records the state that was just applied. The
            // close listener and the clear button reset it to false independently.
            isSearchVisible = !isSearchVisible
        }

        btnClear.setOnClickListener {
            dialogChangeQuantity?.dismiss()
            searchIcon?.setImageResource(R.drawable.ic_search_filter_gray)
            searchIcon?.colorFilter = null
            isSearchVisible = false
            initializeFilters()
            refreshDataWithFilters()
            displayPreppingItems()
        }

        // In the lite version the button is dimmed but stays clickable, so a tap can show the
        // lite-version message instead of the dialog.
        bulk_change?.alpha = if (liteVersion) 0.65f else 1.0f
        bulk_change?.setOnClickListener {
            if (!liteVersion) {
                showBulkChangeQuantityDialog(it)
            } else {
                context?.let { context ->
                    showLiteVersionMessage(context)
                }
            }
        }
        // This visibility check is independent of lite mode. INVISIBLE keeps the button's space in
        // the layout.
        bulk_change?.visibility = if (UserDefaultManager.disableSuggestions) View.INVISIBLE else View.VISIBLE

        printLayout?.setOnClickListener {
            if(printFilterOn) {
                printFilter?.setImageResource(R.drawable.ic_filter)
            } else {
                printFilter?.setImageResource(R.drawable.ic_filter_filled)
            }
            printFilterOn = !printFilterOn

            // The first two filter options follow the print filter state
            if(getFilterStatus().items.size >= 2) {
                if(printFilterOn) {
                    (getFilterStatus().items[0] as FilterOption).selected = false
                    (getFilterStatus().items[1] as FilterOption).selected = true
                } else {
                    (getFilterStatus().items[0] as FilterOption).selected = true
                    (getFilterStatus().items[1] as FilterOption).selected = false
                }

                refreshDataWithFilters()
                recyclerViewFiltersAdapter?.notifyDataSetChanged()
            }
        }

        if (!Flavor.isGoOps()) {
            printFilter?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.prepping_toolbar_icons), PorterDuff.Mode.SRC_IN)
        }

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(q: String?): Boolean {
                return false
            }

            // An empty query clears the stored text and falls back to the filtered list instead of
            // running a search. Returning true marks the change as handled.
            override fun onQueryTextChange(newText: String): Boolean {
                if (!TextUtils.isEmpty(newText)) {
                    searchQuery = newText
                    filterBasedOnSearch()
                } else {
                    searchQuery = ""
                    refreshDataWithFilters()
                }
                return true
            }

        })

        // Returning false lets the SearchView run its default collapse after the state is reset
        // here.
        searchView?.setOnCloseListener {
            searchIcon?.setImageResource(R.drawable.ic_search_filter_gray)
            isSearchVisible = false
            displayPreppingItems()
            false
        }

        howToCallback = object : Callback {
            override fun onError(e: Exception?) {
                activity?.let {
                    // The callback can fire after the fragment is detached or hidden. The alert is
                    // shown only while the fragment is both added and visible.
                    if (isAdded && isVisible) {
                        val title = getString(R.string.missing_tutorial)
                        val message = getString(R.string.no_tutorials_message)
                        AlertDialogHelper.showNoActionAlertDialog(it, title, message)
                    }
                }
            }

            override fun onSuccess() {

            }
        }

        recyclerView?.setOnClickListener(this)
        parentListener.onShowToolbar()

        // When there is no activity these popups are never created. dialogToolTip is lateinit, so
        // reading it would then throw.
        activity?.let {
            dialogToolTip = FloatingViewManager(it, R.layout.view_tooltip, root)
            dialogBulkChangeQuantity = ArrowsPopupWindow(it, R.layout.dialog_bulk_change_quantity, showListeners = false)
            dialogPreppingPrintOptions = FloatingViewManager(it, R.layout.prepping_print_options_layout, root)
        }

        root?.requestFocus()
        scheduleHeader?.setOnClickListener(this)
        header?.setOnClickListener(this)
        productLayout?.setOnClickListener(this)

        val lat: Double?
        val lng: Double?
        val cachedLocation = LocationTracker.instance.getCachedLocation()
        // A fresh cached device location is preferred. If it is missing or stale, the current
        // store's coordinates are used, and those may themselves be null.
        if(cachedLocation != null && !cachedLocation.isStale()) {
            lat = cachedLocation.latitude
            lng = cachedLocation.longitude
        } else {
            val store: StoreGoOps? = StoreManagerGoOps.currentStore(context)
            lat = store?.latitude
            lng = store?.longitude
        }

        // Weather is only requested, and its observers are only attached, when both coordinates
        // are known. Otherwise the weather views keep their layout state and get no error
        // handling.
        if (lat != null && lng != null) {
            weatherViewModel?.getWeather(lat, lng)
            activity?.let { theActivity ->
                weatherViewModel?.errors?.observe(theActivity, Observer {
                    weatherProgressBar?.visibility = View.GONE
                    weatherDescription?.visibility = View.GONE
                    weatherIcon?.visibility = View.GONE
                })

                weatherViewModel?.data?.observe(theActivity, Observer { data ->
                    displayWeather(data)
                })
            }
        }

        weatherLayout?.onClick {
            dialogChangeQuantity?.dismiss()
            ZYLog.logLine("Opening weather dialog", "Prepping page", "")

            // On phones the dialog is placed using the weather layout's on-screen Y position,
            // index 1 of the location pair. On tablets it gets 0.
            val weatherLayoutPositionY = if(!isTablet()) {
                val location = IntArray(2)
                weatherLayout.getLocationOnScreen(location)
                if (location.isNotEmpty()) {
                    location[1]
                } else {
                    0
                }
            } else {
                0
            }

            listener?.openWeatherDialog(weatherLayoutPositionY)
        }

        // Collection runs only while the fragment is at least STARTED and pauses when it stops.
        lifecycleScope.launchWhenStarted {
            sharedPreppingCountsViewModel.eventFlow.collect(PreppingFragmentCollector(this@PreppingFragment))
        }
    }

    //endregion

}
