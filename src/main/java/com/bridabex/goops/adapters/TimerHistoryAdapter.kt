/*
 * Shows timer history in a RecyclerView as a mix of header rows and timer rows, each type with its
 * own layout. Calling update assigns the list, and the observable delegate on items diffs the old
 * and new lists and sends only the changes to the adapter. If a timer's name, dates and employee
 * are unchanged, the diff returns a payload, and the payload overload of onBindViewHolder
 * refreshes only the status, remaining time and reprint button. Taps on the reprint area are
 * throttled and passed to the listener with the TimerInfo captured at bind time.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.utilities.formatToTimeDefault
import com.bridabex.goops.viewmodel.TimerListViewModel.TimerHistoryCell
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class TimerHistoryAdapter(
    private val context: Context,
    private val listener: TimerHistoryAdapterListener
) : RecyclerView.Adapter<TimerHistoryAdapter.TimerHistoryViewHolder>() {
    /**
     * The view type codes: getItemViewType returns one of them and onCreateViewHolder uses it to
     * pick a layout, so the two values must stay different.
     */
    private val headerItem: Int = 2
    private val historyItem: Int = 1

    /**
     * Every assignment computes a DiffUtil diff on the calling thread and dispatches it to this
     * adapter, so no notify call is needed elsewhere; assigning an equal list dispatches nothing.
     */
    private var items: List<TimerHistoryCell> by Delegates.observable(emptyList()) { _, old, new ->
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            // Rows are matched by timer id, so cells with no timer, such as headers, all have a
            // null id and count as the same item as each other.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean =
                old[oldPosition].timerInfo?.timer?.id == new[newPosition].timerInfo?.timer?.id

            override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
                // Only pairs that already matched by id reach this check, and TimerHistoryCell
                // equality decides whether they need rebinding.
                return old[oldPosition] == new[newPosition]
            }

            // DiffUtil calls this only for matched rows whose contents differ. A non-null value
            // sends the row to the partial-update path, and null forces a full bind. For two
            // headers both timers are null, so every comparison is null == null and a payload is
            // returned; the payload path then still fully binds them because they have a
            // headerTitle.
            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                val o = old[oldItemPosition].timerInfo?.timer
                val n = new[newItemPosition].timerInfo?.timer
                val sameStatic = o?.getDisplayNameLocalized() == n?.getDisplayNameLocalized() &&
                    o?.startDate == n?.startDate && o?.endDate == n?.endDate &&
                    o?.employeeName == n?.employeeName
                return if (sameStatic) "dummy_payload" else null
            }

            override fun getOldListSize(): Int {
                return old.size
            }

            override fun getNewListSize(): Int {
                return new.size
            }
        })
        result.dispatchUpdatesTo(this)
    }

    interface TimerHistoryAdapterListener {
        fun didTapReprintButton(timerInfo: TimerInfo)
    }

    fun update(items: List<TimerHistoryCell>) {
        this.items = items
    }

    override fun getItemViewType(position: Int): Int {
        // The layout in onCreateViewHolder depends on this value, so a cell whose isHeader flag
        // changes gets a different holder type.
        return if (items[position].isHeader) headerItem else historyItem
    }

    inner class TimerHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A header with a null title shows an empty string. A non-header cell with null timerInfo
         * sets nothing, so the row keeps whatever its views already showed.
         */
        fun bind(historyCell: TimerHistoryCell) {
            if (historyCell.isHeader) {
                itemView.findViewById<TextView>(id.headerTitleTextView)?.let {
                    it.text = historyCell.headerTitle ?: ""
                }
            } else {
                (historyCell.timerInfo)?.let {
                    bindTimerInfo(it)
                }
            }
        }

        private fun bindTimerInfo(timerInfo: TimerInfo) {
            // Populate single value fields
            itemView.findViewById<TextView>(id.timerNameTextView)?.apply {
                // If the cell has no timer, the row shows the template name instead, so this view
                // is never left blank for a missing timer.
                text = timerInfo.timer?.getDisplayNameLocalized()
                    ?: timerInfo.timerTemplate.templateNameLocalized
            }
            itemView.findViewById<TextView>(id.timerTypeValueTextView)?.apply {
                text = timerInfo.timerTemplate.templateNameLocalized
            }
            itemView.findViewById<TextView>(id.timerStartDateValueTextView)?.apply {
                // A null timer or date leaves the text null, which shows as empty.
                text = timerInfo.timer?.startDate?.formatToTimeDefault(true)
            }
            itemView.findViewById<TextView>(id.timerEndDateValueTextView)?.apply {
                text = timerInfo.timer?.endDate?.formatToTimeDefault(true)
            }
            itemView.findViewById<TextView>(id.timerEmployeeValueTextView)?.apply {
                text = timerInfo.timer?.employeeName ?: "-"
            }

            // Populate frequently changing dynamic values if any
            updateDynamicValues(timerInfo)
        }

        /**
         * Called both from a full bind and directly from the payload path. Status is chosen in
         * this order: cancelled, then a start still in the future, then time left, then completed.
         */
        fun updateDynamicValues(timerInfo: TimerInfo) {
            if (timerInfo.timer?.cancelledDate != null) {
                // Cancelled timers show their cancellation time in the end-date field, replacing
                // the end date set in bindTimerInfo.
                itemView.findViewById<TextView>(id.timerRemainingValueTextView)?.text = "-"

                itemView.findViewById<TextView>(id.timerStatusValueTextView)?.apply {
                    text = this@TimerHistoryAdapter.context.getString(R.string.cancelled)
                }
                itemView.findViewById<TextView>(id.timerEndDateValueTextView)?.apply {
                    text = timerInfo.timer?.cancelledDate?.formatToTimeDefault(true)
                }
                itemView.findViewById<TextView>(id.timerStatusValueTextView)?.setTextColor(Color.BLACK)

            } else {
                // Both views are first tinted green, and the future and completed branches switch
                // status back to black, so green is kept only while active.
                val accentColor: Int = ContextCompat.getColor(context, R.color.greenAccent)
                itemView.findViewById<TextView>(id.timerStatusValueTextView)?.setTextColor(accentColor)
                itemView.findViewById<TextView>(id.timerRemainingValueTextView)?.setTextColor(accentColor)

                timerInfo.timer?.let {
                    // This value is in milliseconds and is negative once the end has passed.
                    val timeLeft = it.endDate!!.time - System.currentTimeMillis()

                    // This check comes before the time-left test, so a timer not yet started shows
                    // Future even though timeLeft is positive.
                    if (it.startDate!! > Date()) {
                        itemView.findViewById<TextView>(id.timerStatusValueTextView)?.setTextColor(Color.BLACK)
                        itemView.findViewById<TextView>(id.timerStatusValueTextView)?.text =
                            context.getString(R.string.future)
                        itemView.findViewById<TextView>(id.timerRemainingValueTextView)?.text = "-"

                    } else if (timeLeft > 0L) {
                        itemView.findViewById<TextView>(id.timerStatusValueTextView)?.apply {
                            text = this@TimerHistoryAdapter.context.getString(R.string.active)
                        }
                        val seconds = (timeLeft / 1000) % 60
                        val minutes = (timeLeft / (1000 * 60)) % 60
                        // Hours are not wrapped, so 61 hours left shows as 61:xx. With
                        // 5,430,000 ms left, hours is 1 and minutes is 30, giving "01:30". Seconds
                        // are computed but never displayed.
                        val hours = timeLeft / (1000 * 60 * 60)
                        itemView.findViewById<TextView>(id.timerRemainingValueTextView)?.apply {
                            text = String.format("%02d:%02d", hours, minutes)
                        }

                    } else {
                        itemView.findViewById<TextView>(id.timerStatusValueTextView)?.setTextColor(Color.BLACK)
                        itemView.findViewById<TextView>(id.timerStatusValueTextView)?.apply {
                            text = this@TimerHistoryAdapter.context.getString(R.string.completed)
                        }
                        itemView.findViewById<TextView>(id.timerRemainingValueTextView)?.text = "-"
                    }
                }
            }

            // A reprintable row gets the primary colour and an enabled layout; otherwise it is
            // greyed and disabled.
            if (timerInfo.isReprintable) {
                itemView.findViewById<ConstraintLayout>(id.timerReprintLayout)?.let {
                    it.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    it.isEnabled = true
                }
                // throttleFirst passes the first tap and drops any further taps within the next
                // 500 ms.
                val observable = RxView.clicks(itemView.findViewById<ConstraintLayout>(id.timerReprintLayout))
                    // Prevent tapping multiple times
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                observable.subscribe {
                    listener.didTapReprintButton(timerInfo)
                }
            } else {
                itemView.findViewById<ConstraintLayout>(id.timerReprintLayout)?.let {
                    it.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey1))
                    it.isEnabled = false
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimerHistoryViewHolder {
        // Header rows use the header layout, and every other view type gets the timer row layout.
        val view = if (viewType == headerItem) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_timer_history_status_header_phone, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_timer_history, parent, false)
        }
        return TimerHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimerHistoryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * A non-empty payload list refreshes only the dynamic values, plus a full bind for cells with
     * a header title. An empty list goes to super, which calls the two-argument overload and does
     * a full bind.
     */
    override fun onBindViewHolder(holder: TimerHistoryViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.size > 0) {
            items[position].timerInfo?.let { holder.updateDynamicValues(it) }

            if (items[position].headerTitle != null) {
                holder.bind(items[position])
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
