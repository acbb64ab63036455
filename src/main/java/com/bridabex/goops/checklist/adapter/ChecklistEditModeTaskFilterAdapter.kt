/*
 * Shows task filter labels as a single-choice list: the row at the index given at construction is
 * drawn as selected, and a tap is reported to OnFilterOptionClick by position only. The adapter
 * never changes its own highlight, because selectedTaskFilterIndex is fixed for the adapter's
 * life, so showing a new choice is up to the caller.
 */
package com.bridabex.goops.checklist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R

class ChecklistEditModeTaskFilterAdapter(
    private val context: Context,
    private val taskFilterList: ArrayList<String>,
    private val selectedTaskFilterIndex: Int,
    private var onFilterOptionClick: OnFilterOptionClick
) : RecyclerView.Adapter<ChecklistEditModeTaskFilterAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val item: TextView = itemView.findViewById<TextView>(com.bridabex.goops.R.id.filter_item)

        init {
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while the holder is being removed or rebound, so
                // this check keeps an index of -1 from reaching the callback.
                if (adapterPosition != RecyclerView.NO_POSITION)
                    onFilterOptionClick.onFilterSelected(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.task_filter_row_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return taskFilterList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.item.text = taskFilterList[position]
        // Only the row whose position equals selectedTaskFilterIndex is marked selected; an index
        // outside the list leaves every row unselected.
        holder.itemView.isSelected = position == selectedTaskFilterIndex
    }

    interface OnFilterOptionClick {
        fun onFilterSelected(index: Int)
    }

}
