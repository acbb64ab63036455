/*
 * Shows a flat list of VideoDetailItem entries, and each item's type decides whether it is drawn
 * as a header or as a clickable row; both show the item's name. onCreateViewHolder and
 * onBindViewHolder branch on the same view type from getItemViewType, so the casts to HeaderHolder
 * and RowViewHolder match the inflated layouts. Row taps are wired once per holder and report the
 * tapped item through FormsProceduresDetailsListener.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.VideoDetailItem

class FormsProceduresDetailsAdapter(
    val data: ArrayList<VideoDetailItem>?,
    val listener: FormsProceduresDetailsListener,
    private val parentId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * These are view type codes: an item whose type equals mHeader (0) is a header, and any other
     * value, null included, becomes a row.
     */
    private var mHeader = 0
    private val mRow = 1

    override fun getItemViewType(position: Int): Int {
        // Example: type 0 gives mHeader, and type 3 or null gives mRow.
        val isHeader = data?.get(position)?.type == mHeader
        return if (isHeader) mHeader else mRow
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == mHeader) {
            val v = inflater.inflate(R.layout.row_video_category_header, parent, false)
            viewHolder = HeaderHolder(v)
        } else {
            val v = inflater.inflate(R.layout.row_video_category_item, parent, false)
            viewHolder = RowViewHolder(v)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == mHeader) {
            val headerHolder = holder as HeaderHolder
            headerHolder.itemView.findViewById<TextView>(R.id.tvVideoCatHeader).text =
                data?.get(position)?.name
        } else if (holder.itemViewType == mRow) {
            val rowHolder = holder as RowViewHolder
            rowHolder.itemView.findViewById<TextView>(R.id.tvVideoCatItem).text =
                data?.get(position)?.name
        }
    }

    interface FormsProceduresDetailsListener {
        /**
         * RowViewHolder passes the item's own type as the parentId argument.
         */
        fun onDetailClicked(url: String, parentId: Int, name: String)
    }

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The item is looked up through adapterPosition at tap time, not when the holder is
            // created, so a recycled holder reports the item it currently shows.
            itemView.setOnClickListener {
                val holder = this
                // The listener fires only when url, type and name are all non-null; otherwise the
                // tap does nothing.
                data?.get(holder.adapterPosition)?.also { item ->
                    data?.get(holder.adapterPosition)?.url?.let { url ->
                        item.type?.let { type ->
                            data?.get(holder.adapterPosition)?.name?.let { name ->
                                listener.onDetailClicked(url, type, name)
                            }
                        }

                    }
                }
            }
        }
    }
}
