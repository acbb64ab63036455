/*
 * Backs a spinner that lists store locations and adds one extra footer entry after them. getCount
 * reports one more than the number of configs, and both getView and getDropDownView treat any
 * position at or past the config count as the footer, showing footerText there. The closed spinner
 * shows only the location name. The dropdown also shows the location number and a bottom separator
 * for real entries, and hides both for the footer. Row views are reused through a holder stored in
 * the view's tag.
 */
package com.bridabex.goops.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.bridabex.accuops.debug.R
import com.bridabex.inventory.model.StoreConfig

class LocationSelectionAdapter(
    private val activity: Activity,
    private val storeConfigs: List<StoreConfig>,
    private val footerText: String
) : ArrayAdapter<StoreConfig>(activity, R.layout.station_spinner_item, storeConfigs) {

    init {
        setDropDownViewResource(R.layout.spinner_dropdown_item_location_selection)
    }

    override fun getCount(): Int {
        // With 2 configs the spinner shows 3 entries: positions 0 and 1 are locations and position
        // 2 is the footer.
        return storeConfigs.size + 1 // extra space for footer
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val listItem: View
        val viewHolder: ViewHolder

        // A new row is inflated only when there is no view to reuse; its holder is saved in the
        // tag so later binds skip findViewById.
        if (convertView == null) {
            val inflater = activity.layoutInflater
            listItem = inflater.inflate(R.layout.spinner_item_location_selection, parent, false)
            viewHolder = ViewHolder(listItem)
            listItem.setTag(viewHolder)
        } else {
            listItem = convertView
            // A reused view is expected to carry a ViewHolder tag, which holds as long as these
            // views come only from this method.
            viewHolder = listItem.getTag() as ViewHolder
        }

        // check if we're rendering footer
        if (position < storeConfigs.size) {
            val storeConfig = storeConfigs[position]

            viewHolder.locationName.text = storeConfig.locationName
        } else {
            viewHolder.locationName.text = footerText
        }

        return listItem
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val listItem: View
        val viewHolder: DropdownViewHolder

        if (convertView == null) {
            val inflater = activity.layoutInflater
            listItem = inflater.inflate(
                R.layout.spinner_dropdown_item_location_selection, parent, false
            )
            viewHolder = DropdownViewHolder(listItem)
            listItem.setTag(viewHolder)
        } else {
            listItem = convertView
            viewHolder = listItem.getTag() as DropdownViewHolder
        }

        // check if we're rendering footer
        if (position < storeConfigs.size) {
            val storeConfig = storeConfigs[position]

            viewHolder.locationName.text = storeConfig.locationName
            viewHolder.locationNumber.text = storeConfig.locationNumber

            // Visibility is reset on each bind because a recycled view may have been a footer,
            // with these views hidden.
            viewHolder.locationNumber.visibility = View.VISIBLE
            viewHolder.bottomSeparator.visibility = View.VISIBLE
        } else {
            viewHolder.locationName.text = footerText

            viewHolder.locationNumber.visibility = View.GONE
            viewHolder.bottomSeparator.visibility = View.GONE
        }

        return listItem
    }

    private class ViewHolder(private val itemView: View) {
        val locationName = itemView.findViewById<TextView>(R.id.text_spinner_item_location_selection_location_name)
    }

    private class DropdownViewHolder(private val itemView: View) {
        val locationName = itemView.findViewById<TextView>(R.id.text_spinner_item_location_selection_location_name)
        val locationNumber = itemView.findViewById<TextView>(R.id.text_spinner_item_location_selection_location_number)
        val bottomSeparator = itemView.findViewById<View>(R.id.layout_spinner_item_location_selection_bottom_separator)
    }
}
