/*
 * Fills a RecyclerView with one row per label size, showing the size and, when the printer device
 * has a friendly name, that name in brackets. Each row is colored red when its size has no printer
 * device and green when it has one. The list is held through a nullable reference, and a null list
 * shows no rows.
 */
package com.bridabex.goops.nome.batchPrinting

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.nome.models.BatchItemMultipleLabelSizes
import kotlinx.android.synthetic.main.item_batch_dialog_details_sizes.view.*

class BatchesDetailsSizesAdapter(
    private var sizeInfoList: List<BatchItemMultipleLabelSizes>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // ViewHolder for your item
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        /**
         * attachToRoot is false because RecyclerView attaches the row itself.
         */
        val view = inflater.inflate(R.layout.item_batch_dialog_details_sizes, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = sizeInfoList?.get(position)
        val opsPrintDevice = sizeInfoList?.get(position)?.opsPrinterDevice
        val friendlyName =
            opsPrintDevice?.friendlyName?.let { name ->
                " - (${name})"
            } ?: ""
        // For labelSize "4x6" and friendly name "Front" the text is "4x6 - (Front)"; with no name
        // it is just "4x6".
        val opsPrintDeviceName =   "${item?.labelSize}${friendlyName}"

        holder.itemView.itemSizeTextView.text = "$opsPrintDeviceName"


            if (item?.opsPrinterDevice == null) {
                holder.itemView.itemSizeTextView.setTextColor(Color.RED)
            } else {
                holder.itemView.itemSizeTextView.setTextColor(Color.GREEN)
            }

    }

    override fun getItemCount(): Int = sizeInfoList?.size ?: 0
}
