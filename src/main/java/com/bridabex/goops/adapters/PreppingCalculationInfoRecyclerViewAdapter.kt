/*
 * Lists the weeks of calculation data that contain one selected prepping item, with each row
 * showing the week's date range and the counts behind its weekly usage. Construction filters the
 * supplied weeks into mData and records the matching item for each week in resultToItemCalcInfo.
 * Binding then reads both by position. The arrow on each row adds or removes that row's position
 * in collapsedPositions and rebinds the whole list, which shows or hides the row's information
 * panel. With no selected item nothing is kept, so the list is empty.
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
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R as GoopsR
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingCalculationInfoItem
import com.bridabex.goops.database.entity.sync.PreppingCalculationInfoWeek
import com.bridabex.goops.utilities.Utilities

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * items is only read during construction; the rows come from mData, which holds the filtered
 * subset in input order.
 */
class PreppingCalculationInfoRecyclerViewAdapter(private var context: Context, private var items: List<PreppingCalculationInfoWeek>, private var selectedPreppingItemData: PreppingItemData?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val ITEM_VIEW = 1

    /**
     * Both maps are keyed by the week object, so lookups depend on the equals and hashCode of
     * PreppingCalculationInfoWeek.
     */
    private var calcInfo: HashMap<PreppingCalculationInfoWeek, PreppingCalculationInfoItem> = hashMapOf()
    private var resultToItemCalcInfo: HashMap<PreppingCalculationInfoWeek, PreppingCalculationInfoItem> = hashMapOf()
    /**
     * A week is added here only when one of its items matched, so its index here is the adapter
     * position.
     */
    private var mData: MutableList<PreppingCalculationInfoWeek> = mutableListOf()
    /**
     * A position listed here shows the information panel with the down arrow; an unlisted position
     * hides the panel and shows the expand arrow.
     */
    private var collapsedPositions: ArrayList<Int> = arrayListOf()

    private fun getString(context: Context, res: Int): String {
        return context.getString(res)
    }

    init {
        if (selectedPreppingItemData != null) {
            items.forEach { info ->
                // Only the first item of each week that matches the selected inventory item is used
                for (item in info.items) {
                    // Compares the text before the first "@" in each key, so "A@1" and "A@2"
                    // match; a null selected key falls back to "" because the elvis operator binds
                    // tighter than ==.
                    if (item.key.split("@")[0] == selectedPreppingItemData?.inventoryItemKey?.split("@")?.get(0) ?: "") {
                        calcInfo[info] = item
                        resultToItemCalcInfo[info] = item
                        mData.add(info)
                        break
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        return ITEM_VIEW
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CalculationInfoItemViewHolder) {
            if (!collapsedPositions.contains(position)) {
                holder.itemView.findViewById<LinearLayout>(GoopsR.id.layoutInformation).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(GoopsR.id.arrow).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.expand_checklist_circle_button))
            } else {
                holder.itemView.findViewById<LinearLayout>(GoopsR.id.layoutInformation).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(GoopsR.id.arrow).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.disclose_down_button))
            }

            // The lambda captures this bind's position; notifyDataSetChanged rebinds every row,
            // which replaces each listener and redraws each panel from collapsedPositions.
            holder.itemView.findViewById<ImageView>(GoopsR.id.arrow).setOnClickListener {
                if (!collapsedPositions.contains(position)) {
                    collapsedPositions.add(position)
                } else {
                    collapsedPositions.remove(position)
                }
                notifyDataSetChanged()
            }

            // A row with no ending date keeps whatever date text its recycled view last showed.
            mData[position].weekEndingDateObject.let { endDate ->
                if (endDate != null) {
                    val endingDateTime = Calendar.getInstance()
                    // Calendar.add on DAY_OF_WEEK carries into month and year, so the displayed
                    // range can cross a month or year boundary.
                    endingDateTime.timeInMillis = endDate.time
                    // Go back 6 days to get start of week
                    endingDateTime.add(Calendar.DAY_OF_WEEK, -6)

                    // Uses the format from Utilities when it returns one, otherwise MM/dd/yyyy in
                    // the device locale; both ends of the range use the same format.
                    val shortDateFormatLocalDefault = Utilities.getShortDateFormat()
                    var shortDateForamtDefault: DateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
                    if (shortDateFormatLocalDefault != null) {
                        shortDateForamtDefault = shortDateFormatLocalDefault
                    }
                    val dateToDisplay = "${shortDateForamtDefault.format(Date(endingDateTime.timeInMillis))}-${shortDateForamtDefault.format(endDate)}"
                    holder.itemView.findViewById<TextView>(GoopsR.id.textViewDate)?.text = dateToDisplay
                }
            }

            // Every week in mData got an entry in init, but each count below still falls back to 0
            // if this lookup yields null.
            val calculationInfoItem = resultToItemCalcInfo[mData[position]]
            // Add all values
            val previousWeekInventoryCount: Int = calculationInfoItem?.previousWeekInventoryCount ?: 0
            val currentWeekInventoryCount: Int = calculationInfoItem?.currentWeekInventoryCount ?: 0
            val deliveryCount: Int = calculationInfoItem?.deliveryCount ?: 0
            val wasteCount: Int = calculationInfoItem?.wasteCount ?: 0
            val transferInCount: Int = calculationInfoItem?.transferInCount ?: 0
            val transferOutCount: Int = calculationInfoItem?.transferOutCount ?: 0
            holder.itemView.findViewById<TextView>(GoopsR.id.textViewPreviousWeekInventory).text = previousWeekInventoryCount.toString()
            holder.itemView.findViewById<TextView>(GoopsR.id.textViewCurrentWeekInventory).text = currentWeekInventoryCount.toString()
            holder.itemView.findViewById<TextView>(GoopsR.id.textViewDelivery).text = deliveryCount.toString()
            holder.itemView.findViewById<TextView>(GoopsR.id.textViewWaste).text = wasteCount.toString()
            holder.itemView.findViewById<TextView>(GoopsR.id.textViewTransferIn).text = transferInCount.toString()
            holder.itemView.findViewById<TextView>(GoopsR.id.textViewTransferOut).text = transferOutCount.toString()

            // Builds display text only: counts 10, 4, 6, 1, 2 and 3 give "10 - 4 + 6 - 1 + 2 - 3"
            // after the total label. The value shown beside it comes from weeklyItemUsageCount and
            // is not computed from this expression.
            val totalString =  "${getString(context, R.string.total)} $previousWeekInventoryCount - $currentWeekInventoryCount + $deliveryCount - $wasteCount + $transferInCount - $transferOutCount"
            holder.itemView.findViewById<TextView>(GoopsR.id.textViewTotalLabel).text = totalString
            // Both total views show the same weeklyItemUsageCount, or "0" when it is absent.
            holder.itemView.findViewById<TextView>(GoopsR.id.textViewTotalValue).text = calculationInfoItem?.weeklyItemUsageCount?.toString() ?: 0.toString()
            holder.itemView.findViewById<TextView>(GoopsR.id.textViewTotalCalculationInfoItemValue).text = calculationInfoItem?.weeklyItemUsageCount?.toString() ?: 0.toString()
        }
    }

    /**
     * viewType is ignored because getItemViewType returns one type for every row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.row_prep_calc_info_item,
            parent,
            false
        )
        return CalculationInfoItemViewHolder(view)
    }

    /**
     * Holds no view references, so each bind looks its views up again with findViewById.
     */
    inner class CalculationInfoItemViewHolder(private val view: View): RecyclerView.ViewHolder(view)
}
