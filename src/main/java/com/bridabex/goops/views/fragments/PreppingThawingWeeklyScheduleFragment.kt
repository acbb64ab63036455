/*
 * Shows one week of prepping/thawing schedule items in a RecyclerView with sticky headers. Users
 * can step a week back or forward, open the daily view, start an item, or open the
 * unscheduled-item dialog. onViewCreated picks the anchor date, either the argument or the current
 * time. setUpRecyclerList then loads that week's items synchronously and subscribes to two count
 * streams, and each emission adds to the shared count list and rebuilds the adapter through
 * setClosetToNowDate and setUpRecyclerView. Week clicks shift scheduleDate and the shared calendar
 * by seven days before reloading, and starting an item may write a new schedule row before handing
 * off to the main activity.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration

import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.R
import com.bridabex.goops.adapters.PreppingThawingScheduleWeeklyAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.entity.PreppingThawingScheduleCount
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.formatForLocalPreppingSchedule
import com.bridabex.goops.utilities.formatMMDDYYWithDots
import com.bridabex.goops.utilities.formatToMMDDYY
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.PreppingThawingViewModel
import com.bridabex.goops.viewmodel.factories.PreppingThawingViewModelFactory
import com.bridabex.goops.views.activities.SubOpsMainActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The host must implement MvvmFragment.MvvmFragmentListener, which onAttach checks. The navigation
 * paths also cast the activity to SubOpsMainActivity.
 */
class PreppingThawingWeeklyScheduleFragment : LoadingFragment(), View.OnClickListener {

    /**
     * Null until the first setUpRecyclerView call. Every rebuild replaces it with a new instance,
     * so later refreshes only reach the latest adapter.
     */
    private var preppingThawingScheduleWeeklyAdapter: PreppingThawingScheduleWeeklyAdapter? = null
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener
    /**
     * Anchor date of the displayed week. Week clicks move it by exactly seven days, and the
     * "today" checks compare its MM/DD/YY form with today's.
     */
    private var scheduleDate: Date? = null
    /**
     * setUpRecyclerList replaces this list with the manager's result, while week clicks clear and
     * refill it in place. Positions from the adapter callback index into it.
     */
    private var preppingThawingScheduleList: ArrayList<PreppingThawingScheduleModel> = ArrayList()
    /**
     * Second element of getPrepping's result, converted to Int. It is used for the adapter
     * highlight and for the initial scroll.
     */
    private var closetToNowPosition: Int = 0
    lateinit var preppingThawingScheduleDao: PreppingThawingScheduleDao
    private var preppingThawingViewModel: PreppingThawingViewModel? = null
    /**
     * Both count streams add to this list, and it is cleared only at the start of
     * setUpRecyclerList. After both streams succeed it holds their results in arrival order.
     */
    private var preppingThawingScheduleCount: ArrayList<PreppingThawingScheduleCount> =
        ArrayList<PreppingThawingScheduleCount>()
    /**
     * Created with the construction time and mutated by the week clicks. The same object is also
     * given to the adapter as currentWeekCalendar and to goToPreppingFragment.
     */
    private var calendar: Calendar = Calendar.getInstance()
    private lateinit var preppingRevisionDao: PreppingRevisionDao

    /**
     * The toolbar is reapplied on every resume. This relies on parentListener having been set in
     * onAttach.
     */
    override fun onResume() {
        super.onResume()
        parentListener.showRightToolbarButton()
        parentListener.renameToolbar(resources.getString(R.string.prepping_printing_labels))
        parentListener.showToolbarHomeButton()
        parentListener.renameRightToolbarButton(resources.getString(R.string.unscheduled))
        parentListener.changeToolbarRightButtonAction(10)
        parentListener.hideToolbarHomeButton()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host without the listener fails here, at attach time, with a message naming the
        // activity, rather than at the first toolbar call.
        try {
            parentListener = activity as MvvmFragment.MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MvvmFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both DAOs are lateinit. If context were null here they would stay unset, and the start
        // callback's preppingRevisionDao access would throw.
        context?.let {
            preppingRevisionDao = AppDatabase.getAppDatabase(it).preppingRevisionDao()
            preppingThawingScheduleDao = AppDatabase.getAppDatabase(it).preppingThawingScheduleDao()
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflateLoading(
            layoutInflater,
            R.layout.fragment_prepping_thawing_weekly_schedule, R.color.white
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentListener.onShowToolbar()
        // All three views send their clicks to onClick, which dispatches by view id.
        requireView().findViewById<LinearLayout>(R.id.previousWeek).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.nextWeek).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.daily).setOnClickListener(this)
        val viewModelFactory =
            PreppingThawingViewModelFactory(SubWayApplication.injectPreppingThawingRespoitory())
        // The ViewModel is scoped to this fragment, and the factory supplies the repository it
        // reads counts from.
        preppingThawingViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(
                PreppingThawingViewModel::class.java
            )
        // Without the argument, for example when the fragment is created without newInstance, the
        // week is anchored to the calendar's construction time.
        scheduleDate = arguments?.getSerializable("ARGUMENT_DATE")
                as Date?
        if (scheduleDate == null) {
            scheduleDate = calendar.time
        }
        setUpRecyclerList()
    }


    /**
     * Loads the week's items, then requests scheduled and unscheduled counts keyed by each item's
     * uniqueId. The adapter is built only when a count result arrives, so nothing is shown before
     * that.
     */
    private fun setUpRecyclerList() {
        if (context != null && scheduleDate != null) {
            // Only the counts are fetched asynchronously. The item list is produced on the calling
            // thread, which is the main thread here.
            val result = PreppingThawingManager.getPrepping(
                context!!,
                scheduleDate!!
            )
            preppingThawingScheduleList = result.first
            closetToNowPosition = result.second.toInt()
            preppingThawingScheduleCount.clear()
            // Keys keep the item order. For example, three items give three keys in the same
            // order, and an empty week still sends an empty key list.
            val scheduleKeys = ArrayList<String>()
            for (p in preppingThawingScheduleList) {
                scheduleKeys.add(p.uniqueId)
            }
            // Every successful emission appends to the counts and rebuilds the whole adapter, so a
            // week where both streams succeed is rebuilt twice. An error here neither changes the
            // list nor rebuilds.
            subscribe(
                preppingThawingViewModel?.getPreppingThawingCount(
                    scheduleKeys,
                    StoreManagerGoOps.currentStoreNumber(context!!) ?: ""
                )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                    {
                        preppingThawingScheduleCount.addAll(it!!)
                        setClosetToNowDate(true)
                    },
                    {
                        // errors are ignored
                    })
            )
            // Unlike the scheduled-count stream, this subscription builds the list on an error
            // too, using the counts received so far.
            subscribe(
                preppingThawingViewModel?.getUnscheduledPreppingThawingCount(
                    scheduleKeys,
                    StoreManagerGoOps.currentStoreNumber(context!!) ?: ""
                )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                    preppingThawingScheduleCount.addAll(it!!)
                    setClosetToNowDate(true)
                }, {
                    setClosetToNowDate(true)
                })
            )
        }
    }

    /**
     * Builds a fresh adapter from the current list, position and counts, and attaches it to the
     * RecyclerView. This is the only place removeLoading is called, so the loading view stays
     * until the first rebuild.
     */
    private fun setUpRecyclerView() {
        if (context != null) {
            ZYLog.logLine(
                "Populating Prepping/Thawing schedule...",
                "Daily Prepping/Thawing schedule", ""
            )
            // A separate Calendar set to scheduleDate, so the adapter's week calendar is not the
            // field the week clicks mutate.
            val currentWeek = Calendar.getInstance()
            currentWeek.time = scheduleDate!!

            // The fourth argument is true only when scheduleDate and today format to the same
            // MM/DD/YY. Time of day is ignored, so a Monday-morning anchor still matches Monday
            // evening.
            preppingThawingScheduleWeeklyAdapter =
                PreppingThawingScheduleWeeklyAdapter(
                    context!!,
                    preppingThawingScheduleList, closetToNowPosition,
                    scheduleDate?.formatToMMDDYY() ==
                        Calendar.getInstance(Locale.getDefault().usDefault()).time.formatToMMDDYY(),
                    preppingThawingScheduleCount,
                    currentWeek
                )
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val sectionItemDecoration =
                StickyHeaderDecoration(
                    preppingThawingScheduleWeeklyAdapter
                )
            requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                preppingThawingScheduleWeeklyAdapter
            // Every rebuild replaces any earlier StickyHeaderDecoration on the same RecyclerView
            // with a new one at index 0.
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            // The loop walks downward so that removing an entry does not shift indices not yet
            // checked. For example, sticky decorations at indices 2 and 0 are both removed.
            for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
                if (recyclerView.getItemDecorationAt(i) is StickyHeaderDecoration) {
                    recyclerView.removeItemDecorationAt(i)
                }
            }
            recyclerView.addItemDecoration(sectionItemDecoration, 0)
            // Runs when a row's start action is tapped. It records a schedule row for scheduled
            // items and then opens the prepping screen.
            preppingThawingScheduleWeeklyAdapter?.setStartPreppingThawingInterface(object :
                PreppingThawingScheduleWeeklyAdapter.StartPreppingThawingInterface {
                override fun onStart(
                    position: Int,
                    preppingThawingScheduleModel: PreppingThawingScheduleModel,
                    preppingScheduleStatus: PreppingScheduleStatus
                ) {
                    ZYLog.logLine(
                        "Click on " + preppingThawingScheduleModel.type,
                        "Weekly Prepping Schedule", "[ID = " + preppingThawingScheduleModel.id + "]"
                    )

                    val preppingThawingScheduleForDb = PreppingThawingSchedule()
                    preppingThawingScheduleForDb.createdDateLong = Date().time
                    if (scheduleDate != null) {
                        // The item's date string is read as a day number and mapped to a date in
                        // scheduleDate's week. When the item has no date, day stays unset.
                        preppingThawingScheduleList[position].date?.toInt()?.let {
                            preppingThawingScheduleForDb.day = (PreppingThawingManager.getDateFromDayNumber(
                                it, scheduleDate!!
                            ).formatMMDDYYWithDots())
                        }
                    }
                    // The key ties the stored row to the item, using the same uniqueId that serves
                    // as a count key.
                    preppingThawingScheduleForDb.key = preppingThawingScheduleList[position].uniqueId
                    preppingThawingScheduleForDb.scheduledStartDate =
                        (Date().formatForLocalPreppingSchedule())
                    preppingThawingScheduleForDb.startTimeLong = 0L
                    preppingThawingScheduleForDb.endTimeLong = null
                    preppingThawingScheduleForDb.updatedDateLong = Date().time
                    preppingThawingScheduleForDb.syncStatus =
                        context?.let { Utilities.getSyncStatus(it, 0) }
                    preppingThawingScheduleForDb.storeNumber =
                        StoreManagerGoOps.currentStoreNumber(context!!) ?: ""
                    AppDatabase.getAppDatabase(context!!).agendaDao()
                    // The revision is looked up synchronously inside the click. If no revision
                    // matches, revisionKey stays null.
                    preppingThawingScheduleForDb.revisionKey =
                        preppingRevisionDao.getPreppingRevision(
                            StoreManagerGoOps.currentStoreNumber(context!!) ?: "",
                            preppingThawingScheduleList[position].revisionKey ?: ""
                        )?.key

                    // Only items whose unscheduled field is null get a new row. The insert runs in
                    // the background, and navigation does not wait for it.
                    if (preppingThawingScheduleModel.unscheduled == null) {
                        Utilities.doInBackground {
                            preppingThawingScheduleDao.insertPreppingThawingSchedule(
                                preppingThawingScheduleForDb
                            )
                        }
                    }
                    ZYLog.logLine(
                        "Starting prepping/thawing...",
                        "Daily Prepping Schedule", ""
                    )
                    // The calendar passed on is the shared field. It holds the last navigated
                    // week, or the construction time if the user has not navigated.
                    if (preppingThawingScheduleModel.activity == Parameters.PREPPING_TYPE) {
                        (activity as SubOpsMainActivity).goToPreppingFragment(
                            "Prepping", preppingThawingScheduleList[position],
                            preppingScheduleStatus, calendar
                        )
                    } else {
                        (activity as SubOpsMainActivity).goToPreppingFragment(
                            "Prepping", preppingThawingScheduleList[position],
                            preppingScheduleStatus, calendar
                        )
                    }
                }
            })
            // The scroll leaves one row above the closest-to-now item. For example, position 5
            // scrolls to 4, while position 0 stays at 0.
            if (closetToNowPosition > 0) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(
                    closetToNowPosition - 1
                )
            } else {
                requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(
                    closetToNowPosition
                )
            }
            removeLoading()
        }
    }

    /**
     * true with a context performs a full rebuild. false, or true with no context, only updates
     * the existing adapter's highlight, and does nothing before the first adapter exists.
     */
    private fun setClosetToNowDate(shouldInitialize: Boolean) {
        if (shouldInitialize && context != null) {
            setUpRecyclerView()
        } else if (preppingThawingScheduleWeeklyAdapter != null) {
            preppingThawingScheduleWeeklyAdapter!!.setClosestToNow(closetToNowPosition, shouldInitialize)
            preppingThawingScheduleWeeklyAdapter?.notifyDataSetChanged()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.previousWeek -> {
                if (context != null) {
                    // Requires onViewCreated to have set scheduleDate, because the cast throws on
                    // null.
                    calendar.time = scheduleDate as Date
                    // Subtracting one WEEK_OF_YEAR moves the date back exactly seven days and
                    // keeps the time of day.
                    calendar.add(Calendar.WEEK_OF_YEAR, -1)
                    scheduleDate = calendar.time
                    preppingThawingScheduleList.clear()
                    // The adapter receives the shared calendar object, which now points at the new
                    // week.
                    preppingThawingScheduleWeeklyAdapter?.currentWeekCalendar = calendar
                    if (scheduleDate != null) {
                        val result = PreppingThawingManager.getPrepping(
                            context!!,
                            scheduleDate!!
                        )
                        preppingThawingScheduleList.addAll(
                            result.first
                        )
                        closetToNowPosition = result.second.toInt()
                        // The adapter is rebuilt at once only when the new week's date equals
                        // today. Otherwise only the highlighted position is refreshed; the counts
                        // are then reloaded for the new week.
                        setClosetToNowDate(
                            ((scheduleDate as Date).formatToMMDDYY() ==
                                Calendar.getInstance(
                                    Locale.getDefault().usDefault()
                                ).time.formatToMMDDYY())
                        )
                        preppingThawingScheduleWeeklyAdapter?.notifyDataSetChanged()
                        // The week's items are fetched again and the counts are requested for the
                        // new keys. The full rebuild happens when those counts arrive.
                        setUpRecyclerList()
                    }
                    ZYLog.logLine("Click on previous week [previousWeek]", "Weekly Prepping/Thawing Schedule", "")
                }
            }
            // Mirrors previousWeek with plus seven days. For example, going back one week and then
            // forward one returns to the starting date, and the today check passes again if that
            // date was today.
            R.id.nextWeek -> {
                if (context != null) {
                    calendar.time = scheduleDate as Date
                    calendar.add(Calendar.WEEK_OF_YEAR, 1)
                    scheduleDate = calendar.time
                    preppingThawingScheduleList.clear()
                    preppingThawingScheduleWeeklyAdapter?.currentWeekCalendar = calendar
                    if (scheduleDate != null) {
                        val result = PreppingThawingManager.getPrepping(
                            context!!,
                            scheduleDate!!
                        )
                        preppingThawingScheduleList.addAll(
                            result.first
                        )
                        closetToNowPosition = result.second.toInt()
                        setClosetToNowDate(
                            ((scheduleDate as Date).formatToMMDDYY() ==
                                Calendar.getInstance(
                                    Locale.getDefault().usDefault()
                                ).time.formatToMMDDYY())
                        )
                        preppingThawingScheduleWeeklyAdapter?.notifyDataSetChanged()
                        setUpRecyclerList()
                    }
                    ZYLog.logLine(
                        "Click on next week [nextWeek]",
                        "Weekly Prepping/Thawing Schedule", ""
                    )
                }
            }
            // Opens the daily view for the current anchor date.
            R.id.daily -> {
                if (scheduleDate != null) {
                    (activity as SubOpsMainActivity).goToDailyPreppingThawing(scheduleDate!!)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the date under the key that onViewCreated reads. Any time of day within the date
         * is kept.
         */
        fun newInstance(myDate: Date): PreppingThawingWeeklyScheduleFragment {
            val f = PreppingThawingWeeklyScheduleFragment()
            val b = Bundle()
            b.putSerializable("ARGUMENT_DATE", myDate)
            f.arguments = b
            return f
        }
    }

    /**
     * Opens the add/edit prepping dialog as a child of this fragment.
     */
    fun startAddPreppingThawingUnscheduled() {
        ZYLog.logLine("Showing add/edit prepping dialog...", "Prepping Weekly Schedule", "")
        val addEditPreppingSettingFragment =
            AddEditPreppingSettingFragment()
        addEditPreppingSettingFragment.show(childFragmentManager, "")
    }
}
