/*
 * Fills the text rows of a floating item-details popover that FloatingViewManager inflates with 16
 * padding. Each setter looks up its view inside floatingView, and does nothing when floatingView
 * or that view is absent.
 */
package com.bridabex.goops.views.popover

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.inventory.FormattingManager
import com.bridabex.goops.manager.FloatingViewManager

class DailyProductionItemDetailsPopoverManager(
    context: Context,
    container: ViewGroup
) : FloatingViewManager(context, R.layout.dialog_daily_production_item_details, container, padding = 16) {

    fun setItemName(name: String) {
        // A blank name (empty or whitespace only) hides the whole name row instead of showing an
        // empty label.
        if (name.isBlank()) {
            floatingView?.findViewById<View>(R.id.layout_daily_production_item_details_name)?.visibility = View.GONE
        } else {
            floatingView?.findViewById<View>(R.id.layout_daily_production_item_details_name)?.visibility = View.VISIBLE
            floatingView?.findViewById<TextView>(R.id.text_daily_production_item_details_name)?.text = name
        }
        floatingView?.findViewById<TextView>(R.id.text_daily_production_item_details_name)?.text = name
    }

    fun setItemShelfLife(shelfLife: Int) {
        // The value is treated as minutes. Zero still prints "0 day(s)", because the branch below
        // would drop every zero part and join nothing into an empty string.
        val formattedShelfLife = if (shelfLife == 0) {
            "${FormattingManager.integerFormat.format(shelfLife)} day(s)"
        } else {
            val components = ArrayList<String>()
            // Example: 1530 gives 1 day (1530 / 1440), 1 hour (25 % 24) and 30 minutes. The result
            // is "1 day(s) 1 hour(s) 30 minute(s)", and any part equal to zero is skipped.
            val days = shelfLife / (60 * 24)
            val hours = (shelfLife / 60) % 24
            val minutes = shelfLife % 60

            if (days != 0) { components.add("${FormattingManager.integerFormat.format(days)} day(s)") }
            if (hours != 0) { components.add("${FormattingManager.integerFormat.format(hours)} hour(s)") }
            if (minutes != 0) { components.add("${FormattingManager.integerFormat.format(minutes)} minute(s)") }
            components.joinToString(" ")
        }

        floatingView?.findViewById<TextView>(R.id.text_daily_production_item_details_shelf_life)?.text = formattedShelfLife
    }

    fun setItemPrice(price: String?) {
        // A null price shows "N/A".
        floatingView?.findViewById<TextView>(R.id.text_daily_production_item_details_price)?.text = price ?: "N/A"
    }

}
