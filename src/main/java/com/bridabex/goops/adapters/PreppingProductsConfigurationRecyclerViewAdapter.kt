/*
 * Shows prepping items as collapsible group rows, each holding a nested list built by an inner
 * adapter from that group's items sorted by name. The adapter keeps its own list of groups in
 * items. refreshAdapter and switchLayout rebuild that list from data, and switchLayout alternates
 * between one row per group and a single row holding every item. Edits made in the nested lists
 * come back through the onValueChange and onShelfLifeValueClicked methods. These record print
 * counts and partial-pack flags in the shared maps, then pass the event on to the optional
 * listener. Collapsed rows are tracked by position, and each change triggers a rebind through a
 * notify call.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import com.bridabex.goops.subventory.SubWayApplication

class PreppingProductsConfigurationRecyclerViewAdapter(
        private val context: Context,
        private val data: List<PreppingItemsGroup>,
        private val listener: ProductsCategoryAdapterListener?,
        private val allowPartialPacksMap: MutableMap<PreppingItemData, Boolean>,
        private var selectedShelfLifeChangesMap: Map<PreppingItemData, Map<String, Int>>,
        private val printCount: MutableMap<PreppingItemData, PrintCountData>,
        private val preppingMap: Map<String, PreppingItemData>,
        private val thawingMap: Map<String, PreppingItemData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        PreppingProductsConfigurationInnerRecyclerViewAdapter.ProductsAdapterListener {
    /**
     * 1 means one row per group and 0 means one merged row; switchLayout flips it, and
     * onBindViewHolder shows or hides the arrow by it.
     */
    private var type = 1

    companion object {
    }

    private var items: ArrayList<PreppingItemsGroup>
    /**
     * Rows are tracked by index, not by group, and switchLayout does not clear this list, so row
     * 0's collapsed state carries across a layout switch.
     */
    private var collapsedPositions = ArrayList<Int>()

    init {
        // items is a separate list, so switchLayout can clear and refill it while data stays as it
        // was passed in.
        items = ArrayList(data.map { it.copy() })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.products_configuration_recycler_view_category_item, parent, false)
        return PreppingProductsConfigurationCategoryItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only rows bound after this call get the new map; rows already on screen keep the old one
     * until they are rebound.
     */
    fun updateSelectedShelfLifeValues(map: Map<PreppingItemData, Map<String, Int>>) {
        selectedShelfLifeChangesMap = map
    }

    /**
     * Rebuilds items from data and rebinds every row; type is left unchanged.
     */
    fun refreshAdapter() {
        items = ArrayList(data.map { it.copy() })
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val _item = items[position]
        holder.itemView.findViewById<TextView>(id.textView).text = _item.groupName
        val recyclerView: RecyclerView = holder.itemView.findViewById<RecyclerView>(id.innerRecyclerView)
        val categorySwitch: SwitchCompat = holder.itemView.findViewById(id.categorySwitch)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Items with a null name sort as "", so they come first.
        val sortedList = _item.items.sortedBy { it.itemName ?: "" }
        // A new inner adapter is made on each bind and gets a copy of printCount from
        // toMutableMap, so its own writes never reach this map; changes come back only through
        // onValueChange.
        val adapter = PreppingProductsConfigurationInnerRecyclerViewAdapter(context, ArrayList(sortedList.map { it })
                , this, allowPartialPacksMap, selectedShelfLifeChangesMap, printCount.toMutableMap(), preppingMap, thawingMap)
        recyclerView.adapter = adapter
        if (SubWayApplication.isTablet) {
            val decorator = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
            val divider = ContextCompat.getDrawable(context, R.drawable.divider)
            if (divider != null) {
                decorator.setDrawable(divider)
            }
            // A recycled row's list keeps the divider of its earlier bind.
            if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(decorator)
        }

        //Handle if all are available or not
        val allCheck = adapter.allChecked()
        // A null result from allChecked hides the switch but keeps its space, and shows the
        // not-available text instead.
        if (allCheck == null) {
            categorySwitch.visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(id.textViewNotAvailable).visibility = View.VISIBLE
        } else {
            categorySwitch.visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(id.textViewNotAvailable).visibility = View.GONE
            categorySwitch.isChecked = allCheck!!
        }
        // Reads the state the click has just set, applies it to every item in the nested list,
        // then sets the switch to it again.
        categorySwitch.setOnClickListener {
            val checked = categorySwitch.isChecked
            adapter.setCheckedAll(checked)
            categorySwitch.isChecked =  checked
        }

        // Handle the collapsing
        if (collapsedPositions.contains(position)) {
            // A collapsed row hides its nested list and leaves the arrow unrotated; an expanded
            // row turns the arrow 90 degrees.
            recyclerView.visibility = View.GONE
            holder.itemView.findViewById<ImageView>(id.arrow).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.expand_checklist_circle_button))
            holder.itemView.findViewById<ImageView>(id.arrow).rotation = 0.0f
        } else {
            recyclerView.visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(id.arrow).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.expand_checklist_circle_button))
            holder.itemView.findViewById<ImageView>(id.arrow).rotation = 90.0f
        }
        // Show the arrow only in the grouped layout
        if (type == 1) {
            holder.itemView.findViewById<ImageView>(id.arrow).visibility = View.VISIBLE
        } else if (type == 0) {
            holder.itemView.findViewById<ImageView>(id.arrow).visibility = View.GONE
        }


        // Adds the bound position to collapsedPositions or removes it, then rebinds only that row.
        holder.itemView.findViewById<View>(id.wrapper).setOnClickListener(View.OnClickListener {
            if (!collapsedPositions.contains(position)) {
                collapsedPositions.add(position)
            } else {
                collapsedPositions.remove(position)
            }
            notifyItemChanged(position)
        })


    }
    /**
     * Grouped to merged: every group's items are flattened into one row titled with the
     * all-products string and sorted by name. Merged to grouped: the groups are copied from data
     * again.
     */
    fun switchLayout() {
        if (type == 1) {
            items.clear()
            val pp = context.getString(R.string.all_products)
            val allItems = data.flatMap { it.items }
            val allItemsSorted = allItems.sortedBy { it.itemName ?: "" }
            items.add(PreppingItemsGroup(pp, ArrayList(allItemsSorted.map { it })))
            type = 0
        } else {
            items.clear()
            items.addAll(ArrayList(data.map { it.copy() }))
            type = 1
        }
        notifyDataSetChanged()
    }
    /**
     * True marks row positions starting at 0 as collapsed; false leaves the list empty, so every
     * row expands.
     */
    fun collapseAll(collapsed : Boolean) {
        collapsedPositions.clear()
        if (collapsed) {
            for (i in 0..items.size) {
                collapsedPositions.add(i)
            }
        }
        notifyDataSetChanged()
    }

    override fun onShelfLifeValueClicked(preppingItemData: PreppingItemData, view: View) {
        listener?.onShelfLifeValueClicked(preppingItemData, view)
    }

    /**
     * A null count removes the entry, so the listener receives the value now stored, which is null
     * after a removal.
     */
    override fun onValueChange(preppingItemData: PreppingItemData, printCount: PrintCountData?) {
        if (printCount != null) {
            this.printCount[preppingItemData] = printCount
        } else {
            this.printCount.remove(preppingItemData)
        }
        listener?.onValueChange(preppingItemData, this.printCount[preppingItemData])
    }

    override fun onValueChange(
            preppingItemData: PreppingItemData,
            allowPartial: Boolean
    ) {
        // Writes to the map passed into the constructor, so the caller's map holds the new flag
        // before the listener is called.
        allowPartialPacksMap[preppingItemData] = allowPartial
        listener?.onValueChange(preppingItemData, allowPartial)
    }

    inner class PreppingProductsConfigurationCategoryItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Callbacks that this adapter passes on from the nested lists after updating its shared maps.
     */
    interface ProductsCategoryAdapterListener {
        fun onShelfLifeValueClicked(preppingItemData: PreppingItemData, view: View)
        fun onValueChange(preppingItemData: PreppingItemData, printCount: PrintCountData?)
        fun onValueChange(preppingItemData: PreppingItemData, allowPartial: Boolean)
    }
}
