package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id

/**
 * The list is read by index, so positions must stay in step with the list the superclass holds.
 */
class PreppingThawingUnitArrayAdapter(
    context: Context,
    private val items: ArrayList<PreppingThawingUnit>,
    private var selectedPosition: Int
) : ArrayAdapter<PreppingThawingUnit>(context, R.layout.prepping_thawing_unit_spinner_item, items) {
    init {
        setDropDownViewResource(R.layout.prepping_unit_drop_down)
    }

    /**
     * Stores the position to mark in the dropdown and redraws the rows; the value is not
     * range-checked, and one with no matching row marks nothing.
     */
    fun setSelected(selected: Int) {
        selectedPosition = selected
        notifyDataSetChanged()
    }

    private class ViewHolder {
        var size: TextView? = null
    }

    private class DropdownViewHolder(itemView: View) {
        val text = itemView.findViewById<TextView>(id.text)
        val checkMark = itemView.findViewById<ImageView>(id.checkMark)
        val separator = itemView.findViewById<FrameLayout>(id.separator)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Get the data item for this position
        val item = items[position]
        // Check if an existing view is being reused, otherwise inflate the view
        val viewHolder: ViewHolder
        var view = convertView
        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            viewHolder = ViewHolder()
            val inflater = LayoutInflater.from(context)
            // The same layout given to the superclass is inflated here, and its text is looked up
            // by android.R.id.text1.
            view = inflater.inflate(R.layout.prepping_thawing_unit_spinner_item, parent, false)
            viewHolder.size = view.findViewById(android.R.id.text1)
            // Cache the viewHolder object inside the fresh view
            view.tag = viewHolder
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            viewHolder = view!!.tag as ViewHolder
        }
        // Populate the data from the data object via the viewHolder object
        viewHolder.size?.text = item.size
        return view!!
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: DropdownViewHolder
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.prepping_unit_drop_down, parent, false)
            viewHolder = DropdownViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            // Recycled dropdown rows are assumed to come from this method, so the tag always holds
            // a DropdownViewHolder.
            viewHolder = view.tag as DropdownViewHolder
        }

        // Each recycled row sets the check mark both ways, so a row reused from the selected
        // position does not keep a stale mark.
        if (position == selectedPosition) {
            viewHolder.checkMark?.visibility = View.VISIBLE
        } else {
            viewHolder.checkMark?.visibility = View.GONE
        }

        val item = items[position]
        viewHolder.text?.text = item.size

        // Every row but the last shows its separator; the last uses INVISIBLE rather than GONE, so
        // it keeps the same height as the other rows.
        if (position < items.size - 1) {
            viewHolder.separator?.visibility = View.VISIBLE
        } else {
            viewHolder.separator?.visibility = View.INVISIBLE
        }

        return view
    }
}
