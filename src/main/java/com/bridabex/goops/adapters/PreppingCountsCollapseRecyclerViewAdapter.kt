/*
 * Shows each item group as a header row with a nested vertical list of its items, built by a new
 * PreppingCountAdapter on every bind. Collapse state is kept as row positions in
 * collapsedPositions: tapping a header toggles its position and rebinds that row, and collapseAll
 * fills or clears the whole set. The db item map, activityType and the countedDbItems and
 * changedItems maps are passed unchanged to every inner adapter. Count and change events from the
 * inner adapters come back through PreppingCountAdapter.Listener and are forwarded to this
 * adapter's own Listener.
 */
package com.bridabex.goops.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingItemsGroupForCounts

class PreppingCountsCollapseRecyclerViewAdapter(
    private val context: Context,
    private val preppingThawingList: ArrayList<PreppingItemsGroupForCounts>,
    private val preppingThawingListFromDb: Map<String,PreppingThawingItem>,
    private val activityType: String?,
    private val listener: Listener?,
    private val countedDbItems : HashMap<String, Double?>,
    private val changedItems: HashMap<String, Double?>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PreppingCountAdapter.Listener {

    /**
     * Keyed by adapter position, not by group, so the state follows the index if
     * preppingThawingList is reordered.
     */
    private val collapsedPositions = arrayListOf<Int>()

    inner class PreppingCountsCollapseItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.row_item_prepping_counts_collapsed,
                    parent,
                    false
                )
        return PreppingCountsCollapseItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return preppingThawingList.size
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val preppingItemGroup = preppingThawingList[position]
        holder.itemView.findViewById<TextView>(id.textView).text = preppingItemGroup.groupName
        val innerRecyclerView = holder.itemView.findViewById<RecyclerView>(id.innerRecyclerView)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        innerRecyclerView.layoutManager = layoutManager
        // Items with a null itemName sort as an empty string, placing them before named items.
        val sortedItems =  preppingItemGroup.items.sortedBy { it.itemName ?: "" }
        // The inner adapter gets this class as its listener, so its counts pass through
        // onItemCounted and onItemChanged here before reaching the outer listener.
        val adapter = PreppingCountAdapter(context, ArrayList(sortedItems), preppingThawingListFromDb, activityType, this, countedDbItems, changedItems)
        innerRecyclerView.adapter = adapter
        // A collapsed group hides its inner list and shows the expand icon; otherwise the list is
        // visible with the disclose-down icon.
        if (collapsedPositions.contains(position)) {
            innerRecyclerView.visibility = View.GONE
            holder.itemView.findViewById<ImageView>(id.arrow).setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.expand_checklist_circle_button
                )
            )
        } else {
            innerRecyclerView.visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(id.arrow).setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.disclose_down_button
                )
            )
        }
        holder.itemView.findViewById<ImageView>(id.arrow).visibility = View.VISIBLE
        // Toggling adds the position if absent and removes it if present, then notifyItemChanged
        // rebinds just this row to apply the new visibility and arrow.
        holder.itemView.findViewById<ConstraintLayout>(id.wrapper).setOnClickListener {
            if (!collapsedPositions.contains(position)) {
                collapsedPositions.add(position)
            } else {
                // remove is given an Int, so Kotlin picks the object overload and removes the
                // matching value rather than the element at that index.
                collapsedPositions.remove(position)
            }
            notifyItemChanged(position)
        }
    }

    /**
     * With collapsed false the set is left empty, so every group expands; with true positions from
     * 0 through preppingThawingList.size are added so every group collapses.
     */
    fun collapseAll(collapsed: Boolean) {
        collapsedPositions.clear()
        if (collapsed) {
            for (i in 0..preppingThawingList.size) {
                collapsedPositions.add(i)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the default type, so every row uses the single collapsed-group layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Implemented by the screen hosting this adapter to receive per-item quantities keyed by
     * inventory key.
     */
    interface Listener {
        fun onItemCounted(inventoryKey: String, quantity: Double?)
        fun onItemChanged(inventoryKey: String, quantity: Double?)
    }

    /**
     * Forwards unchanged; with a null listener the event is dropped.
     */
    override fun onItemCounted(inventoryKey: String, quantity: Double?) {
        listener?.onItemCounted(inventoryKey, quantity)
    }

    /**
     * Forwards unchanged, likewise dropped when listener is null.
     */
    override fun onItemChanged(inventoryKey: String, quantity: Double?) {
        listener?.onItemChanged(inventoryKey, quantity)
    }

}
