/*
 * Backs a side-menu list in which each MenuItemModel in the held array becomes one row. A row
 * shows the item's icon, its name, an optional badge count, a dimmed or full-strength icon and a
 * selected or clear background. Rows are recycled through a ViewHolder kept in the view's tag.
 * Tapping a row reports its array position and the item's id to the LeftMenuClickListener. setData
 * swaps the array that getCount and getView read.
 */
package com.bridabex.goops.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.MenuItemModel

class MenuSubOpsAdapter(private val mContext : Context, private val layoutResourceId: Int, data: Array<MenuItemModel>,  private var listener: LeftMenuClickListener?) : ArrayAdapter<MenuItemModel>(mContext, layoutResourceId, data) {

    /**
     * Kept apart from the array handed to ArrayAdapter: only this reference is replaced by
     * setData, and only it is read by getCount and getView.
     */
    private var data: Array<MenuItemModel>? = data

    interface LeftMenuClickListener {
        fun onItemClick(arrayPosition: Int, menuPosition: Int)
    }

    fun setData(data: Array<MenuItemModel>?) {
        this.data = data
    }

    /**
     * A null array gives zero rows.
     */
    override fun getCount(): Int = data?.size ?: 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var listItem = convertView
        val viewHolder: ViewHolder
        if (listItem == null) {
            // The context passed in must be an Activity, because any other Context fails this
            // cast.
            val inflater = (mContext as Activity).layoutInflater
            listItem = inflater.inflate(layoutResourceId, parent, false)
            viewHolder = ViewHolder(listItem)
            listItem.tag = viewHolder
        } else {
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // run once per inflated view rather than on every bind.
            viewHolder = listItem.tag as ViewHolder
        }

        data?.let {
            it[position]?.let { folder ->
                folder.apply {
                    viewHolder.imageViewIcon.setImageResource(icon)
                    viewHolder.textViewName.text = name

                    // A count of zero or below hides the badge, while a count of 3, for example,
                    // shows the text "3".
                    if (badgeCount > 0) {
                        viewHolder.badge.visibility = View.VISIBLE
                        viewHolder.badge.text = badgeCount.toString()
                    } else {
                        viewHolder.badge.visibility = View.GONE
                    }

                    // Callers pass an item's coming-soon (or unlicensed) flag as enabled, so true
                    // dims it.
                    if (folder.enabled == true) {
                        viewHolder.imageViewIcon.alpha = 0.5f
                    } else {
                        viewHolder.imageViewIcon.alpha = 1.0f
                    }

                    if(isSelected) {
                        viewHolder.parent.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                    } else {
                        viewHolder.parent.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    }

                    // This is set on every bind and replaces the listener left by the row's
                    // earlier item; nothing is reported when the item's id is null.
                    viewHolder.parent.setOnClickListener {
                        id?.let {
                            listener?.onItemClick(position, it)
                        }
                    }
                    // A null id leaves the cellId view's existing tag unchanged, so a recycled row
                    // keeps the tag of its earlier item.
                    viewHolder.setTag(id)
                }
            }
        }
        return listItem!!
    }

    private class ViewHolder(private val view: View) {
        val imageViewIcon: ImageView = view.findViewById(R.id.imageViewIcon)
        val textViewName: TextView = view.findViewById(R.id.textViewName)

        val badge: TextView = view.findViewById(R.id.text_side_menu_item_badge)

        private val cellId = view.findViewById<TextView>(R.id.cellId)

        val parent = view.findViewById<View>(R.id.menuItemParentLayout)

        fun setTag(id: Int?) {
            id?.let {
                cellId.tag = it
            }
        }
    }
}
