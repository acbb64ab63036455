/*
 * Shows the names of prepping items as rows in a nested RecyclerView, one row per
 * PreppingItemDataForCounts entry. Every row uses the same layout and the same plain view holder.
 * Binding sets the item name and controls the separator line. On tablets the separator is always
 * hidden. On other devices it appears under every row except the last.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingItemDataForCounts
import com.bridabex.goops.subventory.SubWayApplication

class PreppingCountsCollapseInnerRecyclerViewAdapter(
    var context: Context?,
    private var data: ArrayList<PreppingItemDataForCounts>,
    preppingThawingListFromDb: Map<String, PreppingThawingItem>,
    var activityType: String? = null,
    var itemCountChanged: (() -> Unit)? = null,
    val listener: Listener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This map is keyed by string and is a var, so callers can swap in a fresh map after the
     * adapter is created.
     */
    var preppingThawingListFromDb: Map<String, PreppingThawingItem> = preppingThawingListFromDb
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(

                R.layout.row_inner_prepping_counts_collapse_item, parent,
                false
            )
        // There is only one view type, so viewType is not consulted.
        return PreppingProductsConfigurationItemViewHolder(view)


    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val preppingItem = data[position]


        holder.itemView.findViewById<TextView>(R.id.textView).text = preppingItem.itemName

        if (SubWayApplication.isTablet){
            holder.itemView.findViewById<View>(R.id.lineSeparator).visibility = View.GONE
        } else {
            // Both states are set explicitly because views are recycled. For example, with three
            // items lastIndex is 2, so positions 0 and 1 show the line and position 2 hides it.
            holder.itemView.findViewById<View>(R.id.lineSeparator).visibility = if (data.lastIndex != position){
                View.VISIBLE
            } else {
                View.GONE
            }
        }

    }

    class PreppingProductsConfigurationItemViewHolder(val view : View) : RecyclerView.ViewHolder(view) {
    }


    /**
     * Callbacks that take a PreppingItemData: a value change with an allowPartial flag, and a tap
     * on the shelf-life value along with the view that was tapped.
     */
    interface Listener {

        fun onValueChange(preppingItemData: PreppingItemData, allowPartial: Boolean)
        fun onShelfLifeValueClicked(preppingItemData: PreppingItemData, view: View)



    }
}
