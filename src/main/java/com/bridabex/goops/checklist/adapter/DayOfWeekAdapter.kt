/*
 * Fills each row with the matching string from daysOfWeekList, in list order, with no click
 * handling or selection state; the row count equals the list size, so an empty list shows no rows.
 */
package com.bridabex.goops.checklist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R

class DayOfWeekAdapter(
    private val daysOfWeekList: List<String>
) : RecyclerView.Adapter<DayOfWeekAdapter.DayOfWeekViewHolder>() {

    inner class DayOfWeekViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayOfWeekViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.date_select_day_row_item, parent, false)
        return DayOfWeekViewHolder(view)
    }

    override fun getItemCount(): Int {
        return daysOfWeekList.size
    }

    override fun onBindViewHolder(holder: DayOfWeekViewHolder, position: Int) {
        // The text view is found on every bind, because the plain view holder stores no
        // references.
        holder.itemView.findViewById<TextView>(com.bridabex.goops.R.id.txtDayOfWeekItem).text = daysOfWeekList[position]
    }
}
