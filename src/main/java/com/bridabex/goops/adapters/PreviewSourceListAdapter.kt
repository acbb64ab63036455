/*
 * Feeds a list of strings into a RecyclerView, one row per entry, and writes each string into the
 * row's itemEditText view. A tap on a row reports that row's position through the listener given
 * to setPreviewSourceListInterface. Until a listener is set, taps do nothing.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id

class PreviewSourceListAdapter(
    private val context: Context,
    data: ArrayList<String>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mData: ArrayList<String>? = arrayListOf()
    private var previewSourceListInterface: PreviewSourceListInterface? = null

    init {
        mData = data
    }

    interface PreviewSourceListInterface {
        fun onItemClicked(mPosition: Int?)
    }

    fun setPreviewSourceListInterface(previewSourceListInterface: PreviewSourceListInterface) {
        this.previewSourceListInterface = previewSourceListInterface
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (holder) {
            is RowViewHolder -> {
                holder.itemView.findViewById<TextView>(id.itemEditText).text = mData?.get(position)

                holder.itemView.setOnClickListener {
                    previewSourceListInterface?.onItemClicked(position)
                }
            }
        }
    }

    /**
     * With a null list the count is 1, not 0. One row is still bound, and its text is set to null
     * because the lookup short-circuits.
     */
    override fun getItemCount() = mData?.size ?: 1

    /**
     * Returning the position as the view type gives every row its own type, so a holder created
     * for one position is only ever reused at that same position.
     */
    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RowViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_custom_label_preview_source_list, parent, false)
        )
    }

    inner class RowViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
