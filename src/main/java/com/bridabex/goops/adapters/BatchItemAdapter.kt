/*
 * Lists print jobs as one row per batch item, built by grouping PrintableBox entries on
 * batchItemUniqueID. Each row shows the product name, the summed copies and a nested
 * BatchItemInnerAdapter list of that item's boxes. A row is styled red when any box is cancelled
 * and not all boxes are printed. The expanded or collapsed state is kept per unique ID in a map
 * that outlives rebinding, and a tap flips it and rebinds the row.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.customviews.expandableView.ExpandableLinearLayout
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.nome.models.BatchItemPrintingStatus
import com.bridabex.goops.printer.PrintableBox

class BatchItemAdapter(
    private val context: Context?, private val primaryLangSelected: Boolean,
    printableBoxes: List<PrintableBox>?,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class BatchItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val batchItemLayout: RelativeLayout = view.findViewById(R.id.batchItemLayout)
        val expandableLayout: ExpandableLinearLayout = view.findViewById(R.id.expandableLayout)
        val btnExpandCollapsed: ImageView = view.findViewById(R.id.btnExpandCollapse)
        val productName: TextView = view.findViewById(R.id.productName)
        val totalCount: TextView = view.findViewById(R.id.totalCount)
        val labelSizesRecyclerView: RecyclerView = view.findViewById(R.id.labelSizesRecyclerView)
    }

    /**
     * groupBy keeps keys in first-seen order, so row positions follow the order of the input list;
     * a null list gives zero rows.
     */
    private val batchItems = printableBoxes?.groupBy { it.batchItemUniqueID }
    private var isExpandable = HashMap<String?, Boolean>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.card_batch_item, parent, false)

        return BatchItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // elementAt walks the key set up to position, and the same key then fetches that item's
        // boxes.
        val batchItemUniqueID = this.batchItems?.keys?.elementAt(position)
        val mPrintableBoxes = this.batchItems?.get(batchItemUniqueID)

        if (context != null && holder is BatchItemViewHolder && mPrintableBoxes != null) {
            val typeOfProduct = mPrintableBoxes.firstOrNull()?.entity

            val batchItemStatuses = mPrintableBoxes.map { it.printingStatus }
            // Any CANCELLED box marks the row as an error; the checks below can then clear or
            // reapply that styling.
            val overAllError = batchItemStatuses.firstOrNull { it == BatchItemPrintingStatus.CANCELLED } != null

            if (overAllError) {
                setError(context, holder)
            }

            // For example, statuses PRINTED, PRINTED give true and reset the styling; PRINTED,
            // CANCELLED give false, the cancelled count is 1, and the row stays red.
            val allLabelsPrinted = mPrintableBoxes.count { it.printingStatus == BatchItemPrintingStatus.PRINTED } == mPrintableBoxes.size

            if (allLabelsPrinted) {
                // Reset layout ui
                removeError(context, holder)
            } else {
                if (mPrintableBoxes.count { it.printingStatus == BatchItemPrintingStatus.CANCELLED } != 0) {
                    setError(context, holder)
                } else {
                    // Reset layout ui
                    removeError(context, holder)
                }
            }

            // The name comes from the first box's entity, in the primary or secondary language
            // according to primaryLangSelected.
            if (typeOfProduct is NomeItem) {
                val productName = if (this.primaryLangSelected) typeOfProduct.variantParentName else typeOfProduct.secVariantParentName
                holder.productName.text = productName
            }

            // Set totalCount
            holder.totalCount.text = mPrintableBoxes.sumOf { it.batchCopies }.toString()

            // Adapter/Recyclerview implementation to display each label sizes
            val adapter = BatchItemInnerAdapter(this.context, this.primaryLangSelected, mPrintableBoxes)
            // The total above turns batchCopies of 2 and 3 into "5"; here a fresh inner adapter
            // over this item's boxes is attached on every bind.
            holder.labelSizesRecyclerView.visibility = View.VISIBLE
            holder.labelSizesRecyclerView.adapter = adapter
            // findViewById checks the view itself first, so this returns labelSizesRecyclerView
            // and gives it a vertical list layout.
            holder.labelSizesRecyclerView.findViewById<RecyclerView>(R.id.labelSizesRecyclerView).layoutManager = LinearLayoutManager(
                this.context,
                RecyclerView.VERTICAL,
                false
            )

            // Expanded state per batch item, expanded by default
            val isShow = this.isExpandable[batchItemUniqueID] ?: true

            // Visibility, the expanded flag and the arrow icon are set together so a recycled
            // holder shows this item's state and not the previous one's.
            if (isShow) {
                holder.expandableLayout.visibility = View.VISIBLE
                holder.expandableLayout.setExpanded(true)
                holder.btnExpandCollapsed.setImageResource(R.drawable.disclose_down_white)
            } else {
                holder.expandableLayout.visibility = View.GONE
                holder.btnExpandCollapsed.setImageResource(R.drawable.disclose_right_white)
                holder.expandableLayout.setExpanded(false)
            }

            holder.batchItemLayout.setOnClickListener {
                // Stores the opposite of the state shown at bind time under this item's key;
                // notifyItemChanged then rebinds the row so the branch above applies it.
                this.isExpandable[batchItemUniqueID] = !isShow
                this.notifyItemChanged(position)
            }
        }
    }

    /**
     * Red error styling for the row background, the count badge and both texts; removeError below
     * restores the normal drawables and black text.
     */
    private fun setError(context: Context, holder: BatchItemViewHolder) {
        // Set error layout ui
        holder.batchItemLayout.background =
            ContextCompat.getDrawable(context, R.drawable.bg_batch_item_layout_error)
        holder.totalCount.background =
            ContextCompat.getDrawable(context, R.drawable.bg_batch_item_count_error)
        holder.totalCount.setTextColor(ContextCompat.getColor(context, R.color.red))
        holder.productName.setTextColor(ContextCompat.getColor(context, R.color.red))
    }

    private fun removeError(context: Context, holder: BatchItemViewHolder) {
        // Reset layout ui
        holder.batchItemLayout.background =
            ContextCompat.getDrawable(context, R.drawable.bg_batch_item_layout)
        holder.totalCount.background =
            ContextCompat.getDrawable(context, R.drawable.bg_batch_item_count_queued)
        holder.totalCount.setTextColor(ContextCompat.getColor(context, R.color.black))
        holder.productName.setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    /**
     * There is one row per distinct batchItemUniqueID.
     */
    override fun getItemCount(): Int {
        return this.batchItems?.size ?: 0
    }
}
