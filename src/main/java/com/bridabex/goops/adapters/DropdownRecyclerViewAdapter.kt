/*
 * Shows a list of dropdown choices in a RecyclerView, one row per item with a title, an optional
 * subtitle, a checkmark when the item is selected and a separator between rows. The list comes in
 * through the constructor or is replaced later through setDropdownItems, which redraws every row.
 * Each bind wires the row's tap to the listener with that row's index, so the owner learns which
 * entry was chosen and decides what to do with it.
 */
package com.bridabex.goops.adapters

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.views.popover.DropdownListPopoverManager

class DropdownRecyclerViewAdapter private constructor() : RecyclerView.Adapter<DropdownRecyclerViewAdapter.ViewHolder>() {
    interface OnDropdownInteractionListener {
        // Callback on item selected by tapping on it.
        fun onItemSelected(which: Int)
    }


    /**
     * Starts empty, and only setDropdownItems assigns it, so the row count and the change
     * notification always move together.
     */
    private var dropdownItems: List<DropdownListPopoverManager.DropdownItem> = listOf()


    /**
     * May be null, in which case taps do nothing; the click handlers read this property at tap
     * time, so swapping the listener later takes effect on rows that are already bound.
     */
    var listener: OnDropdownInteractionListener? = null


    constructor(dropdownItems: List<DropdownListPopoverManager.DropdownItem>,
                listener: OnDropdownInteractionListener?) : this() {

        this.setDropdownItems(dropdownItems)
        this.listener = listener
    }

    fun setDropdownItems(value: List<DropdownListPopoverManager.DropdownItem>) {
        dropdownItems = value
        // Redraws all rows because the new list may differ from the old one in any way.
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_dropdown_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dropdownItems.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dropdownItems[position]
        holder.setDropdownItem(item, position)
        // Only the last row hides its separator: with three items, rows 0 and 1 show it and row 2
        // does not. INVISIBLE keeps the separator's space, so the row keeps its height.
        holder.setSeparator(position != this.itemCount - 1)
    }


    inner class ViewHolder(private val mView: View) : RecyclerView.ViewHolder(mView) {
        private var dropdownItem: DropdownListPopoverManager.DropdownItem? = null

        init {
            // Tints the checkmark once per holder with the primary colour; later binds only toggle
            // its visibility.
            mView.findViewById<ImageView>(id.image_dropdown_item_checkmark).setColorFilter(PorterDuffColorFilter(
                    ContextCompat.getColor(mView.context, R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN))
        }

        fun setDropdownItem(dropdownItem: DropdownListPopoverManager.DropdownItem, position: Int) {
            // Title.
            mView.findViewById<TextView>(id.text_dropdown_item_title).text = dropdownItem.title

            // Subtitle.
            if (dropdownItem.subtitle != null) {
                mView.findViewById<TextView>(id.text_dropdown_item_subtitle).text = dropdownItem.subtitle
                mView.findViewById<TextView>(id.text_dropdown_item_subtitle).visibility = View.VISIBLE
            }
            else {
                // GONE removes the subtitle's space so a title-only row collapses, while the
                // checkmark uses INVISIBLE and keeps its slot.
                mView.findViewById<TextView>(id.text_dropdown_item_subtitle).visibility = View.GONE
            }

            // Checkmark.
            mView.findViewById<ImageView>(id.image_dropdown_item_checkmark).visibility = if (dropdownItem.selected) View.VISIBLE else View.INVISIBLE


            // The listener is replaced on each bind, so the index it reports is the position this
            // holder was last bound to.
            mView.setOnClickListener {
                // Bubble up event.
                listener?.onItemSelected(position)
            }

            this.dropdownItem = dropdownItem
        }

        fun setSeparator(visible: Boolean) {
            this.mView.findViewById<View>(id.view_dropdown_item_separator).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }
}
