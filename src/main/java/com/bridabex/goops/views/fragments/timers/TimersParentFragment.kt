/*
 * Hosts the timers screen and swaps one child container between a dashboard fragment (grid mode)
 * and a list fragment (list mode), keeping a midnight selectedDate and a title that names it
 * relative to today. onViewCreated starts the shared printer listener, shows the grid for today
 * and wires the header icons; the day arrows act only while the list fragment is in the container,
 * and stepping back may first run an offline sync with a progress dialog. Toolbar changes go
 * through the activity's MvvmFragmentListener, which onAttach must set before onCreateView,
 * onResume or onDestroy use it. The right toolbar button follows the timer templates from
 * TimersLiveViewModel, and filter dialog results reach the list fragment's view model through
 * onApplyTapped.
 */
package com.bridabex.goops.views.fragments.timers

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders

import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.R
import com.bridabex.goops.TimersHistoryFiltersDialogFragment
import com.bridabex.goops.TimersHistoryFiltersDialogFragment.TimersFilterCallback
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.viewmodel.PrinterSettingsViewModel
import com.bridabex.goops.repository.PrinterConnectionStatusRepository.PrinterConnectionStatus
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.formatToEEEEMMMMdd
import com.bridabex.goops.utilities.formatToMMMMdd
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.HideProgressDialog
import com.bridabex.goops.utilities.bus.events.ShowProgressDialog
import com.bridabex.goops.viewmodel.TimersLiveViewModel
import com.bridabex.goops.viewmodel.factories.TimersLiveViewModelFactory
import com.bridabex.goops.views.fragments.MvvmFragment.MvvmFragmentListener
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar
import java.util.Date

/**
 * Implements TimersFilterCallback so the dialog built in openFiltersScreen, which receives this
 * fragment, can return its sort and filter choices through onApplyTapped.
 */
class TimersParentFragment : LoadingFragment(), TimersFilterCallback {

    /**
     * Handler() binds to the Looper of the thread that constructs the fragment; sync callbacks
     * post their UI work to it.
     */
    val mHandler = Handler()
    private lateinit var parentListener: MvvmFragmentListener
    /**
     * Read once at construction; it picks the title and button labels and decides whether
     * grid/list icons are hidden (phone) or tinted (tablet).
     */
    private var isTablet: Boolean = SubWayApplication.isTablet
    private var storeNumber: String? = null
    /**
     * Set by setToday in onCreate and changed only by whole-day steps, so it stays at midnight for
     * the equality checks in updateTimeTitle.
     */
    lateinit var selectedDate: Date
    /**
     * Holds the most recent list fragment from switchToList; switching to grid does not clear it,
     * so onApplyTapped still targets that instance.
     */
    private var timerListFragment: TimersListFragment? = null
    private var timersDashboardFragment: TimersDashboardFragment? = null
    private lateinit var timersLiveViewModel: TimersLiveViewModel
    /**
     * Stays false until the template observer in subscribeUI reports a non-empty list.
     */
    private var shouldShowRightToolbarButton: Boolean = false

    /**
     * Gates the icon clicks: the grid icon does nothing in grid mode, and on tablets the list icon
     * does nothing in list mode.
     */
    private var isGrid: Boolean = true
    /**
     * One-shot flag: cleared after the first discovery attempt on a normal device, or by any
     * connected status, so the dialog is requested at most once per fragment instance.
     */
    private var shouldShowPrinterDiscoveryDialog = true

    private val compositeDisposable = CompositeDisposable()
    /**
     * Scoped to the activity, so it outlives this fragment; the listener subscribed in
     * onViewCreated is unsubscribed in onDestroy.
     */
    private val printerSettingsViewModel: PrinterSettingsViewModel by activityViewModels()

    /**
     * Runs at construction, before any lifecycle callback.
     */
    init {
        setHasUserAction(true)
    }

    /**
     * Only on devices where isNormalDevice() is true: launches PrintActivity with a
     * ConnectToPrinter request using the application context and an empty PrintCallback. The flag
     * is cleared whether or not the request fired, so later NotConnected updates do not reopen it.
     */
    private fun checkAndShowPrinterDiscoveryDialog() {
        if (DeviceIdHelper.isNormalDevice()) {
            if (shouldShowPrinterDiscoveryDialog) {
                val context = SubWayApplication.getAppContext()
                val printRequest = PrintRequest(printFlowRequestType = PrintFlowRequestType.ConnectToPrinter)
                PrintActivity.triggerPrintRequest(context, printRequest, object : PrintCallback {})
            }
            shouldShowPrinterDiscoveryDialog = false
        }
    }

    /**
     * selectedDate must be set here, before onViewCreated calls updateTimeTitle. storeNumber may
     * be null, in which case the previous-day handler finds no last sync date and always syncs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToday()
        storeNumber = StoreManagerGoOps.currentStoreNumber(context)
        context?.let { Utilities.rateAppLogic(it) }
    }

    private fun setToday() {
        // Setting the hour of day to zero and clearing the AM/PM, minute, second and millisecond
        // fields leaves midnight of the current day, so selectedDate can be compared with equality
        // against other midnight dates.
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.clear(Calendar.AM_PM)
        cal.clear(Calendar.MINUTE)
        cal.clear(Calendar.SECOND)
        cal.clear(Calendar.MILLISECOND)
        selectedDate = cal.time
    }

    /**
     * Runs on every resume, so the shared toolbar is rebuilt for this screen each time;
     * checkToolbarRightButton reuses the last template state seen by subscribeUI.
     */
    override fun onResume() {
        super.onResume()
        parentListener.onShowToolbar()
        checkToolbarRightButton()
        parentListener.renameToolbar(if (isTablet) getString(R.string.timers) else "")
        parentListener.renameLeftToolbarButton(getString(R.string.history))
        parentListener.renameRightToolbarButton(getString(if (isTablet) R.string.add_timer else R.string.add))
        parentListener.changeToolbarRightButtonAction(16)
        context?.let {
            parentListener.changeToolbarIcon(ContextCompat.getDrawable(it, R.drawable.ic_timers_toolbar))
        }

        parentListener.hideToolbarHomeButton()
        val context: Context = requireContext()

        // Sync runs on each resume with skipDisabledCheck set; its callback only logs and ignores
        // success and data.
        OfflineDataManager.sync(context, skipDisabledCheck = true, isManualSync = false) { success, data ->
            ZYLog.logLine("Sync callback", TimersParentFragment::class.java.simpleName, "")
        }
    }

    /**
     * parentListener is lateinit, so a failed cast here is rethrown with a message naming the
     * activity instead of surfacing later as an uninitialized access.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            parentListener = activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MvvmFragmentListener")
        }
    }

    /**
     * Undoes the toolbar button this screen may have shown and releases the printer listener
     * subscribed in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        parentListener.hideRightToolbarButton()
        printerSettingsViewModel.unSubscribePrinterListener()
        compositeDisposable.dispose()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflateLoading(inflater, R.layout.fragment_parent_timers, R.color.white)
        parentListener.onShowToolbar()

        val factory: TimersLiveViewModelFactory = InjectorUtils.provideTimersLiveViewModelFactory(requireContext())

        // The view model is scoped to this fragment, built by the injected factory; subscribeUI
        // then observes it with the view lifecycle so the observer is dropped when the view is
        // destroyed.
        timersLiveViewModel = ViewModelProviders.of(this, factory).get(TimersLiveViewModel::class.java)
        subscribeUI()

        removeLoading()
        return view
    }

    /**
     * Builds today, yesterday and tomorrow at midnight the same way setToday does and matches
     * selectedDate by equality. Example: selectedDate one day before today gets the yesterday
     * label through formatToMMMMdd; two days before falls to formatToEEEEMMMMdd. requireView
     * throws without a view, which is why the sync callback checks view first.
     */
    fun updateTimeTitle() {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.clear(Calendar.AM_PM)
        cal.clear(Calendar.MINUTE)
        cal.clear(Calendar.SECOND)
        cal.clear(Calendar.MILLISECOND)
        val today = cal.time
        cal.add(Calendar.DAY_OF_YEAR, -1)
        val yesterday = cal.time
        // Adding 2 from yesterday lands on tomorrow.
        cal.add(Calendar.DAY_OF_YEAR, 2)
        val tomorrow = cal.time

        val titleTextView = requireView().findViewById<TextView>(R.id.tvTitle)
        titleTextView.text = when {
            this.selectedDate == today -> this.selectedDate.formatToMMMMdd(getString(R.string.today))
            this.selectedDate == yesterday -> this.selectedDate.formatToMMMMdd(getString(R.string.yesterday))
            this.selectedDate == tomorrow -> this.selectedDate.formatToMMMMdd(getString(R.string.tomorrow))
            else -> this.selectedDate.formatToEEEEMMMMdd()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        printerSettingsViewModel.subscribePrinterListener()
        // Only the two not-connected statuses may trigger discovery; any other status just clears
        // the one-shot flag.
        printerSettingsViewModel.printerConnectionStatus.observe(viewLifecycleOwner, { printerConnectionStatus ->
            when (printerConnectionStatus) {
                PrinterConnectionStatus.NotConnected,
                PrinterConnectionStatus.NotConnectedNoError -> {
                    checkAndShowPrinterDiscoveryDialog()
                }
                else -> shouldShowPrinterDiscoveryDialog = false
            }
        })
        // switchToGrid resets selectedDate to today and retitles, so the screen always opens in
        // grid mode on today.
        this.updateTimeTitle()
        switchToGrid()

        requireView().findViewById<ImageView>(R.id.filterImageView)?.setOnClickListener {
            ZYLog.logLine("Click on filter view [filterImageView] - opening filter screen...", TimersParentFragment::class.java.simpleName, "")
            this.openFiltersScreen()
        }

        requireView().findViewById<ImageView>(R.id.gridImageView)?.setOnClickListener {
            if (!isGrid) {
                ZYLog.logLine("Click on Grid view [gridImageView] - Switching to Grid view...", TimersParentFragment::class.java.simpleName, "")
                this.switchToGrid()
            }
        }

        requireView().findViewById<ImageView>(R.id.listImageView).setOnClickListener {
            // On phones switchToList hides this icon, so the isGrid check only restricts tablets,
            // where the icon stays visible in both modes.
            if (isGrid || !isTablet) {
                ZYLog.logLine("Click on List view [listImageView] - Switching to List view...", TimersParentFragment::class.java.simpleName, "")
                this.switchToList()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.layoutPreviousDay)?.setOnClickListener {
            val fragment: Fragment? =
                childFragmentManager.findFragmentById(R.id.container)

            // The arrows act only when the list fragment fills the container; in grid mode they
            // are also hidden.
            if (fragment is TimersListFragment) {
                ZYLog.logLine("Click on previous day [layoutPreviousDay]", TimersParentFragment::class.java.simpleName, "")

                val cal = Calendar.getInstance()
                cal.time = this.selectedDate
                cal.add(Calendar.DAY_OF_YEAR, -1)
                this.selectedDate = cal.time

                context?.apply {
                    // Threshold is the store's last criteria sync date plus one day, or null when
                    // there is no storeNumber or no stored date. Example: last sync on the 10th
                    // gives a threshold on the 11th; stepping back to the 12th updates at once, to
                    // the 10th triggers a sync.
                    val oldSyncAction = selectedDate.let {
                        storeNumber?.let { AppSharedPreferences.getInstance(this).lastCriteriaSyncDate(it) }
                    }?.let {
                        Calendar.getInstance().apply {
                            time = it
                            add(Calendar.DAY_OF_WEEK, 1)
                        }.time
                    }

                    // Only days from the one after the last criteria sync onwards are shown without syncing
                    val needsToSync = !(oldSyncAction != null && selectedDate >= oldSyncAction)

                    // The sync branch is taken both when no threshold exists and when the date
                    // falls before it.
                    if (oldSyncAction == null || needsToSync) {
                        // Syncs for the new date; the callback posts to mHandler, hides the
                        // progress dialog, and skips the list and title update if the view was
                        // destroyed meanwhile. fragment is the one captured at click time.
                        OfflineDataManager.sync(this, selectedDate, true) { success, data ->
                            mHandler.post {
                                MainBus.getInstance()?.send(HideProgressDialog())
                                if (this@TimersParentFragment.view == null) return@post
                                fragment.selectDate(this@TimersParentFragment.selectedDate)
                                this@TimersParentFragment.updateTimeTitle()
                            }
                        }
                        MainBus.getInstance()?.send(ShowProgressDialog())
                       } else {
                           // Date already covered: the list and title update immediately with no
                           // sync.
                           fragment.selectDate(this@TimersParentFragment.selectedDate)
                           this@TimersParentFragment.updateTimeTitle()
                       }
                   }
               }
           }

           // Stepping forward never syncs; it only moves the list and title by one day.
           requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)
               ?.setOnClickListener {
                   val fragment: Fragment? =
                       childFragmentManager.findFragmentById(R.id.container)

                   if (fragment is TimersListFragment) {
                       ZYLog.logLine("Click on next day [layoutNextDay]", TimersParentFragment::class.java.simpleName, "")
                       val cal = Calendar.getInstance()
                       cal.time = this.selectedDate
                       cal.add(Calendar.DAY_OF_YEAR, 1)
                       this.selectedDate = cal.time

                       fragment.selectDate(this.selectedDate)
                       this.updateTimeTitle()
                   }
               }
    }

    /**
     * Shows the dialog on the activity's fragment manager; does nothing when detached, since
     * activity is null then.
     */
    private fun openFiltersScreen() {
        val fragmentManager = activity?.supportFragmentManager
        val transaction = fragmentManager?.beginTransaction()
        val dialog = TimersHistoryFiltersDialogFragment.newInstance(this@TimersParentFragment)
        if (transaction != null) {
            dialog.show(transaction, TimersHistoryFiltersDialogFragment::class.java.simpleName)
        }
    }

    /**
     * Always resets to today and creates a new dashboard fragment; the arrows are hidden because
     * day stepping applies only to the list.
     */
    private fun switchToGrid() {
        if (!isTablet) {
            requireView().findViewById<ImageView>(R.id.gridImageView).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.listImageView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.filterImageView)?.visibility = View.INVISIBLE
        }
        this.isGrid = true
        this.setToday()
        this.updateTimeTitle()
        requireView().findViewById<RelativeLayout>(R.id.layoutPreviousDay)?.visibility = View.INVISIBLE
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)?.visibility = View.INVISIBLE
        if (isTablet) {
            context?.apply {
                requireView().findViewById<ImageView>(R.id.gridImageView)?.setColorFilter(
                    PorterDuffColorFilter(ContextCompat.getColor(this, R.color.timers_navigation_bar_button_selected), PorterDuff.Mode.SRC_IN)
                )
                requireView().findViewById<ImageView>(R.id.listImageView).setColorFilter(
                    PorterDuffColorFilter(ContextCompat.getColor(this, R.color.timers_navigation_bar_button_not_selected), PorterDuff.Mode.SRC_IN)
                )
            }
        }

        val currentFragment: Fragment? =
            childFragmentManager.findFragmentById(R.id.container)

        this.timersDashboardFragment = TimersDashboardFragment()

        // add when the container is empty (first call from onViewCreated), replace otherwise;
        // commitAllowingStateLoss lets the switch commit even after state is saved.
        if (currentFragment == null) {
            childFragmentManager
                .beginTransaction()
                .add(R.id.container, this.timersDashboardFragment!!)
                .commitAllowingStateLoss()
        } else {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.container, this.timersDashboardFragment!!)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Leaves selectedDate as is, which after any grid switch is today, and shows the day arrows
     * and, on phones, the filter icon.
     */
    private fun switchToList() {
        if (!isTablet) {
            requireView().findViewById<ImageView>(R.id.listImageView).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.gridImageView).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.filterImageView)?.visibility = View.VISIBLE
        }
        this.isGrid = false
        requireView().findViewById<RelativeLayout>(R.id.layoutPreviousDay)?.visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)?.visibility = View.VISIBLE
        if (isTablet) {
            context?.apply {
                requireView().findViewById<ImageView>(R.id.gridImageView)?.setColorFilter(
                    PorterDuffColorFilter(ContextCompat.getColor(this, R.color.timers_navigation_bar_button_not_selected), PorterDuff.Mode.SRC_IN)
                )
                requireView().findViewById<ImageView>(R.id.listImageView).setColorFilter(
                    PorterDuffColorFilter(ContextCompat.getColor(this, R.color.timers_navigation_bar_button_selected), PorterDuff.Mode.SRC_IN)
                )
            }
        }

        val currentFragment: Fragment? =
            childFragmentManager.findFragmentById(R.id.container)

        // A new list fragment is created on each switch and stored, so onApplyTapped reaches the
        // one now displayed.
        this.timerListFragment = TimersListFragment()

        if (currentFragment == null) {
            childFragmentManager
                .beginTransaction()
                .add(R.id.container, this.timerListFragment!!)
                .commitAllowingStateLoss()
        } else {
            childFragmentManager
                .beginTransaction()
                .replace(R.id.container, this.timerListFragment!!)
                .commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called from onResume and from the template observer, so the button follows both screen
     * return and template changes.
     */
    private fun checkToolbarRightButton() {
        if (shouldShowRightToolbarButton) {
            parentListener.showRightToolbarButton()
        } else {
            parentListener.hideRightToolbarButton()
        }
    }

    private fun subscribeUI() {
        timersLiveViewModel.timerTemplates.observe(viewLifecycleOwner, {
            // Shown only when templates exist: null or empty hides the button.
            shouldShowRightToolbarButton = it != null && it.isNotEmpty()
            checkToolbarRightButton()
        })
    }

    /**
     * Sort applies only when sortCriteria is non-null and the filter only when the set is
     * non-empty; an empty set leaves the previous filter in place. Both do nothing until a list
     * fragment with a view model exists.
     */
    override fun onApplyTapped(order: String, filterCriteria: MutableSet<String>, sortCriteria: String?) {
        if (sortCriteria != null) {
            this.timerListFragment?.timerListViewModel?.sortBy(sortCriteria, order)
        }
        if (filterCriteria != null && !filterCriteria.isNullOrEmpty()) {
            this.timerListFragment?.timerListViewModel?.filterStatus(filterCriteria)
        }
    }
}
