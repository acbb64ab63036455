/*
 * Shows prepping and thawing schedule rows with a time, activity and product count, and works out
 * a status for each row each time it is bound. The status comes from the matching count entry, the
 * schedule map's start time, the week calendar and a timer threshold in hours that is read once at
 * construction. Each row click sends the position, the model and the status worked out at bind
 * time to the registered interface. The interface must be set before clicks are reported.
 * currentWeekCalendar may be set by the caller beforehand, or it is filled in on first use.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.goops.R
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.entity.PreppingThawingScheduleCount
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.TimeDateUtils
import com.bridabex.goops.utilities.usDefault

import java.util.Calendar
import java.util.Locale

class PreppingThawingScheduleAdapter(private val context: Context, private val preppingThawingList: ArrayList<PreppingThawingScheduleModel>, private var preppingThawingScheduleCount: ArrayList<PreppingThawingScheduleCount>, private var preppingThawingScheduleMap: Map<String, PreppingThawingSchedule>) : RecyclerView.Adapter<PreppingThawingScheduleAdapter.ViewHolder>() {
    /**
     * Gives the week whose dates are set against each model's date; when null, the first status
     * check sets it to now.
     */
    var currentWeekCalendar: Calendar? = null
    /**
     * Hours a started schedule may run before it counts as incomplete; null when the stored
     * default is not an Int, which turns off the elapsed-time check.
     */
    private var threshold: Int? = null
    private var preppingThawingScheduleInterface: PreppingThawingScheduleInterface? = null

    init {
        threshold = UserDefaultManager.getSyncUserDefault("USER_DEFAULTS_PREPPING_TIMER") as? Int
    }

    fun setPreppingThawingScheduleInterface(preppingThawingScheduleInterface: PreppingThawingScheduleInterface) {
        this.preppingThawingScheduleInterface = preppingThawingScheduleInterface
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * Hides the divider only under the last row.
         */
        holder.itemView.findViewById<View>(R.id.separator).visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE

        /**
         * Resets the style on every bind so the view starts from normal text before the bold span
         * is applied.
         */
        holder.itemView.findViewById<TextView>(R.id.time).setTypeface(null, Typeface.NORMAL)
        holder.itemView.findViewById<TextView>(R.id.activity).setTypeface(null, Typeface.NORMAL)
        holder.itemView.findViewById<TextView>(R.id.quantity).setTypeface(null, Typeface.NORMAL)

        holder.itemView.findViewById<TextView>(R.id.activity).text = preppingThawingList[position].type

        /**
         * A time such as "10:30 AM" becomes "10:30am", with only "10:30" in bold; a null time
         * gives empty text and a zero-length span.
         */
        val timeSplit = preppingThawingList[position].time?.split(" ")
        val timeBuilder = StringBuilder()
        timeBuilder.append(timeSplit?.get(0) ?: "")
        timeBuilder.append(timeSplit?.getOrNull(1)?.lowercase(Locale.getDefault()) ?: "")
        val spannableString = SpannableStringBuilder(timeBuilder.toString())
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            timeSplit?.get(0)?.length ?: 0,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.itemView.findViewById<TextView>(R.id.time).text = spannableString

        /**
         * Uses the quantity string when it is non-empty, otherwise the count of productNames (0
         * when null); e.g. null quantity and three names shows "3".
         */
        val productCount = if (!preppingThawingList[position].quantity.isNullOrEmpty()) preppingThawingList[position].quantity else (preppingThawingList[position].productNames?.size ?: 0).toString()
        val productString = context.getString(R.string.products_) + " $productCount"

        holder.itemView.findViewById<TextView>(R.id.quantity).text = productString

        val prepObj = preppingThawingList[position]
        /**
         * The status is worked out here and captured by the click listener, so a click reports the
         * status as of the last bind.
         */
        val scheduleStatus = getScheduleStatus(prepObj)

        holder.itemView.findViewById<RelativeLayout>(R.id.parentRootView).setOnClickListener {
            preppingThawingScheduleInterface?.onScheduleClicked(position, preppingThawingList[position], scheduleStatus)
        }
    }

    /**
     * Checks run in order: with a matching count entry, COMPLETED, then INCOMPLETE for a past date
     * or an overrun timer, else IN_PROGRESS; without one, SKIPPED for a past date, INCOMPLETE for
     * an overrun timer, else START. The date checks run only when the model has a date.
     */
    private fun getScheduleStatus(preppingThawingScheduleModel: PreppingThawingScheduleModel): PreppingScheduleStatus {
        if (currentWeekCalendar == null) {
            currentWeekCalendar = Calendar.getInstance(Locale.getDefault().usDefault())
        }
        preppingThawingScheduleCount.forEach {
            if (it.scheduleKey == preppingThawingScheduleModel.uniqueId) {
                // check if count is equal to productNames size then completed
                if (preppingThawingScheduleModel.productNames != null && (preppingThawingScheduleModel.productNames?.size == it.count)) {
                    return PreppingScheduleStatus.COMPLETED
                }

                if (preppingThawingScheduleModel.date != null && currentWeekCalendar?.time != null) {
                    val date = PreppingThawingManager.getDateFromPrepObj(preppingThawingScheduleModel, currentWeekCalendar?.time!!)
                    // Dates before today's midnight count as a past day.
                    if (date.time < TimeDateUtils.todayMidnight) {
                        // started but not finished before today, so it is incomplete
                        return PreppingScheduleStatus.INCOMPLETE
                    }

                    var scheduleStartTime: Long? = null
                    scheduleStartTime = preppingThawingScheduleMap[preppingThawingScheduleModel.uniqueId]?.startTimeLong
                    // Falls back to the count entry's createdDate when the map has no start time
                    // or holds 0.
                    if (scheduleStartTime == null || scheduleStartTime == 0L) {
                        scheduleStartTime = it.createdDate
                    }
                    if (isIncomplete(scheduleStartTime)) {
                        return PreppingScheduleStatus.INCOMPLETE
                    }
                }
                return PreppingScheduleStatus.IN_PROGRESS
            }
        }
        if (preppingThawingScheduleModel.date != null && currentWeekCalendar?.time != null) {
            val date = PreppingThawingManager.getDateFromPrepObj(preppingThawingScheduleModel, currentWeekCalendar?.time!!)
            if (date.time < TimeDateUtils.todayMidnight) {
                return PreppingScheduleStatus.SKIPPED
            }
            var scheduleStartTime: Long? = null
            scheduleStartTime = preppingThawingScheduleMap[preppingThawingScheduleModel.uniqueId]?.startTimeLong
            for (scheduleCount in preppingThawingScheduleCount) {
                if (scheduleCount.scheduleKey == preppingThawingScheduleModel.uniqueId) {
                    if (scheduleStartTime == null || scheduleStartTime == 0L) {
                        scheduleStartTime = scheduleCount.createdDate
                        break
                    }
                }
            }
            if (isIncomplete(scheduleStartTime)) {
                return PreppingScheduleStatus.INCOMPLETE
            }
        }
        return PreppingScheduleStatus.START
    }

    private fun isIncomplete(scheduleStartTime: Long?): Boolean {
        // Returns false for an unknown start, so no timer overrun is reported.
        if (scheduleStartTime == null || scheduleStartTime == 0L) {
            return false
        }
        // The elvis binds tighter than the comparison, so a null threshold returns false;
        // otherwise, e.g., a start 5 hours ago with a threshold of 4 gives 5.0 > 4, true, while
        // exactly 4 hours gives false.
        val isSkip = (((System.currentTimeMillis() - scheduleStartTime).toDouble() / 1000) / 3600) > threshold ?: return false
        return isSkip
    }

    /**
     * Returns the count of the first entry whose key matches, or 0 when there is none.
     */
    private fun getScheduleCount(uniqueId: String): Int {
        preppingThawingScheduleCount.forEach {
            if (it.scheduleKey == uniqueId) {
                return it.count
            }
        }
        return 0
    }

    override fun getItemCount(): Int {
        return preppingThawingList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.row_item_prepping_thawing_schedules, parent, false)
        return ViewHolder(view)
    }

    /**
     * Callback for row clicks. It receives the status worked out when the row was bound.
     */
    interface PreppingThawingScheduleInterface {
        fun onScheduleClicked(position: Int, preppingThawingScheduleModel: PreppingThawingScheduleModel, preppingScheduleStatus: PreppingScheduleStatus)
    }
}
