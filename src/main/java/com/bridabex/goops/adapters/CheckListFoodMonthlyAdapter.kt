/*
 * Shows a monthly food checklist as a mix of header rows and category rows, and each category row
 * can be collapsed. Items of type CheckListCategory get a category layout holding a title and a
 * nested list built by CheckListFoodInnerAdapter. Every other item gets the five-column header
 * layout, which is filled only for CheckListFoodMonthlySection. Collapsed state is kept as a list
 * of adapter positions, and every tap toggles one position and redraws the whole list.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.goops.R
import com.bridabex.goops.entity.CheckListCategory
import com.bridabex.goops.entity.CheckListFoodMonthlySection

class CheckListFoodMonthlyAdapter(var context: Context, data: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes: 0 for header rows and 1 for category rows, as returned by getItemViewType
     * and checked in onCreateViewHolder.
     */
    private var section = 0
    private val data = 1
    private var mData: ArrayList<Any?> = ArrayList()
    /**
     * Holds the positions of collapsed categories; positions not in it are expanded, so every
     * category starts expanded. Entries are positions, not items, so they stay tied to an index if
     * the data changes.
     */
    private var collapsedPositions = ArrayList<Int?>()
    private var mContext: Context? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mData[position]

        if (item is CheckListCategory) {
            val viewHolderRow = holder as RowViewHolder
            viewHolderRow.itemView.findViewById<TextView>(R.id.tvDescription)?.text = item.name
            /*
             RecyclerView options for inner list
             */
            val recylerViewLayoutManager: LinearLayoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
            (viewHolderRow.itemView.findViewById<View>(R.id.tvRecyclerView) as RecyclerView).layoutManager = recylerViewLayoutManager
            // A new inner adapter and layout manager are built on every bind, so a rebind after a
            // toggle also rebuilds the nested list from item.checkListdata.
            val checkListFoodInnerAdapter: CheckListFoodInnerAdapter = CheckListFoodInnerAdapter(item.checkListdata)
            (viewHolderRow.itemView.findViewById<View>(R.id.tvRecyclerView) as RecyclerView).adapter = checkListFoodInnerAdapter
            /*
            Collapsed state and on click listener for outer list
             */
            if (collapsedPositions.contains(position)) {
                holder.itemView.findViewById<RecyclerView>(R.id.tvRecyclerView).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.arrow).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.expand_checklist_circle_button))
            } else {
                holder.itemView.findViewById<RecyclerView>(R.id.tvRecyclerView).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.arrow).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.disclose_down_button))
            }
            // Example: tapping the category at position 3 adds 3, and the redraw hides its nested
            // list and shows the expand icon; a second tap removes 3 and shows the list again.
            holder.itemView.setOnClickListener {
                if (!collapsedPositions.contains(position)) {
                    collapsedPositions.add(position)
                } else {
                    collapsedPositions.remove(position)
                }
                notifyDataSetChanged()
            }
        } else if (item is CheckListFoodMonthlySection) {
            val viewHolderSection = holder as SectionViewHolder
            viewHolderSection.itemView.findViewById<TextView>(R.id.tvHeader1).text = item.header1
            viewHolderSection.itemView.findViewById<TextView>(R.id.tvHeader2).text = item.header2
            viewHolderSection.itemView.findViewById<TextView>(R.id.tvHeader3).text = item.header3
            viewHolderSection.itemView.findViewById<TextView>(R.id.tvHeader4).text = item.header4
            viewHolderSection.itemView.findViewById<TextView>(R.id.tvHeader5).text = item.header5
        }
    }

    /**
     * Only CheckListCategory items return 1; anything else returns 0, so any other type is
     * inflated as a header and left unfilled by onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        val item = mData[position]
        return if (item is CheckListCategory) {
            data
        } else {
            section
        }
    }

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    inner class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == section) {
            val viewCheckListSection = inflater.inflate(R.layout.row_checklist_five_sections, parent, false)
            viewHolder = SectionViewHolder(viewCheckListSection)
        } else {
            val viewCheckListCategory = inflater.inflate(R.layout.row_checklist_category, parent, false)
            viewHolder = RowViewHolder(viewCheckListCategory)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Inside this block, data refers to the constructor parameter, not the view type property of
     * the same name, so the items passed in are copied into mData.
     */
    init {
        mData.addAll(data)
        mContext = context
    }
}
