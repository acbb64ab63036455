/*
 * Draws the rows of one checklist category: a name, a description, and three status icons for
 * meets standard, action required and corrective action taken. Each icon column maps its stored
 * integer to the completed, attention or not-completed drawable by comparing it with the
 * actionType values in Parameters.ActionChecklist. The adapter has a single row type, so every
 * holder it creates and binds is a RowViewHolder.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.goops.R
import com.bridabex.goops.entity.ChecklistFoodMonthlyData
import com.bridabex.goops.parameters.Parameters

/**
 * The items are copied into mData at construction, so later additions or removals on the caller's
 * list do not reach this adapter unless a new one is built.
 */
class CheckListFoodInnerAdapter(data: ArrayList<ChecklistFoodMonthlyData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mData = arrayListOf<ChecklistFoodMonthlyData>()

    init {
        mData.addAll(data)
    }

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mData[position]
        // The cast holds because onCreateViewHolder returns a RowViewHolder for every view type.
        val viewHolderRow: RowViewHolder = holder as RowViewHolder
        viewHolderRow.itemView.findViewById<TextView>(R.id.tvDescription).text = item.description
        viewHolderRow.itemView.findViewById<TextView>(R.id.tvName).text = item.name


        /*
        Show icon depending on whether item was completed, needs attention, or was not completed in the
        respective columns checkbox image view
        */
        val meetsStandard: Int? = item.meetsStandard
        // All three columns use the same mapping: completed, attention, not completed. A value
        // that matches none of the three leaves the image view empty.
        holder.itemView.findViewById<ImageView>(R.id.meetsStandardImageView).setImageDrawable(null)
        if (meetsStandard == Parameters.ActionChecklist.COMPLETED.actionType) {
            holder.itemView.findViewById<ImageView>(R.id.meetsStandardImageView).setImageResource(R.drawable.ic_completed)
        } else if (meetsStandard == Parameters.ActionChecklist.ATTENTION.actionType) {
            holder.itemView.findViewById<ImageView>(R.id.meetsStandardImageView).setImageResource(R.drawable.ic_attention)
        } else if (meetsStandard == Parameters.ActionChecklist.NOT_COMPLETED.actionType) {
            holder.itemView.findViewById<ImageView>(R.id.meetsStandardImageView).setImageResource(R.drawable.ic_not_completed)
        }
        val actionRequired: Int? = item.actionRequired
        // Each column is cleared before its icon is set because holders are reused; without the
        // clear, a recycled row whose new value matches no type would keep the previous row's
        // icon.
        holder.itemView.findViewById<ImageView>(R.id.actionRequiredImageView).setImageDrawable(null)
        if (actionRequired == Parameters.ActionChecklist.COMPLETED.actionType) {
            holder.itemView.findViewById<ImageView>(R.id.actionRequiredImageView).setImageResource(R.drawable.ic_completed)
        } else if (actionRequired == Parameters.ActionChecklist.ATTENTION.actionType) {
            holder.itemView.findViewById<ImageView>(R.id.actionRequiredImageView).setImageResource(R.drawable.ic_attention)
        } else if (actionRequired == Parameters.ActionChecklist.NOT_COMPLETED.actionType) {
            holder.itemView.findViewById<ImageView>(R.id.actionRequiredImageView).setImageResource(R.drawable.ic_not_completed)
        }
        val correctiveAction: Int? = item.correctiveActionTaken
        holder.itemView.findViewById<ImageView>(R.id.correctiveActionImageView).setImageDrawable(null)
        if (correctiveAction == Parameters.ActionChecklist.COMPLETED.actionType) {
            holder.itemView.findViewById<ImageView>(R.id.correctiveActionImageView).setImageResource(R.drawable.ic_completed)
        } else if (correctiveAction == Parameters.ActionChecklist.ATTENTION.actionType) {
            holder.itemView.findViewById<ImageView>(R.id.correctiveActionImageView).setImageResource(R.drawable.ic_attention)
        } else if (correctiveAction == Parameters.ActionChecklist.NOT_COMPLETED.actionType) {
            holder.itemView.findViewById<ImageView>(R.id.correctiveActionImageView).setImageResource(R.drawable.ic_not_completed)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Every view type gets the same row layout, which must contain the two text views and three
     * image views looked up in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolderRow = LayoutInflater.from(parent.context).inflate(R.layout.row_checklist_food_data, parent, false)
        return RowViewHolder(viewHolderRow)
    }
}
