/*
 * Shows a mixed checklist in a RecyclerView. Each ChecklistData item becomes a row with name,
 * description, time and a completion switch, and every other item is bound as a CheckListSection
 * header. getItemViewType tags each position, onCreateViewHolder inflates the layout for that tag,
 * and onBindViewHolder fills it after checking the item's runtime type. Tapping a row's switch
 * area passes the position and the switch state to the listener. The adapter never changes its own
 * items on a tap, so the caller must update the data and refresh the list.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.entity.CheckListSection
import com.bridabex.goops.entity.ChecklistData
import com.bridabex.goops.utilities.formatToTimeDefault

class ChecklistAdapter(data: ArrayList<Any>, val listener : OnChecklistCompletedListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds its own list, filled from the constructor argument. Adding or removing items in the
     * caller's list later has no effect here until updateChecklist is called.
     */
    private var mData = arrayListOf<Any>()
    /**
     * View type 0, used for every item that is not ChecklistData.
     */
    private var section = 0
    private val dataViewType = 1

    init {
        mData.addAll(data)
    }

    /**
     * Replaces the items but calls no notify method, so the caller must notify the adapter before
     * the list redraws.
     */
    fun updateChecklist(data: ArrayList<Any>){
        mData.clear()
        mData.addAll(data)
    }

    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // The click is handled on the FrameLayout around the switch. It reports whatever
            // checked state the switch holds when the click runs, not the isComplete value of the
            // bound item.
            itemView.findViewById<FrameLayout>(R.id.switchLayout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    listener.onCompletionClicked(adapterPosition, itemView.findViewById<SwitchCompat>(R.id.switchCheck).isChecked)
                }
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mData[position]

        if (data is ChecklistData) {
            val viewHolder : RowViewHolder = holder as RowViewHolder
            viewHolder.itemView.findViewById<TextView>(R.id.tvDescription).text =
                data.description
            viewHolder.itemView.findViewById<TextView>(R.id.tvName).text = data.name
            // A null time sets the text to null, and a TextView shows that as empty.
            viewHolder.itemView.findViewById<TextView>(R.id.tvTime).text =
                if(data.time != null) data.time!!.formatToTimeDefault() else null
            viewHolder.itemView.findViewById<SwitchCompat>(R.id.switchCheck).isChecked = data.isComplete
        }else if (data is CheckListSection) {
            val viewHolder : SectionViewHolder = holder as SectionViewHolder
            viewHolder.itemView.findViewById<TextView>(R.id.tvHeader1).text = data.header1
            viewHolder.itemView.findViewById<TextView>(R.id.tvHeader2).text = data.header2
        }
    }

    override fun getItemCount(): Int {
        return this!!.mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val holder: RecyclerView.ViewHolder

        // View type 0 inflates the section header layout, and any other value inflates the data
        // row layout.
        if (viewType == section) {
            val view =
                inflater.inflate(
                    R.layout.row_checklist_section,
                    parent,
                    false
                )
            holder = SectionViewHolder(view)
        } else {
            val view =
                inflater.inflate(
                    R.layout.row_checklist_data,
                    parent,
                    false
                )
            holder = RowViewHolder(view)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        // Example: for the items [section, data, data], this returns 0, 1, 1.
        return if(mData[position] is ChecklistData) dataViewType else section
    }

    interface OnChecklistCompletedListener {
        fun onCompletionClicked(index : Int, isCompleted : Boolean)
    }
}
