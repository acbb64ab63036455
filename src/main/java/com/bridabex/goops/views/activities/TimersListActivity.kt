/*
 * Shows the timers for one selected day inside a TimersListFragment and lets the user step back or
 * forward a day, keeping that day in selectedDate, which starts at today's midnight. Each change
 * to selectedDate is followed by fragment.selectDate and updateTimeTitle, so the list and the
 * title agree. Stepping forward only moves the date. Stepping back may first run an offline sync
 * for the store, with a progress dialog shown until the sync callback updates the screen.
 */
package com.bridabex.goops.views.activities

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.bridabex.goops.R
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.formatToEEEEMMMMdd
import com.bridabex.goops.utilities.formatToMMMMdd
import com.bridabex.goops.views.fragments.timers.TimersListFragment
import com.bridabex.goops.views.fragments.timers.TimersParentFragment
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.HideProgressDialog
import com.bridabex.goops.utilities.bus.events.ShowProgressDialog
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.Calendar
import java.util.Calendar.AM_PM
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.DAY_OF_YEAR
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.SECOND
import java.util.Date

class TimersListActivity : OpsBaseActivity() {

    /**
     * The midnight-based day on screen; setToday sets it in onCreate before updateTimeTitle or any
     * click handler reads it.
     */
    private lateinit var selectedDate: Date
    private var storeNumber: String? = null

    /**
     * Created with the activity, so posted runnables run on the looper of the thread that built
     * it; the sync callback relies on this to touch views.
     */
    private var mHandler: Handler?   = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the value is already in place while the base onCreate runs.
        allowPortrait = false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timers_list)
        // May be null; the previous-day handler then finds no last sync date and always syncs.
        storeNumber = StoreManagerGoOps.currentStoreNumber(this)

        val storeNumberTextView = findViewById<TextView>(R.id.toolbar_store_number)
        storeNumberTextView?.let {
            it.text = storeNumber
        }

        setToday()
        updateTimeTitle()

        val fromPhone = !isDeviceTablet

        supportFragmentManager.beginTransaction()
            .replace(com.bridabex.accuops.debug.R.id.container, TimersListFragment.newInstance(fromPhone))
            .commit()

        val textViewCancel  = findViewById<TextView>(R.id.textViewCancel)
        textViewCancel?.let {
            it.setOnClickListener(object: View.OnClickListener {
                override fun onClick(it: View?) {
                    finish()
                }
            })
        }

        val layoutPreviousDay = findViewById<RelativeLayout>(R.id.layoutPreviousDay)
        layoutPreviousDay.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                // Both day buttons act only when the container holds a TimersListFragment; with
                // any other fragment the click does nothing.
                val fragment = supportFragmentManager.findFragmentById(com.bridabex.accuops.debug.R.id.container)

                when (fragment) {
                    is TimersListFragment -> {
                        ZYLog.logLine("Click on previous day [layoutPreviousDay]", TimersParentFragment::class.java.simpleName, "")

                        // The date moves back before the sync decision, so runDate is the new,
                        // earlier day.
                        subtractOneDay()

                        val runDate = selectedDate

                        var lastSyncDate: Date? = null
                        storeNumber?.let {
                            lastSyncDate = AppSharedPreferences.getInstance(this@TimersListActivity).lastCriteriaSyncDate(it)
                        }

                        var lastSyncDateAfter: Date? = null
                        lastSyncDate?.let {
                            lastSyncDateAfter = getTimeAfterOneWeek(it)
                        }

                        // Skips the sync only when the store has a last sync date and the new day
                        // is on or after the date getTimeAfterOneWeek derives from it. Every other
                        // case syncs first, including a missing store number or sync date.
                        if (lastSyncDate != null && lastSyncDateAfter != null && runDate.compareTo(lastSyncDateAfter) >=0 ) {
                            fragment.selectDate(selectedDate)
                            updateTimeTitle()
                        }
                        else {
                            // The list and title update only after the sync reports back; both
                            // callback arguments are ignored, so the update happens whatever the
                            // outcome.
                            OfflineDataManager.sync(this@TimersListActivity, runDate, true) { _, _ ->
                                        mHandler?.post(object: Runnable {
                                            override fun run() {
                                                // Reads selectedDate when the runnable runs, not
                                                // when the sync began, so clicks made during the
                                                // sync change which day ends up shown.
                                                fragment.selectDate(selectedDate)
                                                updateTimeTitle()
                                                MainBus.getInstance()?.send(HideProgressDialog())
                                            }
                                        })
                                    }
                            MainBus.getInstance()?.send(ShowProgressDialog())
                        }
                    }
                    else -> {
                    }
                }
            }
        })

        val layoutNextDay = findViewById<RelativeLayout>(R.id.layoutNextDay)
        layoutNextDay.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {

                val fragment = supportFragmentManager.findFragmentById(com.bridabex.accuops.debug.R.id.container)

                when (fragment) {
                    is TimersListFragment -> {
                        ZYLog.logLine("Click on next day [layoutNextDay]", TimersParentFragment::class.java.simpleName, "")

                        // Next day moves forward with no sync check; for example, today's midnight
                        // becomes tomorrow's and the title gets the tomorrow prefix.
                        val cal = Calendar.getInstance()
                        cal.time = selectedDate
                        cal.add(DAY_OF_YEAR, 1)
                        selectedDate = cal.time

                        fragment.selectDate(selectedDate)
                        updateTimeTitle()
                    }
                    else -> {

                    }
                }
            }
        })
    }

    /**
     * Adding to DAY_OF_YEAR rolls over months and years, so January 1 becomes December 31 of the
     * year before.
     */
    internal fun subtractOneDay() {
        val cal = Calendar.getInstance()
        cal.time = selectedDate
        cal.add(DAY_OF_YEAR, -1)
        selectedDate = cal.time
    }

    internal fun getTimeAfterOneWeek(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(DAY_OF_WEEK, 1)
        return calendar.time
    }

    /**
     * Builds today at local midnight. updateTimeTitle repeats these exact steps, and the two must
     * stay identical for its equality checks to match.
     */
    private fun setToday() {
        val cal = Calendar.getInstance()
        cal.set(HOUR_OF_DAY, 0)
        cal.clear(AM_PM)
        cal.clear(MINUTE)
        cal.clear(SECOND)
        cal.clear(MILLISECOND)
        selectedDate = cal.time
    }

    /**
     * Labels the title by comparing selectedDate with today, yesterday and tomorrow, all built as
     * in setToday. Date equality is exact to the millisecond, so any time of day left in
     * selectedDate falls through to the plain weekday format.
     */
    internal fun updateTimeTitle() {
        val cal = Calendar.getInstance()
        cal.set(HOUR_OF_DAY, 0)
        cal.clear(AM_PM)
        cal.clear(MINUTE)
        cal.clear(SECOND)
        cal.clear(MILLISECOND)
        val today = cal.time

        cal.add(DAY_OF_YEAR, -1)
        val yesterday = cal.time

        // Adding 2 lands on tomorrow because the calendar was already moved back one day to get
        // yesterday.
        cal.add(DAY_OF_YEAR, 2)
        val tomorrow = cal.time

        val tv = findViewById<TextView>(R.id.tvTitle)
        // Example: a selectedDate two days before today matches none of the three dates, so the
        // else branch formats it with the weekday and no prefix.
        tv.text = when (selectedDate) {
            today -> {
                val todayPrefix = getString(R.string.today)
                selectedDate.formatToMMMMdd(todayPrefix)
            }
            yesterday -> {
                val yesterdayPrefix = getString(R.string.yesterday)
                selectedDate.formatToMMMMdd(yesterdayPrefix)
            }
            tomorrow -> {
                val tomorrowPrefix = getString(R.string.tomorrow)
                selectedDate.formatToMMMMdd(tomorrowPrefix)
            }
            else -> {
                selectedDate.formatToEEEEMMMMdd()
            }
        }
    }
}
