/*
 * Shows filter options as checkboxes and keeps the caller's selectedOptions list in step with each
 * toggle, passing that same list to onChanged after every change. For status filters, each label,
 * whether a literal English name or a localized string read through context, is turned into a
 * ChecklistStatus name before it is looked up in the list. Other filters compare the raw option
 * name. The list is changed in place, so the caller and the adapter share one set of selections.
 * When context is null, only the literal names match a status.
 */
package com.bridabex.goops.checklist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.checklist.persistence.database.entity.ChecklistStatus
import com.bridabex.checklist.utilities.getDisplayText

class ChecklistFilterOptionsAdapter(
    private val optionNames: List<String>,
    private val selectedOptions: ArrayList<String>?,
    private var onFilterOptionClick: OnFilterOptionClick,
    private val isStatusFilter: Boolean,
    private val context: Context? = null
) : RecyclerView.Adapter<ChecklistFilterOptionsAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val item: CheckBox = itemView.findViewById<CheckBox>(com.bridabex.goops.R.id.filter_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.filter_row_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return optionNames.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The raw value "InProgress" is shown with a space; every other option goes through
        // getDisplayText.
        if (optionNames[position] == "InProgress")
            holder.item.text = "In Progress"
        else
            holder.item.text = optionNames[position]?.getDisplayText()

        // The old listener is removed before isChecked is set, so that a recycled holder's
        // listener cannot fire during bind and add or remove entries in selectedOptions.
        holder.item.setOnCheckedChangeListener(null)
        if (isStatusFilter) {
            // Maps the label to a status name, so "Paused" or the localized paused string gives
            // ChecklistStatus.PAUSED.toString() and that string is what gets looked up.
            val optionName = with(optionNames[position]) {
                when {
                    this == "Incomplete" || this == context?.getString(R.string.task_status_Incomplete) -> ChecklistStatus.INCOMPLETE.toString()
                    this == "In Progress" || this == "InProgress" || this == context?.getString(R.string.task_status_in_progress) -> ChecklistStatus.INPROGRESS.toString()
                    this == "Paused" || this == context?.getString(R.string.task_status_paused) -> ChecklistStatus.PAUSED.toString()
                    this == "Completed" || this == context?.getString(R.string.task_status_complete) -> ChecklistStatus.COMPLETE.toString()
                    this == "Skipped" || this == context?.getString(R.string.task_status_skipped) -> ChecklistStatus.SKIPPED.toString()
                    else -> context?.getString(R.string.task_status_Incomplete) ?: "InComplete"
                }
            }
            // A null selectedOptions leaves every box unchecked.
            holder.item.isChecked = selectedOptions?.contains(optionName) ?: false
        } else {
            holder.item.isChecked = selectedOptions?.contains(optionNames[position]) ?: false
        }

        // The listener captures position at bind time and decides the new state from list
        // membership, not from the isChecked argument.
        holder.item.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isStatusFilter) {
                val optionName = with(optionNames[position]) {
                    when {
                        this == "Incomplete" || this == context?.getString(R.string.task_status_Incomplete) -> ChecklistStatus.INCOMPLETE.toString()
                        this == "In Progress" || this == "InProgress" || this == context?.getString(R.string.task_status_in_progress) -> ChecklistStatus.INPROGRESS.toString()
                        this == "Paused" || this == context?.getString(R.string.task_status_paused) -> ChecklistStatus.PAUSED.toString()
                        this == "Completed" || this == context?.getString(R.string.task_status_complete) -> ChecklistStatus.COMPLETE.toString()
                        this == "Skipped" || this == context?.getString(R.string.task_status_skipped) -> ChecklistStatus.SKIPPED.toString()
                        else -> "InComplete"
                    }
                }
                // If the mapped status is already in the list, the box is unchecked and that entry
                // is removed; otherwise the box is checked and an entry is added.
                if (selectedOptions?.contains(optionName) == true) {
                    holder.item.isChecked = false
                    selectedOptions?.remove(optionName)
                } else {
                    holder.item.isChecked = true
                    // Status options are added by their position in the list
                    when(position) {
                        // The value added depends only on the row index, so tapping row 1 adds
                        // PAUSED whatever label that row shows, and rows past index 4 add nothing.
                        0 -> selectedOptions?.add(ChecklistStatus.INCOMPLETE.toString())
                        1 -> selectedOptions?.add(ChecklistStatus.PAUSED.toString())
                        2 -> selectedOptions?.add(ChecklistStatus.INPROGRESS.toString())
                        3 -> selectedOptions?.add(ChecklistStatus.SKIPPED.toString())
                        4 -> selectedOptions?.add(ChecklistStatus.COMPLETE.toString())
                    }
                }
            } else {
                if (selectedOptions?.contains(optionNames[position]) == true) {
                    holder.item.isChecked = false
                    selectedOptions?.remove(optionNames[position])
                } else {
                    holder.item.isChecked = true
                    // For plain filters the option name itself is stored, and no mapping is done.
                    optionNames[position]?.let { selectedOptions?.add(it) }
                }
            }
            // Passes the same list object that was just changed, which is null when the adapter
            // was built without one.
            onFilterOptionClick.onChanged(selectedOptions)
        }
    }

    interface OnFilterOptionClick {
        fun onChanged(selectedOptions: ArrayList<String>?)
    }
}
