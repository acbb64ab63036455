/*
 * Shows a tappable single-choice list of strings. At most one row is marked with a check and green
 * colours, while the rest stay grey. The chosen row is held in selectedPosition, where -1 means
 * none, and a tap updates it and then rebinds every row. The listener learns the choice during
 * binding: each bind of the chosen row reports its position, and a tap that clears the choice
 * reports -1 directly.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id

/**
 * An adapter for showing a list of built-in custom labels that are tappable
 */
class BuiltInPickAdapter(
    private val context: Context,
    data: ArrayList<String>?,
    private val listener: BuiltInListClickInterface,
    private var selectedListPosition: Int?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mData: ArrayList<String>? = null
    /**
     * -1 means no row is chosen; init replaces it with the caller's starting choice when that is
     * not null.
     */
    private var selectedPosition = -1

    init {
        mData = ArrayList()
        mData = data
        selectedListPosition?.let {
            selectedPosition = it
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RowViewHolder) {
            holder.itemView.findViewById<TextView>(id.itemText).text = mData?.get(position)

            if (selectedPosition != position) {
                holder.itemView.findViewById<ImageView>(id.check).visibility = View.GONE
                holder.itemView.findViewById<TextView>(id.itemText)
                    .setTextColor(ContextCompat.getColor(context, R.color.gray))
                holder.itemView.findViewById<View>(id.separator)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.gray))
            } else {
                holder.itemView.findViewById<ImageView>(id.check).visibility = View.VISIBLE
                // Called on every bind of the chosen row, so the listener may hear the same
                // position more than once, for example after each notifyDataSetChanged.
                listener.onListClick(position)

                holder.itemView.findViewById<TextView>(id.itemText)
                    .setTextColor(ContextCompat.getColor(context, R.color.custom_labels_green))
                holder.itemView.findViewById<View>(id.separator)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.custom_labels_green))
            }

            // Tapping the chosen row clears it and reports -1 at once, while tapping another row
            // only stores it and the rebind reports it. For example, with row 1 chosen, a tap on
            // row 3 sets 3, and rebinding row 3 then calls onListClick(3).
            holder.itemView.setOnClickListener {
                selectedPosition = if (selectedPosition == position) {
                    listener.onListClick(-1)
                    -1
                } else {
                    position
                }
                // Rebinds all rows so the previously chosen row turns grey again.
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int = mData?.size ?: 0

    /**
     * One view type per position, so holders are never shared between positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RowViewHolder(

            LayoutInflater.from(parent.context).inflate(R.layout.row_custom_label_built_in_pick_list, parent, false)
        )
    }

    inner class RowViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface BuiltInListClickInterface {
        fun onListClick(position: Int?)
    }
}
