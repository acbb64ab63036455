/*
 * Backs a spinner of PrinterLabelSize entries, with the closed spinner and its drop-down list
 * drawn separately. getView draws the selected entry through a ViewHolder cached in the row's tag,
 * and greys out a HeaderPrinterLabelSize at position 0. When forceSelectSize is set,
 * getDropDownView turns position 0 into an empty row, so the header can show in the closed spinner
 * but cannot be picked. The same items list goes to ArrayAdapter and is also indexed here
 * directly.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bridabex.accuops.debug.R

class PrinterLabelSizesArrayAdapter(context: Context, private val items: ArrayList<PrinterLabelSize>, private val forceSelectSize: Boolean) : ArrayAdapter<PrinterLabelSize>(context, R.layout.printer_connection_spinner_selected_item, items) {

    private class ViewHolder {
        var size: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var viewHolder: ViewHolder
        val item = items[position]
        if (convertView == null) {
            viewHolder = ViewHolder()
            val inflater = LayoutInflater.from(context)
            convertView = inflater.inflate(R.layout.printer_connection_spinner_selected_item, parent, false)
            // Caching the TextView in the tag lets recycled rows skip findViewById.
            viewHolder.size = convertView?.findViewById<View>(android.R.id.text1) as TextView
            convertView?.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
        }

        viewHolder.size?.text = item.size

        // The leading header entry is shown greyed out as a placeholder
        if (position == 0 && item is HeaderPrinterLabelSize) {
            // Both branches set a colour because a recycled row keeps the colour it had last.
            viewHolder.size?.setTextColor(ContextCompat.getColor(context, R.color.grey_1))
        } else {
            viewHolder.size?.setTextColor(ContextCompat.getColor(context, R.color.black))
        }

        return convertView!!
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val mView: View

        // Hide the first entry from the drop-down list when a size has to be picked
        if (position == 0 && forceSelectSize) {
            mView = TextView(context)
            // A zero-height row keeps the list positions lined up with items, so indices 1 and up
            // still map to their sizes.
            mView.height = 0
        } else {
            // Passing null stops ArrayAdapter from reusing a recycled row, which could be the
            // zero-height TextView made above.
            mView = super.getDropDownView(position, null, parent)
        }

        return mView
    }
}
