/*
 * Shows the items to count for a prepping or thawing activity, one row per item. Each row has its
 * name, container unit, current count, image and two buttons that change the count by one. Counts
 * live in the countedDbItems map supplied by the caller. Button clicks go through onItemCounted
 * and onItemChanged, which write that map and changedItems and then notify the listener, so the
 * caller's maps reflect each edit at once. Items whose database record has a completion time get
 * both buttons disabled.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R as GoopsR
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingItemDataForCounts
import com.bridabex.goops.subventory.widget.CircularImageView
import com.bridabex.goops.utilities.ImageUtils
import com.bridabex.goops.utilities.Utilities

/**
 * preppingThawingListFromDb is keyed by inventory item key and is only read; with a null listener
 * the two maps are still updated.
 */
class PreppingCountAdapter(private var context: Context?, private var preppingThawingList: ArrayList<PreppingItemDataForCounts>, private var preppingThawingListFromDb: Map<String, PreppingThawingItem>, private var activityType: String?, private var listener: Listener?, private var countedDbItems: HashMap<String, Double?>, private var changedItems: HashMap<String, Double?>): RecyclerView.Adapter<PreppingCountAdapter.ViewHolder>() {

    init {
        // Sorts the caller's own ArrayList by the element type's natural order, so the caller sees
        // the new order and the adapter positions follow it.
        this.preppingThawingList.sort()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reset on each bind and set only when this row's database record is completed.
        var isComplete = false
        preppingThawingList[position].apply {

            holder.itemView.findViewById<TextView>(GoopsR.id.itemNameTextView).text = itemName

            var containerValue: String? = null

            // With a null context this compares activityType with null, so a null activityType
            // then picks sourceMeasureName.
            containerValue = if (activityType == context?.getString(R.string.type_thawing)) {
                sourceMeasureName
            } else {
                targetMeasureName
            }
            // Shows the stored count, or "0" when the key has no entry or a null value; a null key
            // leaves the previous text of a recycled view.
            inventoryItemKey?.let {
                var item = countedDbItems.get(it)
                item?.let {
                    holder.itemView.findViewById<TextView>(GoopsR.id.preppedBy).text =
                        Utilities.roundDecimal(it)
                } ?: let {
                    holder.itemView.findViewById<TextView>(GoopsR.id.preppedBy).text = "0"
                }

            }
            containerValue?.let {
                var valueStr = it
                // The match is case-insensitive, so "2 Containers" becomes "2 container"; the rest
                // of the text is left unchanged.
                if (valueStr.contains("containers", true)) {
                    valueStr = valueStr.replace("containers", "container", true)
                }
                holder.itemView.findViewById<TextView>(GoopsR.id.containerValue).text = valueStr
            } ?: let {
                holder.itemView.findViewById<TextView>(GoopsR.id.containerValue).text = ""
            }
            // Despite its id, this button adds one. A missing or null stored count counts as 0, so
            // the first click stores 1.0. The map is read at click time, not at bind time.
            holder.itemView.findViewById<Button>(GoopsR.id.decHourButton).setOnClickListener {
                val key = inventoryItemKey
                key?.let {
                    var qty: Double = 0.0
                    var item = countedDbItems.get(it)
                    item?.let {
                        qty = it
                    }
                    qty++
                    holder.itemView.findViewById<TextView>(GoopsR.id.preppedBy).text =
                        Utilities.roundDecimal(qty)
                    onItemCounted(it, qty)
                    onItemChanged(it, qty)

                } ?: let {
                    holder.itemView.findViewById<TextView>(GoopsR.id.preppedBy).text = ""
                }

            }

            // Despite its id, this button subtracts one, and only when the stored count is above
            // zero; at 0 the count stays 0 and nothing is reported.
            holder.itemView.findViewById<Button>(GoopsR.id.incHourButton).setOnClickListener {
                val key = inventoryItemKey
                key?.let {
                    var qty: Double = 0.0
                    var item = countedDbItems.get(it)
                    item?.let {
                        qty = it
                    }
                    if (qty > 0) {
                        qty--
                        onItemCounted(it, qty)
                        onItemChanged(it, qty)
                        holder.itemView.findViewById<TextView>(GoopsR.id.preppedBy).text =
                            Utilities.roundDecimal(qty)
                    }
                }
            }

            // With a null context the buttons keep their previous state and no image is loaded.
            context?.let { theContext ->
                holder.itemView.findViewById<Button>(GoopsR.id.decHourButton).isEnabled = true
                holder.itemView.findViewById<Button>(GoopsR.id.incHourButton).isEnabled = true
                holder.itemView.findViewById<Button>(GoopsR.id.decHourButton).background = ContextCompat.getDrawable(theContext, R.drawable.subops_round_green_button)
                holder.itemView.findViewById<Button>(GoopsR.id.incHourButton).background = ContextCompat.getDrawable(theContext, R.drawable.subops_round_green_button)
                // Scans the whole map for this key; at most one entry can match because map keys
                // are unique.
                preppingThawingListFromDb.forEach {
                    if (it.key == inventoryItemKey) {
                        // If already completed, then not allowed to change it
                        if (it.value.completedTimeLong != null) {
                            isComplete = true
                            holder.itemView.findViewById<Button>(GoopsR.id.decHourButton).isEnabled = !isComplete
                            holder.itemView.findViewById<Button>(GoopsR.id.incHourButton).isEnabled = !isComplete
                            holder.itemView.findViewById<Button>(GoopsR.id.decHourButton).background = ContextCompat.getDrawable(theContext, R.drawable.round_gray_button)
                            holder.itemView.findViewById<Button>(GoopsR.id.incHourButton).background = ContextCompat.getDrawable(theContext, R.drawable.round_gray_button)
                        } else {
                            holder.itemView.findViewById<Button>(GoopsR.id.decHourButton).isEnabled = !isComplete
                            holder.itemView.findViewById<Button>(GoopsR.id.incHourButton).isEnabled = !isComplete
                            holder.itemView.findViewById<Button>(GoopsR.id.decHourButton).background = ContextCompat.getDrawable(theContext, R.drawable.subops_round_green_button)
                            holder.itemView.findViewById<Button>(GoopsR.id.incHourButton).background = ContextCompat.getDrawable(theContext, R.drawable.subops_round_green_button)
                        }
                    }
                }

                // Picasso loads the image asynchronously into the view; with no image name, the
                // view keeps whatever image it last showed.
                var imageView = holder.itemView.findViewById<CircularImageView>(GoopsR.id.productImage)
                imageView?.let { productImage ->
                    val imageName = productImageName

                    imageName?.let {
                        val urlStr: String? = ImageUtils.imageUrlStringWithName(theContext, it)
                        Picasso.get().load(urlStr).into(productImage)
                    }

                }
            }
        }
    }

    override fun getItemCount(): Int {
        return preppingThawingList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreppingCountAdapter.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_prepping_thawing_count, parent, false)
        return ViewHolder(layoutInflater)
    }
    /**
     * Overwrites any earlier count for the key, then passes the same values to the listener.
     */
    fun onItemCounted(inventoryKey: String, quantity: Double?) {
        countedDbItems.put(inventoryKey, quantity)
        listener?.onItemCounted(inventoryKey, quantity)
    }

    /**
     * Records the key as changed for the caller, with the same quantity that onItemCounted stores.
     */
    fun onItemChanged(inventoryKey: String, quantity: Double?) {
        changedItems.put(inventoryKey, quantity)
        listener?.onItemChanged(inventoryKey, quantity)
    }

    /**
     * Implemented by the owner to react to edits; each button click that changes a count calls
     * both methods with the same key and new quantity.
     */
    interface Listener {
        fun onItemCounted(inventoryKey: String, quantity: Double?)

        fun onItemChanged(inventoryKey: String, quantity: Double?)
    }

    /**
     * Carries no fields, so views are found by id at each bind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
