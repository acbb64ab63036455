package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.businesslogic.model.LogsData

/**
 * Custom adapter for ListView creator using ArrayAdapter class.
 *
 * The row views are cached in a nested ViewHolder class kept as the view's tag.
 *
 * Overrides the following method:
 * 1. getView()
 */

class ReportListAdapter(context: Context, logs: List<LogsData>) : ArrayAdapter<LogsData>(context, 0, logs) {

    /**
     * Override method for getView().
     * Set data on UI components defined in the single row item view.
     *
     * @param    position The position of the item in the list.
     * @param    convertView The old view to reuse, if any.
     * @param    parent The parent view group.

     * @return View The instance of the view to be shown.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var returnable: View? = convertView

        val viewHolder: ViewHolder
        // A fresh row is inflated and its TextView cached in the tag; a recycled row reuses the
        // cached holder.
        if (returnable == null) {
            val vi = context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            returnable = vi!!.inflate(R.layout.item_log_report_list, null)

            viewHolder = ViewHolder()
            // The text view id comes from a different R class than the inflated layout; if the
            // layout has no such view, text stays null and the row is left blank.
            viewHolder.text = returnable!!.findViewById<View>(com.freshchat.consumer.sdk.R.id.text) as TextView?
            returnable.tag = viewHolder
        } else {
            viewHolder = returnable.tag as ViewHolder
        }
        // A null item leaves the text view unchanged.
        viewHolder.text?.text = (getItem(position) as LogsData?)?.name

        return returnable
    }

    /**
     * Holder class for the views of a single row item.
     */
    class ViewHolder {
        var text: TextView? = null
    }
}
