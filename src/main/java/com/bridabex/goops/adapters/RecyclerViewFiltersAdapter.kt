package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.entity.FilterItem

/**
 * Custom adapter creator using RecyclerView.Adapter class.
 * An interface defined to handle onClick event for a single row item.
 *
 * The row item holder is an inner class and extends RecyclerView.ViewHolder class.
 *
 * Overrides the following methods:
 * 1. getItemCount()
 * 2. onCreateViewHolder()
 * 3. onBindViewHolder()
 */

class RecyclerViewFiltersAdapter(private val context: Context, private val items: List<FilterItem>, private val buttonClickListener: ButtonClicked) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Interface to handle onClick events.
     */
    interface ButtonClicked {
        /**
         * Receives the tapped item and the row's root layout.
         */
        fun onButtonClick(filterItem: FilterItem, parent: ViewGroup)
    }

    /**
     * Inner class to handle single row item.
     *
     * Extends RecyclerView.ViewHolder class.
     * @constructor
     *
     * @param    view The parameter to pass view.
     */
    inner class FilterItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val view = view
    }

    /**
     * Override method getItemCount().
     * Return the length of item list.
     *
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Override method onBindViewHolder().
     * Set data and onClick events on UI components defined in the single row item view.
     *
     * @param    holder The instance of RecyclerView.ViewHolder class.
     * @param    position The position of the item in the list.

     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only FilterItemViewHolder rows are bound; any other holder type is left untouched.
        when (holder) {
            is FilterItemViewHolder -> {
                // The lookup runs on every bind since the holder caches no view references.
                val mTextView = holder.itemView.findViewById<TextView>(R.id.textViewFilterItem)

                (mTextView as TextView).text = items.get(position).title

                // Default-selected items use the header text color and all others the select
                // color; both branches set a color because recycled rows keep the previous color
                // otherwise.
                if (items.get(position).isDefaultSelected()) {
                    mTextView.setTextColor(ContextCompat.getColor(context, R.color.prepping_fragment_header_text_color))
                } else {
                    mTextView.setTextColor(ContextCompat.getColor(context, R.color.prepping_filters_item_select))
                }

                mTextView.setOnClickListener(View.OnClickListener {
                    // The click handler captures the position passed to this bind, so it stays
                    // correct only while the list is unchanged after binding; the RelativeLayout
                    // with id root is passed to the listener as the parent.
                    buttonClickListener.onButtonClick(items.get(position), holder.itemView.findViewById<RelativeLayout>(R.id.root))
                })

            }
        }
    }

    /**
     * Override method onCreateViewHolder().
     * Set the initial view of single row item in the vertical scrolling list.
     *
     * @param    parent The ViewGroup.
     * @param    viewType The int value.
     *
     * @return RecyclerView.ViewHolder The instance of RecyclerView.ViewHolder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent still supplies layout params.
        return FilterItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_recycler_view_item, parent, false))
    }

}
