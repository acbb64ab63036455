/*
 * Shows label sizes as selectable rows and tracks one selected index, along with the printer
 * device each size is assigned to or uses as an alternative. addLabelSizeItems fills the list and
 * preselects the first size that has no device. A row click moves the selection, redraws every row
 * and passes the size to onItemClickListener. The two update methods rewrite device assignments
 * around the selected item and then redraw. Row width is computed once from the parent
 * RecyclerView and cached, so the first rows bound decide how wide all later rows are.
 */
package com.bridabex.goops.printer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.database.kiosk.result.LabelSizeResult

/**
 * parent is read only to measure row width during binding; when it is null or has no layout
 * manager, rows keep their declared width.
 */
class MultiLabelSizeAdapter(var isLightTheme: Boolean, var parent: RecyclerView?) : RecyclerView.Adapter<MultiLabelSizeAdapter.ImageViewHolder>() {
    /**
     * Index into items of the highlighted row; it starts at 0, so the selection getters and update
     * methods assume items is not empty.
     */
    private var selectedIndex = 0
    /**
     * Captured by the first onCreateViewHolder and used for colors and drawables while binding.
     */
    private var context: Context? = null
    private var items = ArrayList<LabelSizeItem>()
    /**
     * Row width in pixels, 0 until computed; once set it is reused for every later bind, even
     * after items change.
     */
    private var itemWidth: Int = 0
    var onItemClickListener: OnItemClickListener? = null

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        context = parent.context

        val view = inflater.inflate(R.layout.row_label_sizes, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            // Every row is redrawn because the old selection must lose its highlight as the new
            // one gains it.
            selectedIndex = holder.bindingAdapterPosition
            notifyDataSetChanged()
            onItemClickListener?.onItemClicked(items[position].labelSize)
        }

        holder.itemView.findViewById<TextView>(id.sizeName).text = items[position].labelSize?.toStringOnlyName()
        // Continuous sizes show toStringContinuous in parentheses, all others toString.
        holder.itemView.findViewById<TextView>(id.sizeValue).text =
                if (items[position].isContinuous) "(${items[position].labelSize?.toStringContinuous()})"
                else "(${items[position].labelSize?.toString()})"

        // The warning icon shows only for sizes without a device; both branches set visibility so
        // recycled views keep no stale state.
        if (items[position].opsPrinterDevice != null) holder.itemView.findViewById<ImageView>(id.warningImage).visibility = View.GONE
        else holder.itemView.findViewById<ImageView>(id.warningImage).visibility = View.VISIBLE

        // The selected row gets white text and the active rounded background, the others red text
        // and a gray background; both cases are set on each bind for recycled views.
        context?.let { context ->
            if (position == selectedIndex) {
                holder.itemView.findViewById<TextView>(id.sizeValue).setTextColor(ContextCompat.getColorStateList(context, R.color.white))
                holder.itemView.findViewById<LinearLayoutCompat>(id.itemLayout).background = ContextCompat.getDrawable(context, R.drawable.rounded_corner_active)
            } else {
                holder.itemView.findViewById<TextView>(id.sizeValue).setTextColor(ContextCompat.getColorStateList(context, R.color.red))
                holder.itemView.findViewById<LinearLayoutCompat>(id.itemLayout).background = ContextCompat.getDrawable(context, R.color.gray_28)
            }
        }

        // Computed on the first bind where a layout manager exists and an equal share beats the
        // row's declared width.
        if (itemWidth == 0) {
            parent?.layoutManager?.let { layoutManager ->
                val recycleViewWidth = layoutManager.width
                val itemViewWidth = holder.itemView.layoutParams.width
                // Example: width 1000 with padding 20 and 20 leaves 960; four items give 240 each;
                // with item margins 8 and 8, itemWidth becomes 240 - 16 = 224.
                val recycleViewRealWidth = recycleViewWidth - (parent!!.paddingLeft + parent!!.paddingRight)
                // If the share is not larger, itemWidth stays 0 and the check repeats on the next
                // bind; MATCH_PARENT (-1) and WRAP_CONTENT (-2) widths are always smaller, so such
                // rows are stretched.
                if (recycleViewRealWidth / items.size > itemViewWidth) {
                    val result = recycleViewRealWidth / items.size
                    // Margins of the inner itemLayout are subtracted so row plus margins fit the
                    // share; non-margin layout params count as 0.
                    val leftMargin = when (holder.itemView.findViewById<LinearLayoutCompat>(id.itemLayout).layoutParams) {
                        is ViewGroup.MarginLayoutParams -> {
                            (holder.itemView.findViewById<LinearLayoutCompat>(id.itemLayout).layoutParams as ViewGroup.MarginLayoutParams).leftMargin
                        }
                        else -> 0
                    }
                    val rightMargin = when (holder.itemView.findViewById<LinearLayoutCompat>(id.itemLayout).layoutParams) {
                        is ViewGroup.MarginLayoutParams -> {
                            (holder.itemView.findViewById<LinearLayoutCompat>(id.itemLayout).layoutParams as ViewGroup.MarginLayoutParams).rightMargin
                        }
                        else -> 0
                    }
                    itemWidth = result - (leftMargin + rightMargin)
                }
            }
        }

        // While itemWidth is 0 the row keeps its layout width; otherwise the cached value is used.
        if (itemWidth != 0) holder.itemView.layoutParams.width = itemWidth
    }

    override fun getItemCount(): Int = items.size

    /**
     * Appends to the existing items rather than replacing them; no adapter notification is sent
     * here.
     */
    fun addLabelSizeItems(list: List<LabelSizeItem>) {
        items.addAll(list)
        selectFirstNotConfiguredSize()
    }

    /**
     * If every item has a device, the previous selection is kept. indexOf uses data-class
     * equality, so of two equal items the first one's index is chosen.
     */
    private fun selectFirstNotConfiguredSize() {
        val item = items.firstOrNull { it.opsPrinterDevice == null }
        val selectedIndex = items.indexOf(item)
        if (selectedIndex != -1) this.selectedIndex = selectedIndex
    }

    fun getSelectedLabelSizeItem(): LabelSizeItem = items[selectedIndex]

    fun getSelectedSize(): LabelSizeResult? = items[selectedIndex].labelSize

    /**
     * Matches by label size id; a null argument matches the first item whose size or size id is
     * null.
     */
    fun getPrinterDeviceForLabelSize(itemLabelSize: LabelSizeResult?): OpsPrinterDevice? = items.firstOrNull { it.labelSize?.id == itemLabelSize?.id }?.opsPrinterDevice

    /**
     * Devices are identified by their first tray's id here.
     */
    fun updateLabelSizeItemsAsAlternative(opsPrinterDevice: OpsPrinterDevice) {
        val deviceTrayId = opsPrinterDevice.trays.firstOrNull()?.id

        // Nothing changes when the selected size already holds this tray as a direct, not
        // alternative, assignment.
        if (!items[selectedIndex].isAlternative && items[selectedIndex].opsPrinterDevice?.trays?.firstOrNull()?.id == deviceTrayId)
            return

        // Other sizes that use this tray as alternative lose that device; the selected item may be
        // cleared as well, but it is set again just below.
        items.forEach { item ->
            if (item.isAlternative && item.opsPrinterDevice?.trays?.firstOrNull()?.id == deviceTrayId)
                item.opsPrinterDevice = null
        }

        items[selectedIndex].opsPrinterDevice = opsPrinterDevice
        items[selectedIndex].isAlternative = true
        notifyDataSetChanged()
    }

    /**
     * Items in newItems are matched by label size id; items with no match keep their state.
     */
    fun updateLabelSizeItemsAsAssigned(newItems: List<LabelSizeItem>, opsPrinterDevice: OpsPrinterDevice?) {
        newItems.forEach { updatedLabelSizeItem ->
            val item = items.firstOrNull { it.labelSize?.id == updatedLabelSizeItem.labelSize?.id }
            if (item != null) {
                val itemDeviceTrayId = opsPrinterDevice?.trays?.firstOrNull()?.id
                // an alternative item that now has no device is only cleared when it used the changed device's tray
                if (item.isAlternative && updatedLabelSizeItem.opsPrinterDevice == null && item.opsPrinterDevice?.trays?.firstOrNull()?.id != itemDeviceTrayId) {
                    return@forEach
                }
                item.opsPrinterDevice = updatedLabelSizeItem.opsPrinterDevice
                item.isAlternative = updatedLabelSizeItem.isAlternative
            }
        }
        // Must run before the next line: the selected size is marked alternative exactly when it
        // still has no device after the loop, and the next line then assigns opsPrinterDevice.
        items[selectedIndex].isAlternative = items[selectedIndex].opsPrinterDevice == null
        items[selectedIndex].opsPrinterDevice = opsPrinterDevice
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClicked(labelSize: LabelSizeResult?)
    }

    /**
     * Equality covers all four mutable fields, so changing a device or flag changes which element
     * indexOf finds.
     */
    data class LabelSizeItem(
            var labelSize: LabelSizeResult? = null,
            var opsPrinterDevice: OpsPrinterDevice? = null,
            var isContinuous: Boolean = false,
            var isAlternative: Boolean = false
    )
}
