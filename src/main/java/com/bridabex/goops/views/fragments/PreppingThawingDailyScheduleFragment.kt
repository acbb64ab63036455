/*
 * Shows one day's prepping and thawing schedule in a list, lets the user step to the previous or
 * next day, open the weekly view, start a scheduled entry and add unscheduled items. onCreate
 * picks up the DAOs, store data and the day to show. onViewCreated builds the view model and calls
 * setUpRecyclerList. That method loads the day's rows and fills schedulesMap, the completion
 * counts and the completed-item map, then reaches setUpRecyclerView through
 * setClosetToNowDate(true). setUpRecyclerView builds the adapter around those same collection
 * objects. Day navigation moves scheduleDate through the shared calendar and calls
 * rebuildPreppingThawingList, which refills the collections in place so the adapter keeps seeing
 * current data.
 */
package com.bridabex.goops.views.fragments

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.goops.R
import com.bridabex.goops.adapters.PreppingThawingScheduleDailyAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.entity.PreppingThawingScheduleCount
import com.bridabex.goops.entity.ProductData
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.formatForDailyView
import com.bridabex.goops.utilities.formatForPreppingPredictions
import com.bridabex.goops.utilities.formatMMDDYYWithDots
import com.bridabex.goops.utilities.formatToMMDDYY
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.HideProgressDialog
import com.bridabex.goops.utilities.bus.events.ShowProgressDialog
import com.bridabex.goops.viewmodel.PreppingThawingViewModel
import com.bridabex.goops.viewmodel.factories.PreppingThawingViewModelFactory
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class PreppingThawingDailyScheduleFragment : MvvmFragment(), View.OnClickListener {
    /**
     * Rows of the displayed day. setUpRecyclerList replaces this reference, but
     * rebuildPreppingThawingList clears and refills the same list, so an adapter built on it sees
     * the new day without being recreated.
     */
    private var preppingThawingScheduleList: ArrayList<PreppingThawingScheduleModel> = ArrayList()
    private var preppingThawingScheduleDailyAdapter: PreppingThawingScheduleDailyAdapter? = null
    private var preppingThawingViewModel: PreppingThawingViewModel? = null
    private lateinit var parentListener: MvvmFragmentListener
    /**
     * Index taken from the second value of PreppingThawingManager.sortPreppingForDay. It is passed
     * to the adapter and, on tablets, used as the initial scroll position.
     */
    private var closetToNowPosition: Int = 0
    /**
     * Day being shown: the ARGUMENT_DATE argument, or the current time when it is absent. onClick
     * moves it by one day per tap.
     */
    private var scheduleDate: Date? = null
    private lateinit var mView: View
    /**
     * Largest header height reported by the adapter so far. The footer margin is only recomputed
     * when a taller height arrives, so it never shrinks.
     */
    private var footerImageMarginTop = 0
    private var unscheduledListener: UnscheduledListener? = null
    private var currentStoreData: ProductData? = null
    /**
     * Set once the divider decoration is on the RecyclerView, so repeated setup does not stack
     * dividers. startPreppingThawingFragment clears it, so the next setup adds a divider again.
     */
    private var decoratorAdded: Boolean = false
    private lateinit var storeNumber: String
    /**
     * One entry per schedule that has at least one completed item with a completion time. The
     * entry holds the completed count and the earliest completion time. It is cleared and refilled
     * in place, because the adapter holds this list.
     */
    private var preppingThawingScheduleCount: ArrayList<PreppingThawingScheduleCount> = ArrayList()
    /**
     * Stored schedules keyed by key, holding only records whose startTimeLong is set. It is
     * cleared and refilled in place for the same reason as the count list.
     */
    private val schedulesMap: HashMap<String, PreppingThawingSchedule> = HashMap()
    /**
     * Schedule uniqueId mapped to the inventory keys of its completed items. An entry is added
     * under the same condition as a count entry.
     */
    private var preppingThawingCompletedItemsMap: HashMap<String, ArrayList<String>> = HashMap()
    /**
     * Period of the adapter redraw timer, in milliseconds: one redraw per second.
     */
    private val scheduleRefreshInterval: Long = 1000
    private var isTablet = SubWayApplication.isTablet
    private lateinit var preppingRevisionDao: PreppingRevisionDao
    private lateinit var preppingThawingScheduleDao: PreppingThawingScheduleDao
    /**
     * Shared calendar. It is set to scheduleDate before each day step and handed to the adapter
     * and to goToPreppingFragment, so after navigation it holds the displayed day.
     */
    private var calendar: Calendar = Calendar.getInstance(Locale.getDefault().usDefault())
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. The sync callback in onClick uses it to run the rebuild there.
     */
    private var mHandler: Handler? = Handler()

    companion object {
    }

    /**
     * Sets the toolbar each time the fragment becomes visible. Other screens may have changed the
     * toolbar, so it is reconfigured here rather than once.
     */
    override fun onResume() {
        super.onResume()
        parentListener.onShowToolbar()
        context?.let { context ->
            this.parentListener.changeToolbarIcon(ContextCompat.getDrawable(context, R.drawable.ic_scheduler_toolbar))
            if (isTablet) {
                this.parentListener.changeToolbarRightButtonBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            } else {
                // This is the non-tablet branch, where isTablet is false, so the inner condition
                // always picks mobile_toolbar_text_color.
                this.parentListener.changeToolbarRightButtonTextColor(ContextCompat.getColor(context, if (isTablet) R.color.white else R.color.mobile_toolbar_text_color))
            }
        }
        // The Unscheduled right button is shown only without a prep-only license. Its action code
        // is passed to the parent, which decides what the code does.
        if (!LicensingInfo.prepOnlyLicense) {
            parentListener.showRightToolbarButton()
            parentListener.renameRightToolbarButton(resources.getString(R.string.unscheduled))
            parentListener.changeToolbarRightButtonAction(9)
        }
        parentListener.hideLeftToolbarButton()

        if (isTablet) {
            parentListener.renameToolbar(resources.getString(R.string.prepping_printing_labels))
            parentListener.hideToolbarHomeButton()
        } else {
            parentListener.renameToolbar("")
        }
        parentListener.showBackButtonIcon()
    }

    /**
     * Hides the right toolbar button that onResume may have shown.
     */
    override fun onDestroy() {
        super.onDestroy()
        parentListener.hideRightToolbarButton()
    }

    /**
     * Compares the displayed day and today as MMDDYY strings, so any time on the same calendar day
     * matches. When scheduleDate is null, dateSchedule is null and never equals dateNow, so the
     * incorrect-day alert is shown.
     */
    fun startAddPreppingThawingUnscheduled() {
        val dateSchedule = if (scheduleDate == null) null else this.scheduleDate!!.formatToMMDDYY()
        val dateNow = Calendar.getInstance(Locale.getDefault().usDefault()).time.formatToMMDDYY()

        // Unscheduled items can only be added on the current day
        if (dateSchedule == dateNow) {
            ZYLog.logLine("Showing unscheduled dialog...", "Prepping Daily Schedule", "")
            // Reached only when dateSchedule matched dateNow, which requires scheduleDate to be
            // non-null.
            unscheduledListener?.showUnscheduled(scheduleDate!!)
        } else {
            ZYLog.logLine("Incorrect day, showing Incorrect day alert...", "Prepping Daily Schedule", "")
            val message = getString(R.string.Incorrect_day_dialog_message)
            showIncorrectDayAlertDialog(message)
        }
    }

    /**
     * Builds a cancelable two-button alert. Proceed dismisses it and then runs function when one
     * is given. Without a function, as from startAddPreppingThawingUnscheduled, both buttons only
     * close the dialog.
     */
    private fun showIncorrectDayAlertDialog(
        message: String,
        function: (() -> Unit)? = null
    ) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle(this.getString(R.string.Incorrect_Day_dialog_title))
        alertDialog.setMessage(message)
        alertDialog.setCancelable(true)
        alertDialog.setPositiveButton(R.string.proceed) { dialog, _ ->
            dialog.dismiss()
            function?.invoke()
        }
        alertDialog.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * The host activity must implement both MvvmFragmentListener and UnscheduledListener.
     * Otherwise attaching throws a ClassCastException naming the activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentListener = try {
            activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MvvmFragmentListener")
        }

        unscheduledListener = try {
            activity as UnscheduledListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement UnscheduledListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The DAOs are lateinit and are set only when a context exists here.
        // startPreppingThawingFragment uses them later, after the view is up.
        val appDatabase = context?.let { AppDatabase.getAppDatabase(it) }

        if (appDatabase != null) {
            preppingRevisionDao = appDatabase.preppingRevisionDao()
            preppingThawingScheduleDao = appDatabase.preppingThawingScheduleDao()
        }

        currentStoreData = context?.let { PreppingThawingManager.getStoreProductData(it) }

        // The day comes from the fragment arguments under ARGUMENT_DATE. A missing or null value
        // falls back to the calendar's time just below.
        scheduleDate = arguments?.getSerializable("ARGUMENT_DATE") as Date?
        storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: ""

        if (scheduleDate == null) {
            scheduleDate = calendar.time
        }

        context?.let { Utilities.rateAppLogic(it) }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is kept in mView so onViewCreated can register it as a click target.
        mView = layoutInflater.inflate(R.layout.fragment_prepping_thawing_daily_schedule, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The footer image is replaced only when a current tenant exists. A tenant whose key
        // equals the z_burger_tenant_id resource gets its own drawable; every other tenant gets
        // the default one.
        context?.let {
            if (TenantManagerGoOps.currentTenant(it) != null) {
                val tenant = TenantManagerGoOps.currentTenant(it)

                if (tenant?.key == it.resources.getString(R.string.z_burger_tenant_id)) {
                    view.findViewById<ImageView>(R.id.footer).setImageDrawable(
                        ContextCompat.getDrawable(it, R.drawable.prepping_thawing_background_2_z_burger))
                } else {
                    view.findViewById<ImageView>(R.id.footer).setImageDrawable(
                        ContextCompat.getDrawable(it, R.drawable.prepping_thawing_background_2))
                }
            }
        }

        // A tap on the empty root view reaches the else branch of onClick, which hides the
        // keyboard.
        mView.setOnClickListener(this)
        parentListener.onShowToolbar()

        view.findViewById<LinearLayout>(R.id.previousDay).setOnClickListener(this)
        view.findViewById<View>(R.id.nextDay).setOnClickListener(this)
        // Uses a safe call, so a layout without a weekly button is accepted.
        view.findViewById<TextView>(R.id.weekly)?.setOnClickListener(this)

        // The view model must exist before setUpRecyclerList, because completion counts are read
        // through getPreppingThawingList.
        val repo = SubWayApplication.injectPreppingThawingRespoitory()
        val factory = PreppingThawingViewModelFactory(repo)
        preppingThawingViewModel =
            ViewModelProviders.of(this, factory).get(PreppingThawingViewModel::class.java)

        setUpRecyclerList()
    }

    /**
     * Loads the displayed day and derives every collection the adapter reads, then builds the
     * list. It does nothing when context or scheduleDate is null.
     */
    private fun setUpRecyclerList() {
        context?.let { context ->
            scheduleDate?.let { scheduleDate ->
                requireView().findViewById<TextView>(R.id.date).text = this.scheduleDate!!.formatForDailyView()
                val pair = PreppingThawingManager.sortPreppingForDay(context, scheduleDate, currentStoreData)
                preppingThawingScheduleList = pair.first
                closetToNowPosition = pair.second
                setupDateColor(requireView().findViewById(R.id.date), scheduleDate)
                preppingThawingScheduleCount.clear()
                preppingThawingCompletedItemsMap.clear()
                val db = AppDatabase.getAppDatabase(context)
                schedulesMap.clear()
                // Fetches stored schedules for the day's uniqueIds and drops those without
                // startTimeLong. It keys them by key, with a null key becoming an empty string; a
                // duplicate key keeps the last record. A null result leaves the map empty.
                schedulesMap.putAll(db.preppingThawingScheduleDao().fetchPreppingThawingSchedulesByKeys(preppingThawingScheduleList.map { it.uniqueId })?.filter { model -> model.startTimeLong != null }?.associateBy { schedule -> schedule.key.orEmpty() } ?: emptyMap())
                // For each row, counts completed items and keeps the earliest completedTimeLong.
                // Example: items completed at 500 and 300 plus one open item give completed 2,
                // completedDate 300 and the two inventory keys. A completed item without a time
                // still counts. No entry is added when no completed item had a time, because
                // completedDate then stays Long.MAX_VALUE.
                for (i in 0 until preppingThawingScheduleList.size) {
                    var completed = 0
                    val completedItemKeys = ArrayList<String>()
                    var completedDate: Long = Long.MAX_VALUE
                    preppingThawingViewModel?.getPreppingThawingList(preppingThawingScheduleList[i].uniqueId, storeNumber)?.preppingThawingList?.forEach {
                        if (it.isCompleted()) {
                            it.inventoryKey?.let { key -> completedItemKeys.add(key) }
                            completed++
                            it.completedTimeLong?.let { time -> if (time < completedDate) completedDate = time }
                        }
                    }
                    if (completedDate != Long.MAX_VALUE) {
                        preppingThawingScheduleCount.add(PreppingThawingScheduleCount(completed, preppingThawingScheduleList[i].uniqueId, completedDate))
                        preppingThawingCompletedItemsMap[preppingThawingScheduleList[i].uniqueId] = completedItemKeys
                    }
                }
                // Passes true, and context is non-null here, so this always runs the full
                // setUpRecyclerView.
                setClosetToNowDate(true)
            }
        }
    }

    /**
     * Emits every scheduleRefreshInterval milliseconds on the main thread and redraws the whole
     * adapter each tick. This way, time-dependent row states update without user action. The
     * subscription is handed to the inherited subscribe.
     */
    private fun startScheduleTimer() {
        val observable = Observable.interval(scheduleRefreshInterval, TimeUnit.MILLISECONDS).timeInterval().observeOn(AndroidSchedulers.mainThread())
        subscribe(observable.subscribe() {
            preppingThawingScheduleDailyAdapter?.notifyDataSetChanged()
        })
    }

    /**
     * Builds a new adapter over the shared list, counts and maps, attaches it with a layout
     * manager, then adds listeners and the redraw timer. sameDate tells the adapter whether the
     * displayed day is today.
     */
    private fun setUpRecyclerView() {
        context?.let { context ->
            ZYLog.logLine(
                "Populating Prepping/Thawing schedule...",
                "Daily Prepping/Thawing schedule",
                ""
            )

            val dateSchedule = if (scheduleDate == null) null else this.scheduleDate!!.formatToMMDDYY()
            val dateNow = Calendar.getInstance(Locale.getDefault().usDefault()).time.formatToMMDDYY()
            val sameDate = dateSchedule == dateNow

            preppingThawingScheduleDailyAdapter = PreppingThawingScheduleDailyAdapter(
                context,
                preppingThawingScheduleList,
                closetToNowPosition,
                sameDate,
                this.preppingThawingScheduleCount,
                this.schedulesMap,
                this.preppingThawingCompletedItemsMap,
                this.isTablet
            )

            // The calendar is moved to the displayed day before it is handed to the adapter.
            calendar.time = scheduleDate
            preppingThawingScheduleDailyAdapter?.setCurrentWeekCalendar(calendar)

            // Tablets scroll horizontally and phones vertically.
            val layoutManager =
                LinearLayoutManager(context, if (isTablet) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL, false)

            requireView().findViewById<RecyclerView>(R.id.myRecyclerView).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.myRecyclerView).adapter =
                preppingThawingScheduleDailyAdapter

            // The divider is added only on phones and only once while decoratorAdded stays true.
            if (!isTablet && !decoratorAdded) {
                requireView().findViewById<RecyclerView>(R.id.myRecyclerView)
                    .addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
                decoratorAdded = true
            }

            // Each call starts a timer subscription for the adapter that is current when it ticks.
            startScheduleTimer()
            // Arrow visibility follows this layout manager, so the listener is rebuilt whenever
            // the layout manager changes.
            addScrollListenerArrows(layoutManager)

            if (preppingThawingScheduleDailyAdapter != null) {
                val adapter = preppingThawingScheduleDailyAdapter
                adapter?.setStartPreppingThawingInterface(object :
                    PreppingThawingScheduleDailyAdapter.StartPreppingThawingInterface {
                    // Opens the tapped entry at once when the displayed day is today. On any other
                    // day it first shows the incorrect-day alert, and Proceed still opens the
                    // entry.
                    override fun onStart(
                        position: Int,
                        preppingThawingScheduleModel: PreppingThawingScheduleModel,
                        preppingScheduleStatus: PreppingScheduleStatus
                    ) {
                        ZYLog.logLine("Click on ${preppingThawingScheduleModel.type}", "Daily Prepping Schedule", "[ID = ${preppingThawingScheduleModel.id}]")
                        val dateSchedule2 = if (scheduleDate == null) null else scheduleDate!!.formatToMMDDYY()
                        val dateNow = Calendar.getInstance(Locale.getDefault().usDefault()).time.formatToMMDDYY()
                        if (dateSchedule2 == dateNow) {
                            ZYLog.logLine("Starting prepping/thawing...", "Daily Prepping Schedule", "")
                            startPreppingThawingFragment(context, position, preppingThawingScheduleModel, preppingScheduleStatus)
                        } else {
                            ZYLog.logLine("The day is incorrect...", "Daily Prepping Schedule", "")
                            val message = getString(R.string.Incorrect_day_dialog_message_prepping)
                            showIncorrectDayAlertDialog(message) {
                                ZYLog.logLine("Starting prepping/thawing...", "Daily Prepping Schedule", "")
                                startPreppingThawingFragment(context, position, preppingThawingScheduleModel, preppingScheduleStatus)
                            }
                        }
                    }
                })
                // Keeps the footer image 100 pixels above the tallest reported header height.
                // Example: heights 300 then 250 set the top margin to 200 once and ignore the
                // second report.
                adapter?.setTopLayoutMeasurementInterface(object : PreppingThawingScheduleDailyAdapter.TopLayoutMeasurementInterface {
                    override fun onMeasure(layoutHeight: Int) {
                        if (layoutHeight > footerImageMarginTop) {
                            footerImageMarginTop = layoutHeight
                            val topMargin = footerImageMarginTop - 100
                            val layoutParams = view?.findViewById<ImageView>(R.id.footer)?.layoutParams as? ConstraintLayout.LayoutParams
                            if (layoutParams != null) {
                                layoutParams.topMargin = topMargin
                                layoutParams.leftMargin = 0
                                layoutParams.rightMargin = 0
                            }
                            // Assigning the layout params back applies the changed margins to the
                            // view.
                            view?.findViewById<ImageView>(R.id.footer)?.layoutParams = layoutParams
                        }
                    }
                })

                // Tablets start scrolled to the row nearest now; phones keep the default position.
                if (isTablet){
                    requireView().findViewById<RecyclerView>(R.id.myRecyclerView).scrollToPosition(closetToNowPosition)
                }
            }

            // Hides the loading panel once the list is in place.
            removeLoading()
        }
    }

    /**
     * Shows scroll arrows only when the day has 4 or more rows. Scrolled past the first row shows
     * the back arrow only; at the first row, only the forward arrow shows. Fewer rows hide both.
     * Visibility changes only on scroll events.
     */
    private fun addScrollListenerArrows(layoutManager: LinearLayoutManager) {
        val onScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (preppingThawingScheduleList.size >= 4) {
                    if (layoutManager.findFirstVisibleItemPosition() > 0) {
                        view?.findViewById<ImageView>(R.id.backArrow)?.visibility =
                            View.VISIBLE
                        view?.findViewById<ImageView>(R.id.forwardArrow)?.visibility =
                            View.INVISIBLE
                    } else {
                        view?.findViewById<ImageView>(R.id.backArrow)?.visibility =
                            View.INVISIBLE
                        view?.findViewById<ImageView>(R.id.forwardArrow)?.visibility =
                            View.VISIBLE
                    }
                } else {
                    view?.findViewById<ImageView>(R.id.backArrow)?.visibility = View.INVISIBLE
                    view?.findViewById<ImageView>(R.id.forwardArrow)?.visibility = View.INVISIBLE
                }
            }
        }
        // Earlier listeners are removed first so repeated calls leave exactly one arrow listener.
        requireView().findViewById<RecyclerView>(R.id.myRecyclerView).clearOnScrollListeners()
        requireView().findViewById<RecyclerView>(R.id.myRecyclerView)
            .addOnScrollListener(onScrollListener)
    }

    private fun removeLoading() {
        view?.findViewById<LinearLayout>(R.id.loading)?.visibility = View.GONE
    }

    /**
     * Builds a schedule record for the row at position and stores it, then opens the prepping
     * screen. position must index preppingThawingScheduleList, because the record's key, template,
     * date and revision come from that row, not from the passed model.
     */
    internal fun startPreppingThawingFragment(
        context: Context,
        position: Int,
        preppingThawingScheduleModel: PreppingThawingScheduleModel,
        status: PreppingScheduleStatus
    ) {
        decoratorAdded = false
        // The dimmed overlay is shown while the next screen is being opened.
        view?.findViewById<View>(R.id.dimmedView)?.visibility = View.VISIBLE

        val preppingThawingSchedule = PreppingThawingSchedule()

        preppingThawingSchedule.createdDateLong = Date().time

        // day is set only when scheduleDate exists and the row's date converts to an Int. The
        // number is resolved against scheduleDate by PreppingThawingManager.getDateFromDayNumber.
        this.scheduleDate?.let {
            this.preppingThawingScheduleList[position].date?.toInt()?.let { date_ ->
                preppingThawingSchedule.day =
                    PreppingThawingManager.getDateFromDayNumber(date_, this.scheduleDate!!).formatMMDDYYWithDots()
            }
        }

        preppingThawingSchedule.key = this.preppingThawingScheduleList[position].uniqueId
        preppingThawingSchedule.scheduledStartDate = Date().formatForPreppingPredictions()
        // A new record starts with startTimeLong 0 and no end time.
        preppingThawingSchedule.startTimeLong = 0
        preppingThawingSchedule.endTimeLong = null
        preppingThawingSchedule.updatedDateLong = Date().time
        preppingThawingSchedule.syncStatus = Utilities.getSyncStatus(context, 0)
        preppingThawingSchedule.storeNumber = storeNumber
        preppingThawingSchedule.templateKey = this.preppingThawingScheduleList[position].templateKey

        // Looks up the revision on the calling thread. A row without revisionKey searches with an
        // empty string, and a missing revision leaves revisionKey null.
        val revision = preppingRevisionDao.getPreppingRevision(
            storeNumber,
            this.preppingThawingScheduleList[position].revisionKey ?: ""
        )
        preppingThawingSchedule.revisionKey = revision?.key

        // Only scheduled entries, whose unscheduled field is null, insert a record; the insert
        // runs in the background.
        if (preppingThawingScheduleModel.unscheduled == null) {
            Utilities.doInBackground {
                preppingThawingScheduleDao.insertPreppingThawingSchedule(preppingThawingSchedule)
            }
        }

        Log.e("schedule ID", preppingThawingScheduleModel.uniqueId)
        // The host is cast to SubOpsMainActivity. The label is "Prepping" when the model's
        // activity equals PREPPING_TYPE and "Thawing" otherwise, and the shared calendar is passed
        // along.
        activity?.let {
            (it as SubOpsMainActivity).goToPreppingFragment(
                if (preppingThawingScheduleModel.activity == Parameters.PREPPING_TYPE) "Prepping" else "Thawing",
                this.preppingThawingScheduleList[position],
                status,
                calendar
            )
        }
    }

    /**
     * With firstTime true and a context, it rebuilds the whole list through setUpRecyclerView.
     * Otherwise it only updates the existing adapter's nearest-row position. Both callers in this
     * file pass true, so the else branch runs only without a context.
     */
    private fun setClosetToNowDate(firstTime: Boolean) {
        if (firstTime && context != null) {
            setUpRecyclerView()
        } else {
            preppingThawingScheduleDailyAdapter?.apply {
                setClosestToNow(closetToNowPosition, firstTime)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Reloads the list for scheduleDate after a day change or sync. It refills the shared
     * collections in place, reattaches the adapter with a fresh layout manager and recomputes
     * completion data. It does nothing when context or scheduleDate is null.
     */
    fun rebuildPreppingThawingList() {
        context?.let {
            scheduleDate?.let { date ->
                requireView().findViewById<TextView>(R.id.date).text = date.formatForDailyView()
                val pair =
                    PreppingThawingManager.sortPreppingForDay(it, date, currentStoreData)
                preppingThawingScheduleList.clear()
                preppingThawingScheduleList.addAll(pair.first)
                closetToNowPosition = pair.second
                val db = AppDatabase.getAppDatabase(it)
                // Same filtering and keying as in setUpRecyclerList, so the adapter sees identical
                // map rules after day navigation. The map is refilled in place, so the adapter,
                // which holds this same map, sees the displayed day's schedules.
                schedulesMap.clear()
                // Same filtering and keying as in setUpRecyclerList.
                schedulesMap.putAll(db.preppingThawingScheduleDao().fetchPreppingThawingSchedulesByKeys(preppingThawingScheduleList.map { model -> model.uniqueId })?.filter { model -> model.startTimeLong != null }?.associateBy { schedule -> schedule.key.orEmpty() } ?: emptyMap())

                setupDateColor(requireView().findViewById(R.id.date), date)

                val dateSchedule = date.formatToMMDDYY()
                val dateNow = Calendar.getInstance(Locale.getDefault().usDefault()).time.formatToMMDDYY()

                // Only today triggers setUpRecyclerView, which creates a new adapter with sameDate
                // true. Other days keep the current adapter, whose sameDate flag comes from when
                // it was built.
                if (dateSchedule == dateNow) {
                    setClosetToNowDate(true)
                }
                // Read after the possible rebuild above, so it is the adapter created there when
                // the day is today.
                val adapter = preppingThawingScheduleDailyAdapter
                // Detaching adapter and layout manager before reattaching makes the RecyclerView
                // drop its current item views and bind them again.
                requireView().findViewById<RecyclerView>(R.id.myRecyclerView).adapter = null
                requireView().findViewById<RecyclerView>(R.id.myRecyclerView).layoutManager = null
                requireView().findViewById<RecyclerView>(R.id.myRecyclerView).adapter =
                    preppingThawingScheduleDailyAdapter

                if (!isTablet && !decoratorAdded) {
                    requireView().findViewById<RecyclerView>(R.id.myRecyclerView)
                        .addItemDecoration(DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL))
                    decoratorAdded = true
                }

                // A new layout manager is built because the old one was detached, and the arrow
                // listener is rebuilt around it.
                val layoutManager =
                    LinearLayoutManager(it, if (isTablet) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL, false)

                requireView().findViewById<RecyclerView>(R.id.myRecyclerView).layoutManager =
                    layoutManager
                addScrollListenerArrows(layoutManager)
                adapter?.notifyDataSetChanged()

                // Counts are recomputed after the adapter is reattached. The adapter holds these
                // same list and map objects, so the notifyDataSetChanged below shows the new
                // values.
                this.preppingThawingScheduleCount.clear()
                preppingThawingCompletedItemsMap.clear()

                for (i in 0 until preppingThawingScheduleList.size) {
                    var completed = 0
                    val completedItemKeys = ArrayList<String>()
                    var completedDate: Long = Long.MAX_VALUE
                    preppingThawingViewModel?.getPreppingThawingList(preppingThawingScheduleList[i].uniqueId, storeNumber)?.preppingThawingList?.forEach {
                        if (it.isCompleted()) {
                            it.inventoryKey?.let { key -> completedItemKeys.add(key) }
                            completed++
                            it.completedTimeLong?.let { time -> if (time < completedDate) completedDate = time }
                        }
                    }
                    if (completedDate != Long.MAX_VALUE) {
                        preppingThawingScheduleCount.add(PreppingThawingScheduleCount(completed, preppingThawingScheduleList[i].uniqueId, completedDate))
                        preppingThawingCompletedItemsMap[preppingThawingScheduleList[i].uniqueId] = completedItemKeys
                    }
                }

                adapter?.apply {
                    // Passes true only when the displayed day is today.
                    this.setClosestToNow(closetToNowPosition, dateSchedule == dateNow)
                    this.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Moves one day forward using the shared calendar. The adapter's calendar is updated
            // before the list is rebuilt.
            R.id.nextDay -> {
                calendar.time = scheduleDate
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                scheduleDate = calendar.time
                preppingThawingScheduleDailyAdapter?.setCurrentWeekCalendar(calendar)
                preppingThawingScheduleList.clear()
                rebuildPreppingThawingList()
                ZYLog.logLine("Click on next day [nextDay]", "Daily Prepping/Thawing Schedule", "New date: ${requireView().findViewById<TextView>(R.id.date).text}")
            }
            // Moves one day back, rebuilds, then decides whether older data must be synced first.
            R.id.previousDay -> {
                context?.let { c ->
                    calendar.time = scheduleDate
                    calendar.add(Calendar.DAY_OF_YEAR, -1)
                    scheduleDate = calendar.time
                    preppingThawingScheduleDailyAdapter?.setCurrentWeekCalendar(calendar)
                    preppingThawingScheduleList.clear()
                    rebuildPreppingThawingList()

                    val dateNextDay = scheduleDate
                    val dateAfterLastSync: Date?
                    val calendarLocal: Calendar = Calendar.getInstance()
                    // This local storeNumber comes from UserDefaultsHelper and shadows the
                    // fragment field; it keys the last criteria sync lookup.
                    val storeNumber = UserDefaultsHelper.getInstance(c).storeNumber()
                    val lastSync = AppSharedPreferences.getInstance(c).lastCriteriaSyncDate(storeNumber)
                    if (lastSync != null) {
                        calendarLocal.time = lastSync
                        // dateAfterLastSync is one day after the last sync. Example: with the last
                        // sync on day D, stepping back to D+1 or later skips the sync, and
                        // stepping back to D or earlier syncs.
                        calendarLocal.add(Calendar.DAY_OF_WEEK, 1)
                        dateAfterLastSync = calendarLocal.time
                    } else {
                        dateAfterLastSync = null
                    }

                    // needToSync is true unless both dates exist and dateNextDay is on or after
                    // dateAfterLastSync. A missing last sync therefore always syncs.
                    val needToSync = !(dateNextDay != null && dateAfterLastSync != null && dateNextDay.compareTo(dateAfterLastSync) >= 0)

                    if (lastSync == null || needToSync) {
                        // Requests a sync for the newly shown day. The callback is posted through
                        // mHandler, rebuilds the list only if the view still exists, then hides
                        // the progress dialog.
                        OfflineDataManager.sync(
                            context = c,
                            requestedSyncDate = dateNextDay,
                            skipLoadSettings = true,
                            callback = { _, _ ->
                                mHandler?.post {
                                    if (view != null) {
                                        preppingThawingScheduleList.clear()
                                        rebuildPreppingThawingList()
                                    }
                                    MainBus.getInstance()?.send(HideProgressDialog())
                                }
                            })
                        // The progress dialog is shown right after the sync request is made, and
                        // the sync callback hides it.
                        MainBus.getInstance()?.send(ShowProgressDialog())
                    }
                    ZYLog.logLine("Click on previous day [previousDay]", "Daily Prepping/Thawing Schedule", "New date: ${requireView().findViewById<TextView>(R.id.date).text}")
                }
            }
            // Opens the weekly view for the displayed day; nothing happens without an activity or
            // a date.
            R.id.weekly -> {
                activity?.let {
                    scheduleDate?.let { scheduleDate ->
                        (it as SubOpsMainActivity).goToWeeklyPreppingThawing(scheduleDate)
                    }
                }
            }
            else -> {
                // Any other registered view, here the root view, hides the keyboard.
                Utilities.hideKeyboardFrom(requireContext(), v)
            }
        }
    }

    /**
     * Colors the date header red for any day other than today. Today uses the tablet or phone
     * header color. It returns null without changing anything when there is no context.
     */
    private fun setupDateColor(textView: TextView, date: Date?) = context?.let {
        val dateSchedule = if (date == null) null else date.formatToMMDDYY()
        val dateNow = Calendar.getInstance(Locale.getDefault().usDefault()).time.formatToMMDDYY()
        val color = when {
            dateSchedule != dateNow -> ContextCompat.getColor(it, android.R.color.holo_red_dark)
            isTablet -> ContextCompat.getColor(it, R.color.prepping_daily_schedule_header_button)
            else -> ContextCompat.getColor(it, R.color.prepping_daily_schedule_header_title)
        }
        textView.setTextColor(color)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
