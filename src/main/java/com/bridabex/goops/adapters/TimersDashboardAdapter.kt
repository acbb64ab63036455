/*
 * Feeds a RecyclerView with timer cards built from a list of TimerInfo, showing each timer's
 * countdown or elapsed time, its duration text, its pin state and its print-label icon. Assigning
 * the list through update runs a DiffUtil pass whose change payload is a list of string tags. The
 * three-argument onBindViewHolder reads those tags and refreshes only the matching parts of the
 * card, while an empty payload falls back to a full bind. Every payload carries a trailing tag, so
 * each diffed change also re-renders the clock through changeTime. Button taps go out through
 * OnTimerActionListener, and throttled taps on the progress ring are emitted on a PublishSubject
 * exposed by timerProgressObservable.
 */
package com.bridabex.goops.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.squareup.picasso.Picasso
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.entity.isABrandTemplate
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.entity.isPrintAtStart
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.formatToTimeDefault
import io.reactivex.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.android.synthetic.main.item_timer.view.*
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class TimersDashboardAdapter(val activity: Activity) : RecyclerView.Adapter<TimersDashboardAdapter.TimerViewHolder>() {
    /**
     * Every assignment diffs the previous list against the new one and dispatches the moves,
     * inserts, removals and changes to this adapter, so callers never call notify methods
     * themselves; assignment goes through update, which skips a list equal to the current one.
     */
    private var items: List<TimerInfo> by Delegates.observable(emptyList()) { _, oldItems, newItems ->
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Items match if either the TimerInfo id or the running timer's id agrees. Timer
                // ids are compared only when a running timer exists.
                val res = oldItems[oldItemPosition].id == newItems[newItemPosition].id
                        || (oldItems[oldItemPosition].timer?.id != null
                        && oldItems[oldItemPosition].timer?.id == newItems[newItemPosition].timer?.id)
                return res
            }

            // DiffUtil asks for this only for pairs matched by areItemsTheSame whose contents
            // differ, and each differing field adds its tag. Example: a renamed timer whose end
            // date also moved yields display_name_changed, enddate_changed and dummy_payload, in
            // that order.
            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                val finalPayload = arrayListOf<String>()

                if (oldItems[oldItemPosition].name != newItems[newItemPosition].name) {
                    finalPayload.add("display_name_changed")
                }

                if (oldItems[oldItemPosition].timer?.printLabelByDefault != newItems[newItemPosition].timer?.printLabelByDefault) {
                    finalPayload.add("print_label_name_changed")
                }

                if (oldItems[oldItemPosition].isPinned != newItems[newItemPosition].isPinned) {
                    finalPayload.add("pin_changed")
                }

                if (oldItems[oldItemPosition].timer?.endDate != newItems[newItemPosition].timer?.endDate) {
                    finalPayload.add("enddate_changed")
                }

                // Duration changed
                if (oldItems[oldItemPosition].timerTemplate.duration != newItems[newItemPosition].timerTemplate.duration) {
                    finalPayload.add("duration_changed")
                }

                // Always add a payload, so onBindViewHolder refreshes the time
                finalPayload.add("dummy_payload")
                return finalPayload
            }

            override fun getOldListSize(): Int {
                return oldItems.size
            }

            override fun getNewListSize(): Int {
                return newItems.size
            }

            // Relies on TimerInfo equality; when this returns false for a matched pair,
            // getChangePayload supplies the tags for the partial bind.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldItems[oldItemPosition] == newItems[newItemPosition]
            }
        })

        diff.dispatchUpdatesTo(this@TimersDashboardAdapter)
    }
    private val applicationContext = SubWayApplication.appContext
    var timerActionListener: OnTimerActionListener? = null

    /**
     * Template ids whose idle pinned card reads tap-to-restart instead of tap-to-start; inside
     * this adapter it is only read, in changeTime.
     */
    val startedPinnedTemplateIds = HashSet<String>()

    /**
     * Each callback receives the item found at the holder's adapter position at tap time, not the
     * item the holder was last bound with.
     */
    interface OnTimerActionListener {
        fun onClearClickListener(timerInfo: TimerInfo)
        fun onPrintClickListener(timerInfo: TimerInfo)
        fun onEditClickListener(timerInfo: TimerInfo)
        fun onPinClickListener(timerInfo: TimerInfo)
    }

    inner class TimerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Keeps the current subscription to throttled progress-ring taps so the next payload bind
         * can dispose it before subscribing again.
         */
        var timerProgressClicks: Disposable? = null
        /**
         * The button reads view only for a pinned brand template shown while timers come from the
         * portal and no timer object exists; every other mix reads edit.
         */
        private fun updateEditViewButtonTitle(
            holder: TimerViewHolder,
            isPinned: Boolean,
            isABrandTemplate: Boolean,
            isRunning: Boolean
        ) {
            if (isABrandTemplate && UserDefaultManager.readTimersFromPortal && !isRunning && isPinned) {
                holder.itemView.editButton.setText(R.string.view_action)
            } else {
                holder.itemView.editButton.setText(R.string.edit_action)
            }
        }

        /**
         * Renders the clock area. An idle pinned template with no timer switches the card to its
         * start or restart prompt; otherwise a timer with time left and no cancellation shows
         * remaining or elapsed time with a progress ring, and any other timer shows done. It runs
         * on every payload bind, so it must stay repeatable.
         */
        fun changeTime(timerData: TimerInfo) {
            // Pinned timer, show restart
            if (timerData.timer == null && timerData.timerTemplate.isPinned == true) {
                // Acts only while runningGroup is visible, so the switch to the prompt happens
                // once and later calls leave an idle card as it is.
                if (itemView.runningGroup.visibility == View.VISIBLE) {
                    itemView.runningGroup.visibility = View.GONE
                    itemView.timerProgress.setProgress(0f)
                    itemView.tapToRestartTextView.visibility = View.VISIBLE
                    itemView.tapToRestartTextView.text =
                        if (startedPinnedTemplateIds.contains(timerData.timerTemplate.id))
                            activity.getString(R.string.tap_to_restart)
                        else
                        activity.getString(R.string.tap_to_start)
                    // Without permission to change store settings the edit button turns invisible,
                    // which keeps its space in the layout.
                    itemView.editButton.visibility = if (PermissionsManager.canChangeStoreSettings(false)) View.VISIBLE else View.INVISIBLE
                    setDuration(timerData)
                }
            } else {
                timerData.timer?.let { timer ->
                    val runningTimerId = itemView.timerTrackTextView
                    // Timer is running and was not cancelled
                    if (timerData.millisLeft > 0 && timer.cancelledDate == null) {
                        // Full span of the timer in milliseconds, from which elapsed is derived.
                        // Example: a start-to-end span of 600000 ms with millisLeft 150000 gives
                        // elapsed 450000.
                        val origCountDown = (timer.endDate.time - timer.startDate.time)
                        val elapsed = origCountDown - timerData.millisLeft
                        val timeToDisplay = if (timerData.showingRemaining) timerData.millisLeft else elapsed

                        // Example: 3725000 ms gives second 5, minute 2 and hour 1, shown below as
                        // 01:02; seconds appear only under one minute.
                        val second = (timeToDisplay / 1000) % 60
                        val minute = (timeToDisplay / (1000 * 60)) % 60
                        val hour = (timeToDisplay / (1000 * 60 * 60))

                        // Percent of the ring to fill, taken from whichever value is shown: with
                        // the numbers above, remaining gives 25 and elapsed gives 75.
                        itemView.timerProgress.setProgress(timeToDisplay * 100f / origCountDown)

                        // Under a minute the text is two-digit seconds plus s, so 45000 ms gives
                        // 45s; the span from index 2 to 3 draws that s at half size.
                        if (hour == 0L && minute == 0L) {
                            var sec = String.format(LocaleManager.getLocale(), "%02d", second)
                            sec += "s"

                            val sb = SpannableString(sec)
                            sb.setSpan(RelativeSizeSpan(.5f), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                            itemView.timerTrackTextView.text = sb

                            // Remaining time under a minute turns red, while elapsed time stays
                            // black.
                            if (timerData.showingRemaining) {
                                runningTimerId.setTextColor(
                                    ContextCompat.getColor(
                                        applicationContext,
                                        R.color.timer_last_seconds_red
                                    )
                                )
                            } else {
                                runningTimerId.setTextColor(
                                    ContextCompat.getColor(
                                        applicationContext,
                                        R.color.black
                                    )
                                )
                            }
                        } else {
                            // From one minute up the clock shows only hours and minutes, and the
                            // color is set back to black because a reused holder may still be red.
                            itemView.timerTrackTextView.text =
                                String.format(LocaleManager.getLocale(), "%02d:%02d", hour, minute)
                            itemView.timerTrackTextView.setTextColor(
                                ContextCompat.getColor(
                                    applicationContext,
                                    R.color.black
                                )
                            )
                        }

                        itemView.remainingOrElapsedLabel.setText(
                            if (timerData.showingRemaining)
                                R.string.remaining_time
                            else R.string.elapsed_time
                        )
                        // One color is shared by the ring and the label: green for remaining time,
                        // primary for elapsed time.
                        val textColor = ContextCompat.getColor(
                            applicationContext, if (timerData.showingRemaining)
                                R.color.greenAccent
                            else R.color.colorPrimary
                        )
                        itemView.timerProgress.setFinishedStrokeColor(textColor)
                        itemView.remainingOrElapsedLabel.setTextColor(textColor)
                        // Restores the running layout when the card was last showing a prompt, the
                        // reverse of the pinned idle branch above.
                        if (itemView.runningGroup.visibility == View.GONE) {
                            itemView.editButton.visibility = View.VISIBLE
                            itemView.runningGroup.visibility = View.VISIBLE
                            itemView.tapToRestartTextView.visibility = View.GONE
                        }
                    } else {
                        // No time left, or a cancelled timer: the ring empties and the text reads
                        // done, while group visibility is left unchanged.
                        itemView.timerProgress.setProgress(0f)
                        itemView.timerTrackTextView.text = activity.getString(R.string.done)
                    }
                }
            }
            // Runs after every branch; isRunning is true whenever a timer object exists, even one
            // that has finished.
            updateEditViewButtonTitle(
                this,
                timerData.timerTemplate.isPinned == true,
                timerData.timerTemplate.isABrandTemplate(),
                timerData.timer != null
            )
        }

        fun setTimerName(timerData: TimerInfo) {
            val name = timerData.name
            itemView.timerTitleTextView.text = name
            TooltipCompat.setTooltipText(itemView.timerTitleTextView, name)
        }

        /**
         * Builds the idle card's duration text from the template duration, taken as seconds. It
         * lists hours, then minutes, then seconds only when there are no hours, joined by commas.
         * Example: 3661 gives 1 hour and 1 minute and drops the second, 45 gives seconds alone,
         * and 0 falls back to the zero-hours plural.
         */
        fun setDuration(timerInfo: TimerInfo) {
            val durationInSeconds = (timerInfo.timerTemplate.duration).toLong()
            val hours = (durationInSeconds / 3600).toInt()
            val minutes = (durationInSeconds / 60 % 60).toInt()
            val seconds = (durationInSeconds % 60).toInt()
            var duration = ""
            if (hours > 0) {
                duration +=
                    applicationContext.resources.getQuantityString(R.plurals.number_hours, hours, hours)
            }
            if (minutes > 0) {
                if (duration.isNotBlank()) duration += ", "
                duration +=
                    applicationContext.resources.getQuantityString(
                        R.plurals.number_minutes,
                        minutes,
                        minutes
                    )
            }
            if (hours == 0 && seconds > 0) {
                if (duration.isNotBlank()) duration += ", "
                duration +=
                    applicationContext.resources.getQuantityString(
                        R.plurals.number_seconds,
                        seconds,
                        seconds
                    )
            }
            if (duration.isBlank()) {
                duration = applicationContext.resources.run {
                    // Zero is passed as the format argument of the zero-hours plural.
                    getQuantityString(R.plurals.number_hours, 0, 0)
                }
            }
            // The sentence ends with the last run's cancelled time if it was cancelled, otherwise
            // with its end time; with no lastTimer the time argument passed is null.
            itemView.timeInfoTextView.setText(
                if (timerInfo.lastTimer?.cancelledDate != null)
                    activity.getString(
                        R.string.duration_then_timer_cancelled_at_,
                        duration, timerInfo.lastTimer?.cancelledDate?.formatToTimeDefault(true)
                    )
                else
                    activity.getString(
                        R.string.duration_then_timer_completed_at_,
                        duration, timerInfo.lastTimer?.endDate?.formatToTimeDefault(true)
                    )
            )
        }

        /**
         * Follows the same text rules as setDuration but takes the running timer's start-to-end
         * span in milliseconds, then adds when it completes. Example: 5400000 ms gives 1 hour and
         * 30 minutes.
         */
        fun setEndTime(timer: Timer) {
            val diff = (timer.endDate.time - timer.startDate.time)
            val minutes = ((diff / (1000 * 60)) % 60).toInt()
            val hours = (diff / (1000 * 60 * 60)).toInt()
            val seconds = ((diff / 1000) % 60).toInt()
            var duration = ""
            if (hours > 0) {
                duration +=
                    applicationContext.resources.getQuantityString(R.plurals.number_hours, hours, hours)
            }
            if (minutes > 0) {
                if (duration.isNotBlank()) duration += ", "
                duration +=
                    applicationContext.resources.getQuantityString(
                        R.plurals.number_minutes,
                        minutes,
                        minutes
                    )
            }
            if (hours == 0 && seconds > 0) {
                if (duration.isNotBlank()) duration += ", "
                duration +=
                    applicationContext.resources.getQuantityString(
                        R.plurals.number_seconds,
                        seconds,
                        seconds
                    )
            }
            if (duration.isBlank()) {
                duration = applicationContext.resources.run {
                    getQuantityString(R.plurals.number_hours, 0, 0)
                }
            }
            itemView.timeInfoTextView.text = activity.getString(
                R.string.duration_then_timer_completes_at_,
                duration,
                timer.endDate.formatToTimeDefault(true)
            )
        }

        /**
         * Picks one of four icons from two facts, permission to change store settings and the
         * pinned flag; the permission check can run up to three times per call.
         */
        fun setPin(timerData: TimerInfo) {
            itemView.pinImageView.setImageResource(
                if (PermissionsManager.canChangeStoreSettings(false) && timerData.isPinned)
                    R.drawable.ic_pinned_enabled
                else if (PermissionsManager.canChangeStoreSettings(false) && !timerData.isPinned)
                    R.drawable.ic_unpinned_enabled
                else if (!PermissionsManager.canChangeStoreSettings(false) && timerData.isPinned)
                    R.drawable.ic_pinned_disabled
                else
                    R.drawable.ic_unpinned_disabled
            )
        }

        /**
         * The print icon shows only when a timer exists, the item prints at start and it prints a
         * label by default; any false value hides it.
         */
        fun changeTimerPrintLabelVisibility(timerData: TimerInfo) {
            val pairs = ArrayList<Boolean>()
            pairs.add(timerData.timer != null)
            pairs.add(timerData.isPrintAtStart)
            pairs.add(timerData.printLabelByDefault)
            itemView.printLabelImageView.visibility =
                if (pairs.contains(false)) View.GONE else View.VISIBLE
        }

        /**
         * Full bind. Click listeners are replaced on every bind and look the item up at tap time,
         * so they stay correct after moves, and the NO_POSITION check drops taps on a holder that
         * is being removed.
         */
        fun bind(timerData: TimerInfo) {
            setTimerName(timerData)
            setPin(timerData)
            // End-time text is set only when a timer exists; an idle pinned card gets its duration
            // text from changeTime through setDuration.
            timerData.timer?.let {
                setEndTime(it)
            }
            changeTimerPrintLabelVisibility(timerData)

            // A missing or empty URL uses the generic image directly; otherwise Picasso loads the
            // image square at timer_card_image size, showing the generic image while it loads and
            // on error.
            if (timerData.imageUrl.isNullOrEmpty()) {
                itemView.timerTypeImageView.setImageResource(R.drawable.timer_generic)
            } else {
                Picasso.get().load(timerData.imageUrl).error(R.drawable.timer_generic)
                    .placeholder(R.drawable.timer_generic).resize(
                        applicationContext.resources
                            .getDimension(R.dimen.timer_card_image).toInt(), applicationContext.resources
                            .getDimension(R.dimen.timer_card_image).toInt()
                    )
                    .centerInside().into(itemView.timerTypeImageView)
            }

            itemView.timerClearImageView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    timerActionListener?.onClearClickListener(items[adapterPosition])
                }
            }
            itemView.printLabelImageView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    timerActionListener?.onPrintClickListener(items[adapterPosition])
                }
            }
            itemView.editButton.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    timerActionListener?.onEditClickListener(items[adapterPosition])
                }
            }
            itemView.pinImageView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    timerActionListener?.onPinClickListener(items[adapterPosition])
                }
            }
            changeTime(timerData)
        }
    }

    /**
     * Window in milliseconds for throttleFirst: the first ring tap passes, and further taps within
     * 800 ms are dropped.
     */
    private val buttonClickInterval: Long = 800
    /**
     * Emits the TimerInfo of a tapped progress ring; as a PublishSubject it delivers only taps
     * made after a subscriber joins.
     */
    private val timerProgressPublishSubject = PublishSubject.create<TimerInfo>()

    fun timerProgressObservable(): Observable<TimerInfo> {
        return timerProgressPublishSubject
    }

    /**
     * Returns early for an equal list so no DiffUtil pass runs; any other list goes through the
     * observable delegate and its diff.
     */
    fun update(items: List<TimerInfo>) {
        if (items == this.items) {
            return
        }

        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimerViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_timer, parent, false)
        // The grey SRC_IN filter is set once for each created view and stays on the ImageView, so
        // images set or loaded later in bind are drawn grey.
        view.findViewById<ImageView>(R.id.timerTypeImageView).setColorFilter(
            PorterDuffColorFilter(
                ContextCompat.getColor(view.context, R.color.grey),
                PorterDuff.Mode.SRC_IN
            )
        )
        return TimerViewHolder(view)
    }


    /**
     * Reached through the super call of the payload overload when the payload list is empty, and
     * performs a full bind.
     */
    override fun onBindViewHolder(holder: TimerViewHolder, position: Int) {
        if (position != RecyclerView.NO_POSITION)
            holder.bind(items[position])
    }

    /**
     * Payload bind, used for every bind. Only the first payload is read, and it must be the tag
     * list from getChangePayload; each tag refreshes its own part of the card, and dummy_payload
     * always re-renders the clock.
     */
    @SuppressLint("CheckResult")
    override fun onBindViewHolder(
        holder: TimerViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (position != RecyclerView.NO_POSITION) {
            // Every bind replaces the holder's previous click subscription, which otherwise ends
            // when the item view detaches. The lambda reads the item at the holder's current
            // adapterPosition at tap time.
            val list = RxView.clicks(holder.itemView.timerProgress)
                .takeUntil(RxView.detaches(holder.itemView))
                .map { holder.itemView.timerProgress }
                .throttleFirst(buttonClickInterval, TimeUnit.MILLISECONDS)
            holder.timerProgressClicks?.dispose()
            holder.timerProgressClicks = list.subscribe {
                val currentPosition = holder.adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    timerProgressPublishSubject.onNext(items[currentPosition])
                }
            }

            if (payloads.isNotEmpty()) {
                (payloads[0] as? List<Any>)?.let {
                    if (it.contains("display_name_changed")) {
                        holder.setTimerName(items[position])
                    }
                    if (it.contains("print_label_name_changed")) {
                        holder.changeTimerPrintLabelVisibility(items[position])
                    }
                    if (it.contains("pin_changed")) {
                        holder.setPin(items[position])
                    }
                    // An end-date change is applied only when the new item still has a timer.
                    if (it.contains("enddate_changed")) {
                        items[position].timer?.let {
                            holder.setEndTime(it)
                        }
                    }
                    if (it.contains("duration_changed")) {
                        holder.setDuration(items[position])
                    }
                    if (it.contains("dummy_payload")) {
                        holder.changeTime(items[position])
                    }
                }
            } else {
                // With no payload, the default implementation routes to the two-argument bind for
                // a full refresh.
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }
}
