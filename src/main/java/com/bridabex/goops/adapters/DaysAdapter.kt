/*
 * Shows one checkbox per day label and keeps the caller's selectedDays list in step with the
 * boxes, passing the whole list to the callback after every change. Labels come from days, and the
 * value stored for the same position comes from daysIndex. selectedDays is changed in place, so
 * the caller that supplied it sees the edits.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R

class DaysAdapter(private val days: ArrayList<String>,private val daysIndex: ArrayList<Int>, private val selectedDays: ArrayList<Int>?, private var onDaysClick: OnDaysClick):RecyclerView.Adapter<DaysAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_days_adapter,parent,false))
    }
    override fun getItemCount(): Int  = days.size
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.day.text = days[position]
        val adapter = this
        // The old listener is removed first so that setting isChecked on a recycled view does not
        // fire it and toggle a different day.
        holder.day.setOnCheckedChangeListener(null)
        holder.day.isChecked = selectedDays?.contains(daysIndex[position]) == true
        holder.day.setOnCheckedChangeListener { _, _ ->
            if(selectedDays?.contains(daysIndex[position]) == true) {
                selectedDays.remove(daysIndex[position])
            } else {
                selectedDays?.add(daysIndex[position])
            }
            adapter.onDaysClick.onDay(selectedDays)
        }
    }
    inner class ViewHolder(view:View):RecyclerView.ViewHolder(view) {
        val day: CheckBox = itemView.findViewById(R.id.day)
    }
    interface OnDaysClick {
        fun onDay(selectedDays:ArrayList<Int>?)
    }
}
