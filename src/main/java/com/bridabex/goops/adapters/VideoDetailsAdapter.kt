/*
 * Shows a flat list of VideoDetailItem entries in which each item's type decides whether it is
 * drawn as a header or as a clickable row. getItemViewType maps the item to one of two view types.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder writes the item's name
 * into that layout's text view. Only rows take clicks, and a click hands the item's url and name
 * to the listener.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.VideoDetailItem

class VideoDetailsAdapter(
    val data: ArrayList<VideoDetailItem>?,
    val listener: VideoDetailsAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A view type of 0 is chosen only when an item's type equals this value; every other type
     * value becomes a row.
     */
    private var mHeader = 0
    private val mRow = 1

    override fun getItemViewType(position: Int): Int {
        // A null item compares as null == 0, which is false, so it is shown as a row. For example,
        // type 0 gives a header and type 2 gives a row.
        val isHeader = data?.get(position)?.type == mHeader
        return if (isHeader) mHeader else mRow
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == mHeader) {
            val v = inflater.inflate(R.layout.row_video_category_header, parent, false)
            HeaderHolder(v)
        } else {
            val v = inflater.inflate(R.layout.row_video_category_item, parent, false)
            RowViewHolder(v)
        }
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == mHeader) {
            val headerHolder = holder as HeaderHolder
            val name = headerHolder.itemView.findViewById<TextView>(id.tvVideoCatHeader)
            name.text = data?.get(position)?.name
        } else if (holder.itemViewType == mRow) {
            val rowHolder = holder as RowViewHolder
            val name = rowHolder.itemView.findViewById<TextView>(id.tvVideoCatItem)
            name.text = data?.get(position)?.name
        }
    }

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val holder = this
            // The position is read when the click happens rather than at creation, so a recycled
            // holder reports its current item.
            itemView.findViewById<TextView>(id.tvVideoCatItem).setOnClickListener {
                data?.get(holder.adapterPosition)?.let {
                    // The listener is called only when both url and name are non-null; otherwise
                    // the click does nothing.
                    it.url?.let { url ->
                        it.name?.let {
                            listener.onVideoClicked(url, it)
                        }
                    }
                }
            }
        }
    }

    /**
     * This listener is implemented by the host and is also shared with VideosAdapter.
     */
    interface VideoDetailsAdapterListener {
        fun onVideoClicked(url: String, title: String)
    }
}
