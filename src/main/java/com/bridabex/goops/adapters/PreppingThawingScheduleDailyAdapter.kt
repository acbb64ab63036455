/*
 * Renders one RecyclerView row per prepping or thawing schedule of a day, showing its time, type,
 * sorted product names, a completed/total count and a circular progress view whose label comes
 * from a derived status. The status is worked out from three sources passed to the constructor:
 * the schedule count entries, the schedules keyed by uniqueId (for start times), and the
 * completed-items map. It also uses an hours threshold read from sync user defaults. When the
 * progress area is pressed, the row's model and status are handed to
 * StartPreppingThawingInterface, and each bind reports the top layout's height through
 * TopLayoutMeasurementInterface. The setters for the highlighted row and the week calendar only
 * store values, so callers must trigger a rebind themselves.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.entity.PreppingThawingScheduleCount
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.manager.ProductManager
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.product.ProductArea
import com.bridabex.goops.subventory.widget.CircularProgressView
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.SizeMetricsUtil
import com.bridabex.goops.utilities.TimeDateUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.usDefault
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import kotlin.math.min

/**
 * The lists and maps are kept as the references passed in. Maps and count entries are matched on
 * the model's uniqueId, and closestToNow is the adapter position that gets highlighted when
 * isToday is true.
 */
class PreppingThawingScheduleDailyAdapter(
    private val context: Context,
    private val preppingThawingList: ArrayList<PreppingThawingScheduleModel>,
    private var closestToNow: Int,
    private var isToday: Boolean,
    private var preppingThawingScheduleCount: ArrayList<PreppingThawingScheduleCount>,
    private var preppingThawingScheduleMap: Map<String, PreppingThawingSchedule>,
    private var preppingThawingCompletedItemsMap: Map<String, ArrayList<String>>,
    private var isTablet: Boolean

) :
    RecyclerView.Adapter<PreppingThawingScheduleDailyAdapter.ViewHolder>() {

    /**
     * Maps each enabled product key, cut at its first "@", to the product name. For example
     * "abc@x" becomes "abc", and a key with no "@" is kept whole. Only the keys are read, as the
     * filter in getScheduleCount.
     */
    private val enabledProductsDict = HashMap<String, String>()

    /**
     * Limit in hours after which a started schedule counts as incomplete. It is null when the
     * default is missing or not an Int, and then isIncomplete always returns false.
     */
    private var threshold: Int? = null

    /**
     * Progress label sizes in dp, converted to pixels at bind time. Short labels (start, in
     * progress, skipped) use bigFont, while completed and incomplete use smallerFont.
     */
    private val bigFont: Float
    private val smallerFont: Float

    /**
     * Reference week passed to PreppingThawingManager.getDateFromPrepObj. If it is still null when
     * a status is computed, getScheduleStatus fills it with the current time and keeps it.
     */
    private var currentWeekCalendar: Calendar? = null

    init {

        // With no current store there are no enabled products, so every completed count shown is
        // 0.
        val store = StoreManager.currentStore(context)
        val enabledProducts =
            store?.let { ProductManager.enabledProductsForStore(it, ProductArea.any) }
        enabledProducts?.forEach {
            val key = it.key
            enabledProductsDict[key.split("@")[0]] = it.name
        }
        this.threshold =
            UserDefaultManager.getSyncUserDefault("USER_DEFAULTS_PREPPING_TIMER") as? Int

        bigFont = if (isTablet) 16.0f else 10.0f

        smallerFont = if (isTablet) 10.0f else 8.0f
    }


    /**
     * Passing null makes the next status computation fall back to the current date.
     */
    fun setCurrentWeekCalendar(currentWeekCalendar: Calendar?) {
        this.currentWeekCalendar = currentWeekCalendar
    }

    private var startPreppingThawingInterface: StartPreppingThawingInterface? = null

    private var topLayoutMeasurementInterface: TopLayoutMeasurementInterface? = null

    fun setStartPreppingThawingInterface(startPreppingThawingInterface: StartPreppingThawingInterface) {
        this.startPreppingThawingInterface = startPreppingThawingInterface
    }

    fun setTopLayoutMeasurementInterface(topLayoutMeasurementInterface: TopLayoutMeasurementInterface) {
        this.topLayoutMeasurementInterface = topLayoutMeasurementInterface
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val preppingThawingScheduleModel = preppingThawingList[position]
        holder.bind(preppingThawingScheduleModel, position)
    }

    /**
     * Counts the completed product keys recorded for this schedule that are still enabled
     * products. For example, completed ["a","b","c"] with only "a" and "c" enabled gives 2. Each
     * duplicate entry is counted again, and a schedule with no entry gives 0.
     */
    private fun getScheduleCount(preppingThawingScheduleModel: PreppingThawingScheduleModel): Int {
        if (preppingThawingCompletedItemsMap.containsKey(preppingThawingScheduleModel.uniqueId)) {
            val countList = preppingThawingCompletedItemsMap[preppingThawingScheduleModel.uniqueId]
            return countList?.filter { it in enabledProductsDict.keys }?.size ?: 0
        } else {
            return 0
        }
    }

    /**
     * Returns the createdDate of the first count entry whose scheduleKey matches the schedule, or
     * null when there is none.
     */
    private fun getScheduleCreatedDate(preppingThawingScheduleModel: PreppingThawingScheduleModel): Long? {
        preppingThawingScheduleCount.forEach{
            if (it.scheduleKey == preppingThawingScheduleModel.uniqueId) {
                return it.createdDate
            }
        }

        return null
    }

    /**
     * Only stores the values; rows already on screen keep their overlay until they are rebound.
     */
    fun setClosestToNow(closestPosition: Int,isToday: Boolean) {
        this.closestToNow = closestPosition
        this.isToday = isToday
    }

    override fun getItemCount(): Int {
        return preppingThawingList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val layoutInflater =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_prepping_thawing_daily, parent, false)

        if (isTablet) {
            // Splits the screen width across at most four rows. For example, a 1080 px screen
            // gives 270 px each with 6 items and 540 px each with 2.
            layoutInflater.layoutParams.width = SizeMetricsUtil.getScreenWidth(context) / min(itemCount, 4)
        }

        return ViewHolder(layoutInflater)
    }

    // Elapsed time as a percentage of the configured prepping time limit (hours)
    private fun calculateTimerProgressPercentage(difference: Long): Int {
        val preppingTimerLimitMillis =
            AppSharedPreferences.getInstance(context).preppingTimeLimit * 3600000
        // For example, with a 4 hour limit, 3 hours elapsed gives 100 * 10,800,000 / 14,400,000 =
        // 75. Past the limit the value goes above 100.
        val percentage = 100 * difference / preppingTimerLimitMillis
        return percentage.toInt()
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Rows are recycled, so each property set here also has to be set in the other branches.
         * That is why the overlay, the time background and the typefaces are written on every
         * bind.
         */
        fun bind(
            preppingThawingScheduleModel: PreppingThawingScheduleModel,
            position: Int
        ) {

            val separator = itemView.findViewById<View>(R.id.separator)
            // The last row has no separator below it.
            separator.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE

            // Only the session closest to now, and only on today's view, loses the dimming
            // overlay. On tablets its time cell also gets the marker color.
            if (position == closestToNow && isToday) {
                itemView.findViewById<View>(R.id.mOverlay).visibility = View.GONE
                if (isTablet)
                    itemView.findViewById<TextView>(R.id.time)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.prepping_schedule_current_session_marker
                            )
                        )
            } else {
                itemView.findViewById<View>(R.id.mOverlay).visibility = View.VISIBLE
                if (isTablet)
                    itemView.findViewById<TextView>(R.id.time)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.grey_8))
            }

            itemView.findViewById<TextView>(R.id.time).setTypeface(null, Typeface.NORMAL)
            itemView.findViewById<TextView>(R.id.activity).setTypeface(null, Typeface.NORMAL)
            itemView.findViewById<TextView>(R.id.quantity).setTypeface(null, Typeface.NORMAL)

            itemView.findViewById<TextView>(R.id.activity).text = preppingThawingScheduleModel.type

            val time: String?
            val splitTimeString = preppingThawingScheduleModel.time?.split(" ")
            time =
                (splitTimeString?.get(0) ?: "") + (splitTimeString?.get(1)?.lowercase(Locale.getDefault()) ?: "")
            val spannableTimeString = SpannableStringBuilder(time)

            val span = StyleSpan(Typeface.BOLD)
            spannableTimeString.setSpan(
                span,
                0,
                splitTimeString?.get(0)?.length ?: 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.findViewById<TextView>(R.id.time).text = spannableTimeString

            val productNames = preppingThawingScheduleModel.productNames
            // Sorts the names and strips the list brackets, so ["b","a"] is shown as "a, b".
            itemView.findViewById<TextView>(R.id.ingredients).text =
                productNames?.sortedBy { product ->
                    product
                }.toString()
                    .replace("[", "")
                    .replace("]", "")

            val quantityValue = preppingThawingScheduleModel.quantity

            // Shows enabled completed items over all products in the schedule. For example, 2 of 5
            // gives "2/5".
            itemView.findViewById<TextView>(R.id.quantity).text =
                "" + getScheduleCount(preppingThawingScheduleModel) + "/" + productNames?.size

            // Each status sets its own label, progress and text size. Only IN_PROGRESS with a
            // known created date replaces the label with an elapsed hh:mm timer and a real
            // progress value.
            val preppingThawingStatus = getScheduleStatus(preppingThawingScheduleModel)
            when (preppingThawingStatus) {
                PreppingScheduleStatus.START -> {
                    val progressView = itemView.findViewById<CircularProgressView>(R.id.progressBar)
                    progressView.setText(context.getString(R.string.prepping_status_start))
                    progressView.setCircleProgress("0")
                    progressView.setTextSize(Utilities.convertDpToPixel(bigFont, context))
                }
                PreppingScheduleStatus.COMPLETED -> {
                    val progressView = itemView.findViewById<CircularProgressView>(R.id.progressBar)
                    progressView.setText(context.getString(R.string.prepping_status_completed))
                    progressView.setCircleProgress("0")
                    progressView.setTextSize(
                        Utilities.convertDpToPixel(
                            smallerFont,
                            context
                        )
                    )
                }
                PreppingScheduleStatus.INCOMPLETE -> {
                    val progressView = itemView.findViewById<CircularProgressView>(R.id.progressBar)
                    progressView.setText(context.getString(R.string.prepping_status_incomplete))
                    progressView.setCircleProgress("0")
                    progressView.setTextSize(
                        Utilities.convertDpToPixel(
                            smallerFont,
                            context
                        )
                    )
                }
                PreppingScheduleStatus.IN_PROGRESS -> {
                    val progressView = itemView.findViewById<CircularProgressView>(R.id.progressBar)
                    progressView.setText(context.getString(R.string.prepping_status_in_progress))

                    getScheduleCreatedDate(preppingThawingScheduleModel)?.let {
                        // For example, 5,400,000 ms elapsed gives 1 hour and 30 minutes, so the
                        // timer shows "01:30".
                        val diffInMilliSec = System.currentTimeMillis() - it
                        val diffInHours = diffInMilliSec / 3600000
                        val diffInMin = (diffInMilliSec / 60000 % 60).toInt()
                        val timerText =
                            String.format("%02d", diffInHours) + ":" + String.format("%02d", diffInMin)
                        progressView.setText(timerText)
                        progressView.setCircleProgress(
                            calculateTimerProgressPercentage(
                                diffInMilliSec
                            ).toString()
                        )
                    }
                    progressView.setTextSize(Utilities.convertDpToPixel(bigFont, context))
                }
                PreppingScheduleStatus.SKIPPED -> {
                    val progressView = itemView.findViewById<CircularProgressView>(R.id.progressBar)
                    progressView.setText(context.getString(R.string.prepping_status_skipped))
                    progressView.setCircleProgress("0")
                    progressView.setTextSize(Utilities.convertDpToPixel(bigFont, context))
                }
            }

            val activityImageResource: Int

            // An unscheduled entry wins first. A prepping activity then gets a morning or evening
            // icon depending on TimeDateUtils.morningPrepping. Anything else is shown as thawing.
            activityImageResource = if (preppingThawingScheduleModel.unscheduled != null) {
                R.drawable.unscheduled_prepping
            } else if (!TextUtils.isEmpty(preppingThawingScheduleModel.activity) &&
                preppingThawingScheduleModel.activity == Parameters.PREPPING_TYPE
            ) {
                if (TimeDateUtils.morningPrepping(preppingThawingScheduleModel.time)) {
                    R.drawable.morning_prepping
                } else {
                    R.drawable.evening_prepping
                }
            } else {
                R.drawable.daily_thawing
            }


            val activityImageView = itemView.findViewById<ImageView>(R.id.activityImage)
            activityImageView.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    activityImageResource
                )
            )
            activityImageView.visibility = View.VISIBLE

            // Returning true consumes the whole gesture, so the later UP or CANCEL reaches this
            // listener and undoes the highlight. The callback fires on press, not release, and
            // passes the status computed when the row was bound.
            itemView.findViewById<RelativeLayout>(R.id.progressLayout)
                .setOnTouchListener { view, event ->
                    if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                        val progressView =
                            itemView.findViewById<CircularProgressView>(R.id.progressBar)
                        progressView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.black
                            )
                        )
                        progressView.setInnerBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.transparent
                            )
                        )
                    } else if (event.action == MotionEvent.ACTION_DOWN) {
                        val progressView =
                            itemView.findViewById<CircularProgressView>(R.id.progressBar)
                        progressView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.white
                            )
                        )
                        progressView.setInnerBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                R.color.colorPrimary
                            )
                        )
                        startPreppingThawingInterface?.onStart(
                            position,
                            preppingThawingScheduleModel,
                            preppingThawingStatus
                        )
                    }
                    true
                }

            // measuredHeight is 0 until the layout has been measured, so only positive heights are
            // reported. The first binds may therefore report nothing.
            val linearLayout = itemView.findViewById<LinearLayout>(R.id.topLayout)
            if (linearLayout != null) {
                val height = linearLayout.measuredHeight
                if (height > 0) {
                    topLayoutMeasurementInterface?.onMeasure(height)
                }
            }

            // On a prep-only license the time stays hidden but keeps its space (INVISIBLE), while
            // quantity and ingredients are removed from the layout (GONE).
            if(LicensingInfo.prepOnlyLicense){
                itemView.findViewById<TextView>(R.id.time)?.visibility = View.INVISIBLE
                if(isTablet) itemView.findViewById<TextView>(R.id.time)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                itemView.findViewById<TextView>(R.id.quantity)?.visibility = View.GONE
                itemView.findViewById<TextView>(R.id.ingredients)?.visibility = View.GONE
            }

        }
    }

    /**
     * Order of checks: a matching count entry leads to COMPLETED, INCOMPLETE or IN_PROGRESS.
     * Without one, a past schedule is SKIPPED, an overdue start is INCOMPLETE, and anything else
     * is START.
     */
    private fun getScheduleStatus(preppingThawingScheduleModel: PreppingThawingScheduleModel): PreppingScheduleStatus {
        if (currentWeekCalendar == null)
            currentWeekCalendar =
                Calendar.getInstance(usDefault(Locale.getDefault()))

        // The first count entry for this schedule decides between completed, incomplete and in progress
        for (schedule in preppingThawingScheduleCount) {
            if (schedule.scheduleKey == preppingThawingScheduleModel.uniqueId) {
                // Compares against the raw count on the entry, not the enabled-filtered count
                // shown in the quantity text.
                if (preppingThawingScheduleModel.productNames != null && preppingThawingScheduleModel.productNames!!.size == schedule.count) {
                    return PreppingScheduleStatus.COMPLETED
                }
                // A schedule with no date skips the date checks and ends as IN_PROGRESS.
                preppingThawingScheduleModel.date?.let { date ->
                    currentWeekCalendar?.time?.let { currentWeek ->
                        val scheduleDate = PreppingThawingManager.getDateFromPrepObj(preppingThawingScheduleModel, currentWeek)
                        // A schedule dated before today's midnight that was started but not
                        // finished is INCOMPLETE rather than SKIPPED.
                        if (scheduleDate.time < TimeDateUtils.getTodayMidnight()) {
                            return PreppingScheduleStatus.INCOMPLETE
                        }
                        val preppingThawingSchedule = preppingThawingScheduleMap[preppingThawingScheduleModel.uniqueId]
                        var startTimeLong: Long? = preppingThawingSchedule?.startTimeLong
                        // A missing or zero start time on the synced schedule falls back to when
                        // the count entry was created.
                        if (startTimeLong == null || startTimeLong == 0L) {
                            startTimeLong = schedule.createdDate
                        }
                        if (isIncomplete(startTimeLong)) {
                            return PreppingScheduleStatus.INCOMPLETE
                        }
                    }
                }
                return PreppingScheduleStatus.IN_PROGRESS
            }
        }

        // Reached only when no count entry matches, meaning nothing on this schedule has been
        // started or counted.
        preppingThawingScheduleModel.date?.let { date ->
            currentWeekCalendar?.time?.let { currentWeek ->
                val scheduleDate = PreppingThawingManager.getDateFromPrepObj(preppingThawingScheduleModel, currentWeek)
                if (scheduleDate.time < TimeDateUtils.getTodayMidnight()) {
                    return PreppingScheduleStatus.SKIPPED
                }
                val preppingThawingSchedule = preppingThawingScheduleMap[preppingThawingScheduleModel.uniqueId]
                var startTimeLong: Long? = preppingThawingSchedule?.startTimeLong
                for (scheduleCount in preppingThawingScheduleCount) {
                    if (scheduleCount.scheduleKey == preppingThawingScheduleModel.uniqueId &&
                        (startTimeLong == null || startTimeLong == 0L)
                    ) {
                        startTimeLong = scheduleCount.createdDate
                        break
                    }
                }
                // A start time older than the threshold marks the schedule INCOMPLETE. Otherwise
                // it stays START.
                if (isIncomplete(startTimeLong)) {
                    return PreppingScheduleStatus.INCOMPLETE
                }
            }
        }
        return PreppingScheduleStatus.START
    }


    /**
     * Elapsed time is measured in fractional hours. For example, a start 5.5 hours ago with a
     * threshold of 4 gives true. A null or zero start time, or a null threshold, gives false.
     */
    private fun isIncomplete(scheduleStartTime: Long?): Boolean {
        if (scheduleStartTime != null && scheduleStartTime != 0L) {
            val hoursDiff =
                (System.currentTimeMillis() - scheduleStartTime).toDouble() / 1000.0 / 3600.0
            return threshold != null && hoursDiff > threshold!!
        }

        return false
    }


    /**
     * Called on ACTION_DOWN in the progress area with the row position, its model and the status
     * derived at bind time.
     */
    interface StartPreppingThawingInterface {
        fun onStart(position: Int, preppingThawingScheduleModel: PreppingThawingScheduleModel, preppingScheduleStatus: PreppingScheduleStatus)
    }

    /**
     * Receives the top layout's measured height in pixels, and only when that height is above 0.
     */
    interface TopLayoutMeasurementInterface {
        fun onMeasure(layoutHeight: Int)
    }

}
