/*
 * Binds each category row to a header, an arrow and an inner list of its templates. Collapse state
 * is kept as a list of row positions shared with the caller. Tapping a header toggles its position
 * in that list and rebinds the row. A swiped template is only reported through OnDeleteList, which
 * must change the data and refresh the list.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.customlabel.CustomLabelTemplateCategoryModel

/**
 * Collapsible list of label template categories; each category shows its templates through a
 * CustomLabelInnerCategoryAdapter. A template of the custom labels category (id -1) is deleted by a
 * swipe, except its first row ("create new label").
 */
class CustomLabelCategoryAdapter(
    private val context: Context?,
    private val categoryList: ArrayList<CustomLabelTemplateCategoryModel>?,
    private val collapsedPositions: ArrayList<Int>?,
    private val innerCategoryListener: CustomLabelInnerCategoryAdapter.CustomLabelInnerCategoryInterface,
    private val onDeleteList: OnDeleteList
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Gets the swiped template's position inside the custom labels category's inner list, not a
     * category position.
     */
    interface OnDeleteList {
        fun onDelete(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_custom_label_category, parent, false)
        return RowViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position past the end of the list leaves the holder as it was.
        val category = categoryList?.getOrNull(position) ?: return
        (holder as RowViewHolder).apply {
            item.text = category.name
            // A position present in collapsedPositions means collapsed (arrow at 0 degrees, inner
            // list gone); with no collapsedPositions every row is expanded.
            val collapsed = collapsedPositions?.contains(position) == true
            arrow.rotation = if (collapsed) 0f else 90f
            innerRecyclerView.visibility = if (collapsed) View.GONE else View.VISIBLE
            innerRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            // A new inner adapter is made on each bind, with the adapter's context when given,
            // else the row's.
            innerRecyclerView.adapter = CustomLabelInnerCategoryAdapter(context ?: itemView.context, category.id, category.templates, innerCategoryListener)
            // Holders are recycled, so rows of other categories detach the helper that an earlier
            // bind of category -1 may have attached.
            swipeHelper.attachToRecyclerView(if (category.id == -1) innerRecyclerView else null)
            header.setOnClickListener {
                val adapterPosition = bindingAdapterPosition
                // The position is read at tap time because rows can shift after the bind; a row on
                // its way out gives NO_POSITION and the tap is ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (collapsedPositions?.contains(adapterPosition) == true) collapsedPositions.remove(adapterPosition)
                else collapsedPositions?.add(adapterPosition)
                notifyItemChanged(adapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return categoryList?.size ?: 0
    }

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header: View = itemView.findViewById(R.id.header)
        val item: TextView = itemView.findViewById(R.id.item)
        val arrow: ImageView = itemView.findViewById(R.id.arrow)
        val innerRecyclerView: RecyclerView = itemView.findViewById(R.id.innerRecyclerView)
        val swipeHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                // Position 0 and NO_POSITION get no swipe direction, so only rows from position 1
                // on can be swiped left.
                return if (viewHolder.bindingAdapterPosition > 0) super.getSwipeDirs(recyclerView, viewHolder) else 0
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Nothing here removes the template or restores the swiped row.
                onDeleteList.onDelete(viewHolder.bindingAdapterPosition)
            }
        })
    }
}
