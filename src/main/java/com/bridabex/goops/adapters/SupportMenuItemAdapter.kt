/*
 * Feeds SupportMenuItem entries to a list-style view, inflating a custom_menu_row for each row.
 * Each new row keeps a MenuItemViewHolder in its tag, so a recycled convertView is refilled
 * instead of inflated again. Tapping a row sends that item's SupportMenuItemId to the callback
 * given to the adapter.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.SupportMenuItem
import com.bridabex.goops.entity.SupportMenuItemId

class SupportMenuItemAdapter(
    private val items: ArrayList<SupportMenuItem>,
    private val itemClickCallback: (SupportMenuItemId) -> Unit
) : BaseAdapter() {

    private fun createView(parent: ViewGroup?): View {
        return LayoutInflater.from(parent?.context)
            .inflate(R.layout.custom_menu_row, parent, false).also {
                it.tag = MenuItemViewHolder (it) { menuItem ->
                    itemClickCallback.invoke(menuItem)
                }
            }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return (convertView ?: createView(parent)).apply {
            // Every row that reaches this point was built by createView, so the tag always holds a
            // MenuItemViewHolder.
            val holder = this.tag as MenuItemViewHolder
            val menuItem = items[position]
            holder.populate(menuItem)
            // The divider shows under every row except the last: with three items, rows 0 and 1
            // show it and row 2 hides it, and a single item never shows it.
            holder.separator.visibility = if (items.size > 1 && items.lastIndex != position) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * Ids come from the ordinal of the item's enum id, so two items with the same
     * SupportMenuItemId report the same item id.
     */
    override fun getItemId(position: Int) = items[position].id.ordinal.toLong()

    private class MenuItemViewHolder(
        view: View,
        private val itemClickCallback: (SupportMenuItemId) -> Unit
    ) :
        RecyclerView.ViewHolder(view) {
        private val titleTextView: TextView = view.findViewById(R.id.textViewMenuText)
        private val icon: ImageView = view.findViewById(R.id.imageViewMenuIcon)
        val separator: View = view.findViewById(R.id.menuItemSeparator)
        private val root: View = view.findViewById(R.id.rootLayout)
        private val chatBadge: TextView = view.findViewById(R.id.text_menu_item_badge)

        fun populate(menuItem: SupportMenuItem) {
            titleTextView.text = menuItem.title
            icon.setImageResource(menuItem.icon)
            // The badge is hidden for zero or negative counts; visibility is set in both branches
            // because rows are reused.
            if (menuItem.unreadCount > 0){
                chatBadge.visibility = View.VISIBLE
                chatBadge.text = menuItem.unreadCount.toString()
            }else
                chatBadge.visibility = View.GONE

            // The listener is replaced on each populate call, so a recycled row reports the item
            // it now shows.
            root.setOnClickListener {
                itemClickCallback.invoke(menuItem.id)
            }
        }
    }
}
