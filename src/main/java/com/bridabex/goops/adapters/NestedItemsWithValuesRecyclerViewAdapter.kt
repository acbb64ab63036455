/*
 * Shows a vertical list of prepping groups, where each row is a header plus its own inner
 * RecyclerView of items built by InnerItemsWithEditTextRecyclerViewAdapter. Value changes from an
 * inner list are passed up to the ValueChangedListener together with the PreppingItemData of the
 * group they came from. This lets the listener tell which group an edited item belongs to.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.entity.PreppingProductsConfiguration.ListItem
import com.bridabex.goops.entity.PreppingProductsConfiguration.NestedListItem

class NestedItemsWithValuesRecyclerViewAdapter(
    private val context: Context,
    private val data: List<NestedListItem>,
    private val listener: ValueChangedListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ValueChangedListener {
        fun valueChanged(preppingItem: PreppingItemData, item: ListItem, itemValue: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nested_list_category_item_with_header, parent, false)
        return NestedListItemViewHolder(view)
    }

    /**
     * The holder keeps no view references, so onBindViewHolder finds the title and the inner list
     * through itemView on each bind.
     */
    inner class NestedListItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]

        // An activity equal to "Thawing", ignoring case, gets the thawing title; every other value
        // gets the prepping title.
        holder.itemView.findViewById<TextView>(com.bridabex.goops.R.id.titleTextView).text = if(item.preppingItemData.activity.equals("Thawing", true)) context.getString(R.string.type_thawing_translated) else context.getString(R.string.type_prepping_translated)
        val recyclerView = holder.itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(com.bridabex.goops.R.id.innerRecyclerView)
        // A new inner adapter and layout manager are created on every bind, replacing those left
        // from the row's earlier group. The callback looks up data[position] using the position
        // this row was bound at.
        val adapter = InnerItemsWithEditTextRecyclerViewAdapter(context, item.items, object : InnerItemsWithEditTextRecyclerViewAdapter.ValueChangedListener {
            override fun valueChanged(item: ListItem, itemValue: Int) {
                listener.valueChanged(data[position].preppingItemData, item, itemValue)
            }
        })
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
    }
}
