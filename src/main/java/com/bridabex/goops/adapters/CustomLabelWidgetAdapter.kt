/*
 * Shows the name of each CustomLabelWidgetModel in its own RecyclerView row. Each row is shifted
 * right by a width set from the indentation level, and clicks go to an optional listener together
 * with the row's position.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.customlabel.CustomLabelWidgetModel
import com.bridabex.goops.utilities.toPx

/**
 * A null list shows as an empty list. The same indentation level applies to every row this adapter
 * creates.
 */
class CustomLabelWidgetAdapter(private val widgetModelsList: ArrayList<CustomLabelWidgetModel>?,
                               private var listener: CustomLabelWidgetInterface?,
                               private val listIndentationLevel: Int
                               ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface CustomLabelWidgetInterface {
        fun onWidgetClicked(widgetModel: CustomLabelWidgetModel, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.row_custom_label_inner_widget, parent, false)
        return RowViewHolder(view)
    }

    /**
     * The cast holds because onCreateViewHolder only builds RowViewHolder. A null list leaves the
     * row text null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RowViewHolder).item.text = widgetModelsList?.get(position)?.name
        holder.itemView.setOnClickListener {
            // Reads the list again at click time using the current adapter position, so a null
            // list or missing entry does nothing.
            val currentPosition = holder.adapterPosition
            widgetModelsList?.getOrNull(currentPosition)?.let { model ->
                listener?.onWidgetClicked(model, currentPosition)
            }
        }
    }

    /**
     * A null list counts as zero rows, so no row is ever bound against it.
     */
    override fun getItemCount(): Int {
        return if (widgetModelsList != null)
            widgetModelsList.size
        else
            0
    }

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item = itemView.findViewById<TextView>(R.id.item)
        private val indentation =
            itemView.findViewById<View>(R.id.view_widget_list_indentation)

        /**
         * The width is set once per holder because the level is fixed for the adapter; level 2
         * gives 60 before toPx converts it. The width changes only when the view's params are
         * LinearLayout params, and requestLayout makes the new width take effect.
         */
        init {
            val layoutParams = indentation.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.width = (listIndentationLevel * 30).toPx()
            }
            indentation.requestLayout()
        }

    }

}
