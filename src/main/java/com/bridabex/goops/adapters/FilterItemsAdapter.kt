/*
 * Shows the options of one FilterItem as checkboxes and tracks the chosen options in
 * selectedItems, which starts from each option's isSelected flag. A tap goes through checkSelected
 * to setSelected. setSelected applies the item's allowMultiple and allowAtLeastOneSelection rules
 * and updates both the option flags and selectedItems. The adapter then redraws all rows and
 * reports the item with its selection to OnItemClick.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.FilterItem
import com.bridabex.goops.entity.FilterOption

class FilterItemsAdapter(private val item: FilterItem, private var onItemClick: OnItemClick): RecyclerView.Adapter<FilterItemsAdapter.ViewHolder>() {
    /**
     * This is the same list as item.items, so onBindViewHolder, which reads item.items, sees the
     * same options.
     */
    private var items: List<FilterOption>
    private var selectedItems: MutableList<FilterOption> = mutableListOf()
    init {
        items = item.items
        for(tempItem in items) {
            if (tempItem.isSelected) {
                selectedItems.add(tempItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val adapterView = LayoutInflater.from(parent.context).inflate(R.layout.row_filter_items_adapter, parent, false)
        val holder = ViewHolder(adapterView)
        // The click listener is set once per holder and reads the holder's current position at tap
        // time, so it stays correct after rows move.
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (position > -1) {
                checkSelected(position)
            }
        }
        return holder
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<CheckBox>(id.item).apply {
            val currentItem = item.items[position]
            this.text = currentItem.name
            // The checked state comes from selectedItems rather than the option's flag;
            // setSelected keeps the two in step.
            this.isChecked = selectedItems.contains(currentItem)
        }
    }

    private fun checkSelected(position: Int) {
        val tempItem = items[position]
        val contains = selectedItems.contains(tempItem)
        setSelected(tempItem, !contains, contains, item.allowMultiple, item.allowAtLeastOneSelection)
        notifyDataSetChanged()
        // The callback receives the adapter's own mutable list, not a copy, so later taps change
        // what it holds.
        onItemClick.onItemsChosen(item, selectedItems)
    }

    private fun clearAllSelected() {
        for (tempItem in selectedItems) {
            tempItem.isSelected = false
        }
        selectedItems.clear()
    }

    /**
     * With multiple allowed, a tap just toggles the option, and allowAtLeastOneSelection has no
     * effect. For options A and B with A chosen: single-choice with a required selection, tapping
     * A keeps it and tapping B leaves only B; single-choice without it, tapping A clears
     * everything and tapping B leaves only B.
     */
    private fun setSelected(tempItem: FilterOption, selected: Boolean, containsSelection: Boolean, allowMultiple: Boolean, allowAtLeastOneSelection: Boolean) {
        var shouldChangeSelection = true
        if (!allowMultiple) {
            if (allowAtLeastOneSelection) {
                if (containsSelection)
                    shouldChangeSelection = false//do not clear selection
                else
                    clearAllSelected()
            } else {
                clearAllSelected()
            }
        }
        // Toggle the item, unless the single required selection would be deselected
        if (shouldChangeSelection) {
            tempItem.isSelected = selected
            if (selected) {
                selectedItems.add(tempItem)
            } else {
                selectedItems.remove(tempItem)
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnItemClick {
        fun onItemsChosen(filterItem: FilterItem, selected: List<FilterOption>)
    }
}
