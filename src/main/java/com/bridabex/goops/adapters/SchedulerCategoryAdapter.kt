/*
 * Shows prepping items grouped into collapsible categories. Each outer row holds a category name,
 * an arrow and its own nested RecyclerView, which gets a fresh ScheduleInnerCategoryAdapter. The
 * outer adapter passes its lookup maps, its schedule state and itself as listener to every inner
 * adapter. Clicks and edits inside a category therefore travel from the inner adapter to this
 * adapter and then to SchedulerCategoryAdapterListener. Expand/collapse state is a list of row
 * positions, and toggling it rebinds the whole list, which rebuilds every inner adapter.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import com.bridabex.goops.utilities.PreppingScheduleStatus

/**
 * Most constructor maps and the schedule model are only held here and handed unchanged to each
 * inner adapter. This class itself reads just the group list, the collapse list, the context and
 * the listener.
 */
class SchedulerCategoryAdapter(
    private val context: Context,
    data: ArrayList<PreppingItemsGroup>,
    private val listener: SchedulerCategoryAdapterListener,
    private val preppingThawingItemListFromDB: Map<String, PreppingThawingItem>,
    private val allowPartialMap: Map<String,Boolean>,
    private val printCountMap: MutableMap<String, PrintCountData>,
    collapsed: ArrayList<Int>,
    private val preppingScheduleStatus: PreppingScheduleStatus?,
    private val activityType: String,
    private val preppingThawingScheduleModel: PreppingThawingScheduleModel?,
    private val printedDictionary: HashMap<String, Int>?,
    private val predictedDictionary: HashMap<String, Double>,
    private val shelfLifeChanges: Map<String, MutableMap<String, Int>>,
    private val isTablet: Boolean
): RecyclerView.Adapter<RecyclerView.ViewHolder>(), ScheduleInnerCategoryAdapter.ScheduleInnerCategoryAdapterListener {

    /**
     * This is the same list object as the data argument, so it sees the in-place sort done in
     * init. The collapse list and the inner adapters index into it by position.
     */
    private var mData: ArrayList<PreppingItemsGroup> = data
    /**
     * Holds the positions of collapsed rows and is the caller's own list, so toggles made here
     * change the caller's list too. A position missing from it means expanded, so an empty list
     * shows every category open.
     */
    private var collapsedPositions: ArrayList<Int> = collapsed

    init {
        // Sorts the caller's list in place by PreppingItemsGroup's natural ordering before any
        // binding, so row positions refer to the sorted order.
        data.sort()
    }

    /**
     * Each method is reached through the matching ScheduleInnerCategoryAdapter callback
     * implemented further down.
     */
    interface SchedulerCategoryAdapterListener {
        fun onShowHowToCategoryClick(itemData: PreppingItemData)
        fun onCategoryChange(itemData: PreppingItemData, section: Int, quantity: Double, targetMeasureName: String?, quantityDisplayView: View, isCambros: Boolean, row: ViewGroup)
        fun onCategoryPrint(itemData: PreppingItemData, thawingItem: PreppingThawingItem?, printedCount: Int?)
        fun onPrintedLabelClick(itemData: PreppingItemData, thawingItem: PreppingThawingItem?, printedCount: Int?, row: ViewGroup)
        fun onCategoryClock(itemData: PreppingItemData)
        fun showCategoryToolTip(message: String, parent: View)
        fun hideCategoryQuantityChangeDialog()
        fun hideCategoryToolTip()
        fun calculationInfoPressed(itemData: PreppingItemData)
        fun onPrintPreviewButtonClick(itemData: PreppingItemData, thawingItem: PreppingThawingItem?, printedCount: Int?, quantityString: String)
        fun liteVersionActionClicked()
    }

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    /**
     * Rebuilds the row from scratch on every bind: title, list visibility and arrow from the
     * collapse list, then a new click listener, a new layout manager and a new inner adapter.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position : Int
    ) {
        if(holder is RowViewHolder) {
            holder.itemView.findViewById<TextView>(R.id.category).text = mData[position].groupName
            // Collapsed rows hide the nested list and leave the arrow unrotated. Expanded rows
            // turn the same drawable 90 degrees, so rotation alone shows the state.
            if(collapsedPositions.contains(position)){
                holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.arrow)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.expand_checklist_circle_button))
                holder.itemView.findViewById<ImageView>(R.id.arrow).rotation = 0f
            } else {
                holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.arrow)
                    .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.expand_checklist_circle_button))
                holder.itemView.findViewById<ImageView>(R.id.arrow).rotation = 90f
            }

            holder.itemView.findViewById<LinearLayout>(R.id.wrapper).setOnClickListener {
                // Uses the position captured at bind time and toggles its membership. For example,
                // tapping row 2 while the list holds [2] leaves [], and tapping it again gives
                // [2].
                if( !collapsedPositions.contains(position) ) collapsedPositions.add(position)
                else collapsedPositions.remove(position)
                // The full refresh rebinds every row, which replaces each row's inner adapter, not
                // only the tapped one.
                notifyDataSetChanged()
            }

            // Each nested list needs its own layout manager, because one instance cannot be
            // attached to two RecyclerViews.
            val mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager

            // Create data adapter and give it data
            val mAdapter = ScheduleInnerCategoryAdapter(
                context,
                mData,
                position,
                this,
                preppingThawingItemListFromDB,
                allowPartialMap,
                printCountMap,
                preppingScheduleStatus,
                activityType,
                preppingThawingScheduleModel,
                printedDictionary,
                predictedDictionary,
                shelfLifeChanges,
                isTablet
            )
            // The inner adapter gets the whole group list plus this row's position rather than a
            // single group, along with this outer adapter as its listener.
            holder.itemView.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        }
    }

    /**
     * All rows inflate the same layout whatever view type is passed in.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.row_category_scheduler, parent, false)
        return RowViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Returning the position gives every row a distinct view type, so a holder is only reused for
     * the position it was created for.
     */
    override fun getItemViewType(position : Int): Int {
        return position
    }

    /**
     * This and the callbacks after it only forward inner events to the outer listener, with no
     * logic of their own.
     */
    override fun onInnerCatShowHowClick(preppingItemData: PreppingItemData) {
        listener.onShowHowToCategoryClick(preppingItemData)
    }

    override fun onInnerCatChange(
        preppingItemData: PreppingItemData,
        quantity: Double,
        mainRow: Int,
        targetMeasureName: String?,
        quantityDisplayView: View,
        isCambros: Boolean,
        row: ViewGroup
    ) {
        // The arguments are reordered: the inner mainRow is passed as the section, ahead of the
        // quantity.
        listener.onCategoryChange(preppingItemData, mainRow, quantity, targetMeasureName, quantityDisplayView, isCambros, row)
    }

    override fun onInnerPrintLabelClick(itemData: PreppingItemData, thawingItem: PreppingThawingItem?, printedCount: Int?) {
        listener.onCategoryPrint(itemData, thawingItem, printedCount)
    }

    override fun onPrintedLabelClick(
        itemData: PreppingItemData,
        thawingItem: PreppingThawingItem?,
        printedCount: Int?,
        row: ViewGroup
    ) {
        listener.onPrintedLabelClick(itemData, thawingItem, printedCount, row)
    }

    override fun onInnerClockLabelClick(itemData: PreppingItemData) {
        listener.onCategoryClock(itemData)
    }

    override fun showInnerToolTip(message: String, parent: View) {
        listener.showCategoryToolTip(message, parent)
    }

    override fun hideInnerQuantityChangeDialog() {
        listener.hideCategoryQuantityChangeDialog()
    }

    override fun hideInnerToolTip() {
        listener.hideCategoryToolTip()
    }

    override fun calculationInfoPressed(itemData: PreppingItemData) {
        listener.calculationInfoPressed(itemData)
    }

    override fun onPrintPreviewButtonClick(
        itemData: PreppingItemData,
        thawingItem: PreppingThawingItem?,
        printedCount: Int?,
        quantityString: String
    ) {
        listener.onPrintPreviewButtonClick(itemData,thawingItem, printedCount, quantityString)
    }

    override fun liteVersionActionClicked() {
        listener.liteVersionActionClicked()
    }
}
