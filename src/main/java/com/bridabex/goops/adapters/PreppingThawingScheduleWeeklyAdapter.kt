/*
 * Fills a RecyclerView with one row per prepping or thawing schedule in a displayed week, under
 * one sticky column header. On each bind, the row's model is matched to its entry in
 * preppingThawingScheduleCount by comparing scheduleKey with uniqueId. That count gives the
 * "done/total" quantity and, with the schedule's day, a status. Day numbers become dates through
 * PreppingThawingManager, relative to currentWeekCalendar. Tapping the status hands the row to the
 * listener from setStartPreppingThawingInterface, and setClosestToNow moves the highlighted row.
 */
package com.bridabex.goops.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter

import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.entity.PreppingThawingScheduleCount
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.TimeDateUtils
import com.bridabex.goops.utilities.formatToMMDDYY
import com.bridabex.goops.utilities.usDefault

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * closestToNow is a list position and isThisWeek decides whether it is highlighted at all.
 * preppingThawingScheduleCount holds per-schedule progress keyed by scheduleKey, and
 * currentWeekCalendar anchors every day number in preppingThawingList.
 */
class PreppingThawingScheduleWeeklyAdapter(private val context: Context, private val preppingThawingList: ArrayList<PreppingThawingScheduleModel>, private var closestToNow: Int, private var isThisWeek: Boolean, private var preppingThawingScheduleCount: ArrayList<PreppingThawingScheduleCount>, var currentWeekCalendar: Calendar): RecyclerView.Adapter<PreppingThawingScheduleWeeklyAdapter.ViewHolder>(), StickyHeaderAdapter<PreppingThawingScheduleWeeklyAdapter.HeaderHolder> {
    private var todaysDate = Date().formatToMMDDYY()
    /**
     * Stays null until setStartPreppingThawingInterface is called, and while it is null, taps on
     * the status column do nothing because of the safe call in onBindViewHolder.
     */
    private var startPreppingThawingInterface: StartPreppingThawingInterface? = null

    /**
     * The status passed to onStart is the one worked out when the row was last bound, not one
     * recomputed at tap time.
     */
    interface StartPreppingThawingInterface {
        fun onStart(position: Int, preppingThawingScheduleModel: PreppingThawingScheduleModel, preppingScheduleStatus: PreppingScheduleStatus)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setStartPreppingThawingInterface(startPreppingThawingInterface: StartPreppingThawingInterface) {
        this.startPreppingThawingInterface = startPreppingThawingInterface
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.row_prepping_thawing_weekly, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Typeface, text, icon and colours are all set on every bind because RecyclerView reuses
        // row views, which would otherwise keep values from the row they last showed.
        holder.itemView.findViewById<TextView>(R.id.type).setTypeface(null, Typeface.NORMAL)
        holder.itemView.findViewById<TextView>(R.id.time).setTypeface(null, Typeface.NORMAL)
        holder.itemView.findViewById<TextView>(R.id.date).setTypeface(null, Typeface.NORMAL)
        holder.itemView.findViewById<TextView>(R.id.activity).setTypeface(null, Typeface.NORMAL)
        holder.itemView.findViewById<TextView>(R.id.quantity).setTypeface(null, Typeface.NORMAL)
        holder.itemView.findViewById<TextView>(R.id.status).setTypeface(null, Typeface.NORMAL)
        holder.itemView.findViewById<TextView>(R.id.type).text = preppingThawingList[position].type
        holder.itemView.findViewById<TextView>(R.id.activity).text = preppingThawingList[position].activity
        holder.itemView.findViewById<TextView>(R.id.status).text = preppingThawingList[position].status
        holder.itemView.findViewById<TextView>(R.id.time).text = preppingThawingList[position].time
        // The date field holds a day number, so it is resolved against the week shown before it is
        // compared with today's MM/DD/YY string. todaysDate is captured once when the adapter is built and is not refreshed
        // if the screen stays open past midnight.
        val isToday = preppingThawingList[position].date?.toIntOrNull()?.let { PreppingThawingManager.getDateFromDayNumber(it, currentWeekCalendar.time).formatToMMDDYY() } == todaysDate
        // When showDate is false the date cell is blanked, so a row shows no date even though its
        // model has one.
        if (preppingThawingList[position].showDate) {
            if (isToday) {
                holder.itemView.findViewById<TextView>(R.id.date).text = context.getString(R.string.today_caps)
            } else {
                // Reached only when the date differs from today; the day number is resolved
                // against the shown week and printed as MM/DD/YY.
                holder.itemView.findViewById<TextView>(R.id.date).text = PreppingThawingManager.getDateFromDayNumber(preppingThawingList[position].date?.toInt() ?: 0, currentWeekCalendar.time).formatToMMDDYY()
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.date).text = ""
        }
        // Prints the completed count over the planned quantity, so a count of 2 against quantity
        // "5" reads "2/5", and a schedule with no count entry reads "0/5".
        holder.itemView.findViewById<TextView>(R.id.quantity).text = getScheduleCount(preppingThawingList[position].uniqueId).toString() + "/" + preppingThawingList[position].quantity
        // Only an activity equal to Parameters.PREPPING_TYPE gets the green icon; any other value,
        // including null or empty, gets the blue one.
        if (!TextUtils.isEmpty(preppingThawingList[position].activity) && preppingThawingList[position].activity == Parameters.PREPPING_TYPE) {
            holder.itemView.findViewById<ImageView>(R.id.activityImage).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.prepping_green))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.activityImage).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.prepping_blue))
        }
        holder.itemView.findViewById<ImageView>(R.id.activityImage).visibility = View.VISIBLE
        // Orange applies to every status, since no branch below changes the colour.
        holder.itemView.findViewById<TextView>(R.id.status).setTextColor(ContextCompat.getColor(context, R.color.orange))
        // getScheduleStatus returns only the five values tested below, so the raw status text set
        // earlier is always replaced by one of these labels.
        val preppingScheduleStatus = getScheduleStatus(preppingThawingList[position])
        if (preppingScheduleStatus == PreppingScheduleStatus.START) {
            holder.itemView.findViewById<TextView>(R.id.status).text = context.getString(R.string.prepping_status_start)
        } else if (preppingScheduleStatus == PreppingScheduleStatus.COMPLETED) {
            holder.itemView.findViewById<TextView>(R.id.status).text = context.getString(R.string.prepping_status_completed)
        } else if (preppingScheduleStatus == PreppingScheduleStatus.INCOMPLETE) {
            holder.itemView.findViewById<TextView>(R.id.status).text = context.getString(R.string.prepping_status_incomplete)
        } else if (preppingScheduleStatus == PreppingScheduleStatus.IN_PROGRESS) {
            holder.itemView.findViewById<TextView>(R.id.status).text = context.getString(R.string.prepping_status_in_progress)
        } else if (preppingScheduleStatus == PreppingScheduleStatus.SKIPPED) {
            holder.itemView.findViewById<TextView>(R.id.status).text = context.getString(R.string.prepping_status_skipped)
        }
        // The listener captures this bind's position and status, which are what onStart receives
        // when the cell is tapped.
        holder.itemView.findViewById<TextView>(R.id.status).setOnClickListener {
            startPreppingThawingInterface?.onStart(position, preppingThawingList[position], preppingScheduleStatus)
        }
        // The highlight needs both conditions, so when isThisWeek is false no row is marked, even
        // the one at closestToNow.
        val borderColor: Int = if ((position == closestToNow) && isThisWeek) {
            R.color.bread_forecasting_green
        } else {
            R.color.light_grey
        }
        val backgroundColor: Int = if ((position == closestToNow) && isThisWeek) {
            R.color.prepping_schedule_current_session_marker
        } else {
            R.color.white
        }
        holder.itemView.findViewById<TextView>(R.id.type).setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        holder.itemView.findViewById<TextView>(R.id.time).setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        holder.itemView.findViewById<TextView>(R.id.date).setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        holder.itemView.findViewById<TextView>(R.id.activity).setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        holder.itemView.findViewById<RelativeLayout>(R.id.quantityLinear).setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        holder.itemView.findViewById<TextView>(R.id.quantity).setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        holder.itemView.findViewById<TextView>(R.id.status).setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        holder.itemView.findViewById<View>(R.id.topSeparator).setBackgroundColor(ContextCompat.getColor(context, borderColor))
        holder.itemView.findViewById<View>(R.id.bottomSeparator).setBackgroundColor(ContextCompat.getColor(context, borderColor))
    }

    override fun getItemCount(): Int {
        return preppingThawingList.size
    }

    /**
     * Only stores the new position and flag without notifying the adapter, so the highlight moves
     * once the affected rows are bound again.
     */
    fun setClosestToNow(closestPosition: Int, isToday: Boolean) {
        closestToNow = closestPosition
        isThisWeek = isToday
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderHolder {
        // Uses the same row layout as the items, so the header has the same cells as each row;
        // onBindHeaderViewHolder fills them with column titles instead of values.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_prepping_thawing_weekly, parent, false)
        return HeaderHolder(view)
    }

    /**
     * Styles the header with bold titles on a lighter grey background and hides the activity icon
     * with GONE, so it takes no space.
     */
    override fun onBindHeaderViewHolder(holder: HeaderHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.type).text = context.getString(R.string.description)
        holder.itemView.findViewById<TextView>(R.id.date).text = context.getString(R.string.date)
        holder.itemView.findViewById<TextView>(R.id.time).text = context.getString(R.string.time)
        holder.itemView.findViewById<TextView>(R.id.activity).text = context.getString(R.string.activity)
        holder.itemView.findViewById<TextView>(R.id.quantity).text = context.getString(R.string.quantity)
        holder.itemView.findViewById<TextView>(R.id.status).text = context.getString(R.string.status_action)
        holder.itemView.findViewById<TextView>(R.id.type).setBackgroundColor(ContextCompat.getColor(context, R.color.lighter_grey))
        holder.itemView.findViewById<TextView>(R.id.time).setBackgroundColor(ContextCompat.getColor(context, R.color.lighter_grey))
        holder.itemView.findViewById<TextView>(R.id.date).setBackgroundColor(ContextCompat.getColor(context, R.color.lighter_grey))
        holder.itemView.findViewById<TextView>(R.id.activity).setBackgroundColor(ContextCompat.getColor(context, R.color.lighter_grey))
        holder.itemView.findViewById<RelativeLayout>(R.id.quantityLinear).setBackgroundColor(ContextCompat.getColor(context, R.color.lighter_grey))
        holder.itemView.findViewById<TextView>(R.id.quantity).setBackgroundColor(ContextCompat.getColor(context, R.color.lighter_grey))
        holder.itemView.findViewById<TextView>(R.id.status).setBackgroundColor(ContextCompat.getColor(context, R.color.lighter_grey))
        holder.itemView.findViewById<TextView>(R.id.type).setTypeface(null, Typeface.BOLD)
        holder.itemView.findViewById<TextView>(R.id.time).setTypeface(null, Typeface.BOLD)
        holder.itemView.findViewById<TextView>(R.id.date).setTypeface(null, Typeface.BOLD)
        holder.itemView.findViewById<TextView>(R.id.activity).setTypeface(null, Typeface.BOLD)
        holder.itemView.findViewById<TextView>(R.id.quantity).setTypeface(null, Typeface.BOLD)
        holder.itemView.findViewById<TextView>(R.id.status).setTypeface(null, Typeface.BOLD)
        holder.itemView.findViewById<ImageView>(R.id.activityImage).visibility = View.GONE
    }

    /**
     * Every position returns the same header id, so the sticky header decoration shows one shared
     * header for the whole list instead of grouping rows.
     */
    override fun getHeaderId(position: Int): Long {
        return 0
    }

    /**
     * Scans the count list in order and returns the first entry whose scheduleKey equals uniqueId,
     * or 0 when none does. Because == is null-aware in Kotlin, a null uniqueId matches an entry
     * whose scheduleKey is also null.
     */
    private fun getScheduleCount(uniqueId: String?): Int {
        for (preppingThawingScheduleCount in preppingThawingScheduleCount) {
            if (preppingThawingScheduleCount.scheduleKey == uniqueId) {
                return preppingThawingScheduleCount.count
            }
        }
        return 0
    }

    // Started schedules are completed, incomplete or in progress; unstarted ones are skipped once their day has passed
    private fun getScheduleStatus(preppingThawingScheduleModel: PreppingThawingScheduleModel): PreppingScheduleStatus {

        if (currentWeekCalendar == null) {
            currentWeekCalendar = Calendar.getInstance(Locale.getDefault().usDefault())
        }

        // Only the first matching count entry decides the status; any later duplicates for the
        // same key are never read.
        for (preppingThawingScheduleCount in preppingThawingScheduleCount) {
            if (preppingThawingScheduleCount.scheduleKey == preppingThawingScheduleModel.uniqueId) {
                // COMPLETED needs an exact match: quantity "4" with count 4 is completed, while
                // count 5 fails the equality and falls through to the date check. With count 3 on
                // a day before today's midnight the result is INCOMPLETE, and on today or a later
                // day it is IN_PROGRESS.
                return if (preppingThawingScheduleModel.quantity != null && Integer.parseInt(preppingThawingScheduleModel.quantity) == preppingThawingScheduleCount.count) {
                    PreppingScheduleStatus.COMPLETED
                } else if (preppingThawingScheduleModel.date != null && currentWeekCalendar != null && currentWeekCalendar!!.time != null && PreppingThawingManager.getDateFromDayNumber(Integer.parseInt(preppingThawingScheduleModel.date), currentWeekCalendar!!.time).time < TimeDateUtils.todayMidnight) {
                    PreppingScheduleStatus.INCOMPLETE
                } else {
                    PreppingScheduleStatus.IN_PROGRESS
                }
            }
        }
        // Reached only when no count entry matches. A day before today's midnight gives SKIPPED,
        // and today, a later day or a null date gives START. For example, day 2 of a past week is
        // skipped, while the same day in a future week is still startable.
        return if (preppingThawingScheduleModel.date != null && currentWeekCalendar != null && currentWeekCalendar!!.time != null && PreppingThawingManager.getDateFromDayNumber(Integer.parseInt(preppingThawingScheduleModel.date), currentWeekCalendar!!.time).time < TimeDateUtils.todayMidnight) {
            PreppingScheduleStatus.SKIPPED
        } else {
            PreppingScheduleStatus.START
        }
    }
}
