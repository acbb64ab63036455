/*
 * RecyclerView adapter that lists stored scales with their units and keeps one row selected. The
 * owner fills the public items list and registers a listener. Tapping a row or its select button
 * moves the selection, redraws the old and new rows and reports the chosen scale; the edit button
 * reports a scale to edit. A Context captured when views are inflated supplies the selection icon
 * and the theme colours chosen by isLightTheme.
 */
package com.bridabex.goops.scale

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.scale.entities.Scale

class ScaleDeviceAdapter(private val isLightTheme: Boolean) : RecyclerView.Adapter<ScaleDeviceAdapter.ImageViewHolder>() {

    /**
     * Backing list for getItemCount and onBindViewHolder; whoever changes it must also notify the
     * adapter so the rows stay in step.
     */
    val items = ArrayList<ScaleWithUom>()
    /**
     * Set in onCreateViewHolder, which RecyclerView runs before binding any holder it creates, so
     * it is set whenever a row is bound.
     */
    private var context: Context? = null
    /**
     * Index of the highlighted row; -1 means nothing is selected, because no bound position can
     * equal it.
     */
    private var selectedIndex = -1

    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClicked(scale: Scale, index: Int)
        fun onEditScale(scale: Scale, index: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Only stores the index; nothing is redrawn until the caller notifies the adapter or the rows
     * are bound again.
     */
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
    }

    inner class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        context = parent.context
        val cellForRow = inflater.inflate(R.layout.row_scale_device, parent, false)
        return ImageViewHolder(cellForRow)
    }

    /**
     * Returns an empty string while context is null; otherwise it returns the friendly name of the
     * scale's device, put in through a string template.
     */
    private fun setScaleName(scale: Scale): String {
        var deviceName = ""
        context?.let {
            deviceName += "${scale.scaleDevice.friendlyName}"
        }
        return deviceName
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // These listeners read bindingAdapterPosition at click time, so a row that moved since
        // binding still selects its current item.
        holder.itemView.setOnClickListener { itemSelect(holder.bindingAdapterPosition) }
        holder.itemView.findViewById<ImageButton>(R.id.btnSelectScale)
            .setOnClickListener { itemSelect(holder.bindingAdapterPosition) }

        holder.itemView.findViewById<TextView>(R.id.deviceName).text = setScaleName(items[position].scale)
        // The name text is white in both themes; only the background, divider and edit-button
        // colours follow isLightTheme below.
        holder.itemView.findViewById<TextView>(R.id.deviceName).setTextColor(Color.WHITE)

        context?.let {
            holder.itemView.findViewById<ImageButton>(R.id.btnSelectScale)?.isEnabled = true

            if (position == selectedIndex) {
                holder.itemView.findViewById<ImageButton>(R.id.btnSelectScale).setImageDrawable(
                    ContextCompat.getDrawable(
                        it, R.drawable.ic_printer_selected_on
                    )
                )
            } else {
                holder.itemView.findViewById<ImageButton>(R.id.btnSelectScale).setImageDrawable(
                    ContextCompat.getDrawable(
                        it, R.drawable.ic_printer_selected_off
                    )
                )
            }

            // Unlike the select listeners, this callback uses the position captured by this bind.
            holder.itemView.findViewById<Button>(R.id.btnEditScale).setOnClickListener {
                onItemClickListener?.onEditScale(items[position].scale, position)
            }

            if (isLightTheme) {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.itemLayout)
                    .setBackground(
                        ContextCompat.getDrawable(
                            it,
                            R.color.light_grey
                        )
                    )
                holder.itemView.findViewById<View>(R.id.divider)
                    .setBackground(ContextCompat.getDrawable(it, R.color.gray))
                holder.itemView.findViewById<Button>(R.id.btnEditScale).setTextColor(
                    ContextCompat.getColorStateList(it, R.color.textview_btn_text_color_darken)
                )
            } else {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.itemLayout)
                    .setBackground(
                        ContextCompat.getDrawable(
                            it,
                            R.color.black
                        )
                    )
                holder.itemView.findViewById<View>(R.id.divider)
                    .setBackground(ContextCompat.getDrawable(it, R.color.white))
                holder.itemView.findViewById<Button>(R.id.btnEditScale).setTextColor(
                    ContextCompat.getColorStateList(it, R.color.textview_btn_text_color_secondary)
                )
            }
        }
    }

    private fun itemSelect(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val previous = selectedIndex
        selectedIndex = position
        // Both rows are redrawn, the previous one to clear its selected icon and the new one to
        // show it. When nothing was selected before, previous is -1.
        notifyItemChanged(previous)
        notifyItemChanged(selectedIndex)

        // NO_POSITION, -1, returns early above, so items is not indexed out of range here.
        onItemClickListener?.onItemClicked(items[selectedIndex].scale, selectedIndex)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
