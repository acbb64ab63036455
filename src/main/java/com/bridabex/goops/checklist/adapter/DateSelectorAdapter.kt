/*
 * Shows a strip of days as day-of-month numbers, enabling only the selectable ones and sending
 * taps to dateSelectorViewListener. Each bind works out whether a day is enabled from
 * selectedDate, enableTodaysDate and the optional enabledDays list. A tap flips the row's selected
 * flag and reports the tapped LocalDate. The listener is set after construction; while it is null,
 * a tap only flips the flag.
 */
package com.bridabex.goops.checklist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mcxiaoke.koi.ext.onClick
import com.bridabex.accuops.debug.R
import com.bridabex.goops.checklist.views.DateSelectorViewListener

import org.threeten.bp.LocalDate

class DateSelectorAdapter(
    private val context: Context,
    internal val daysList: List<LocalDate>,
    private val enableTodaysDate: Boolean,
    private val enabledDays: List<LocalDate>?,
    private val selectedDate: LocalDate
) : RecyclerView.Adapter<DateSelectorAdapter.DayViewHolder>() {

    /**
     * Set by the owner after construction; it receives the date of every tap on an enabled row.
     */
    var dateSelectorViewListener: DateSelectorViewListener? = null

    inner class DayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.onClick {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // Flips the view's own selected state, which onBindViewHolder never sets or
                    // resets.
                    itemView.isSelected = !itemView.isSelected
                    dateSelectorViewListener?.onDateSelected(daysList[adapterPosition])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.date_selector_item, parent, false)
        return DayViewHolder(view)
    }

    override fun getItemCount(): Int {
        return daysList.size
    }

    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val dayObject = daysList[position]
        // The view is looked up again on every bind, because the holder keeps no reference to the
        // text view.
        holder.itemView.findViewById<TextView>(com.bridabex.goops.R.id.txtDateItem).text =
            dayObject.dayOfMonth.toString()

        // Only days within 28 days from the selected date (and in enabledDays, if given) are selectable
        if (((dayObject == selectedDate && !enableTodaysDate) || (enabledDays != null && !enabledDays.contains(
                dayObject
            ))) ||
            dayObject < selectedDate || dayObject > selectedDate.plusDays(28)
        ) {
            // A disabled view does not run its click listener, so taps on these days never reach
            // the listener.
            holder.itemView.isEnabled = false
            holder.itemView.findViewById<TextView>(com.bridabex.goops.R.id.txtDateItem)
                .setTextColor(ContextCompat.getColor(context, R.color.app_switch_off))
        } else {
            holder.itemView.isEnabled = true
            holder.itemView.findViewById<TextView>(com.bridabex.goops.R.id.txtDateItem)
                .setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }
}
