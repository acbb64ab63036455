/*
 * Lists label templates by name in a RecyclerView, with one row per template in a single row
 * layout. The list passed to the constructor is stored without change and read by getItemCount and
 * onBindViewHolder; a null list shows no rows.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.kiosk.NomeLabelTemplate

class LabelListAdapter (
    labelList: List<NomeLabelTemplate>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The init block replaces this empty default with the constructor argument, so it can end up
     * null.
     */
    private var mLabelList: List<NomeLabelTemplate>? = ArrayList()

    init {
        mLabelList = labelList
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_label_list, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null name leaves the row's text empty.
        holder.itemView.findViewById<TextView>(R.id.nameTextView).text = mLabelList?.get(position)?.name
    }

    override fun getItemCount(): Int {
        return mLabelList?.size ?: 0
    }

}
