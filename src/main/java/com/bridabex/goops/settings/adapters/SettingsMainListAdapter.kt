/*
 * Shows the settings menu as a RecyclerView list with two row kinds: headers, which get no data
 * bound, and items that show a name, an icon, a selection background and an optional badge.
 * `getItemViewType` picks the kind from the row class, and `onCreateViewHolder` inflates the
 * matching layout. `onCreateViewHolder` also stores the parent's context, which item binding needs
 * later. Clicks are passed to the listener with the row position and the item key.
 */
package com.bridabex.goops.settings.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.data.BadgeType
import com.bridabex.goops.data.SettingsHeader
import com.bridabex.goops.data.SettingsItem
import com.bridabex.goops.data.SettingsRow
import com.bridabex.goops.data.SettingsRowType

class SettingsMainListAdapter : ListAdapter<SettingsRow, RecyclerView.ViewHolder>(SettingsRowDiffCallback()) {
    /**
     * Set in `onCreateViewHolder`, which runs before any bind, so the `!!` uses in `bind` depend
     * on that order.
     */
    private var mContext: Context? = null

    var mListener: SettingsMainListAdapterListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        val holder: RecyclerView.ViewHolder

        // create a new view
        if (viewType == SettingsRowType.HEADER.type) {
            val contactView = LayoutInflater.from(parent.context)
                .inflate(com.bridabex.accuops.debug.R.layout.row_settings_details_header, parent, false)
            holder = HeaderViewHolder(contactView)
        } else {
            val contactView = LayoutInflater.from(parent.context)
                .inflate(com.bridabex.accuops.debug.R.layout.row_main_settings, parent, false)
            holder = ViewHolder(contactView)
        }

        return holder
    }

    override fun getItemViewType(position: Int) : Int {
        val item = getItem(position)
        // Any row that is not a `SettingsHeader` is treated as a normal row, including a
        // `SettingsRow` of some other subtype.
        return if (item is SettingsHeader) SettingsRowType.HEADER.type else SettingsRowType.ROW.type
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Get the data model based on position
        val item = getItem(position)
        // Header rows, and any mismatch between row and holder type, are left unbound.
        if (item is SettingsItem) {
            if (holder is SettingsMainListAdapter.ViewHolder)
                holder.bind(item)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(settingsItem: SettingsItem) {
            itemView.findViewById<TextView>(R.id.tvName).text = settingsItem.name
            // `imageName` holds a drawable resource id as digits. `toInt()` throws
            // `NumberFormatException` if the text is not numeric.
            settingsItem.imageName?.toInt()?.let {
                itemView.findViewById<ImageView>(R.id.imgIcon).setImageResource(it)
            }
            // Both branches set a background, so a recycled view never keeps the selected color
            // from an earlier row.
            if(settingsItem.isSelected) {
                itemView.setBackgroundColor(ContextCompat.getColor(mContext!!, com.bridabex.accuops.debug.R.color.settings_item_selected_bg_color))
            } else {
                itemView.background = ContextCompat.getDrawable(mContext!!, com.bridabex.accuops.debug.R.drawable.media_list_light_selector)
            }
            // The click handler reads `adapterPosition` when the click happens, not when the row
            // is bound, so it reports the row's current place in the list.
            mListener?.let { listener ->
                itemView.setOnClickListener { view ->
                    mListener?.itemClicked(adapterPosition, settingsItem.key)
                }
            }
            // For example, a badge of (3, Error) shows "3" on the error circle, while a counter of
            // 0 hides the badge.
            settingsItem.badgeSettings?.let { (counter, type) ->
                if(counter == 0) {
                    itemView.findViewById<TextView>(R.id.badgeCounter)?.visibility = View.INVISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.badgeCounter)?.visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.badgeCounter)?.text = counter.toString()

                    when(type) {
                        BadgeType.Warning -> {
                            itemView.findViewById<TextView>(R.id.badgeCounter)?.setBackgroundResource(
                                com.bridabex.accuops.debug.R.drawable.badge_circle_warning)
                        }
                        BadgeType.Error -> {
                            itemView.findViewById<TextView>(R.id.badgeCounter)?.setBackgroundResource(
                                com.bridabex.accuops.debug.R.drawable.badge_circle_error)
                        }
                    }
                }
            } ?: run {
                // With no badge settings at all, the counter is hidden so a recycled view does not
                // show a stale count.
                itemView.findViewById<TextView>(R.id.badgeCounter)?.visibility = View.INVISIBLE
            }
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Gets the clicked row's adapter position and the key of its `SettingsItem`.
     */
    interface SettingsMainListAdapterListener {
        fun itemClicked(position: Int, key: String)
    }
}
