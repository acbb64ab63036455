/*
 * Draws one row of a category tree: the category name, an expand arrow and the row colours, for
 * nodes whose content is a CategoryResult. bindView picks the name by language, turns and shows or
 * hides the arrow, then hands off to colorNode for text style and colours. The highlighted row
 * starts out known only by selectedCategoryId. The first row bound with that id stores its adapter
 * position in selectedPos, and from then on rows are compared by position. updateSelectedPos moves
 * the highlight, and the caller must refresh the rows for it to show.
 */
package com.bridabex.goops.adapters

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.database.kiosk.NomeCategory
import com.bridabex.goops.database.kiosk.result.CategoryResult
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.treeView.TreeNode
import com.bridabex.goops.treeView.TreeViewBinder
import com.bridabex.goops.utilities.Utilities

class CategoryNodeBinder(private var primaryLanguageSelected: Boolean, initialId: String,) :
    TreeViewBinder<CategoryNodeBinder.ViewHolder>() {
    /**
     * A value of -1 means no row position is known yet; while it stays -1, the highlight is found
     * by comparing ids.
     */
    private var selectedPos: Int = -1
    /**
     * Only checked while selectedPos is -1, so it stops mattering once a position is stored.
     */
    private var selectedCategoryId = ""

    init {
        selectedCategoryId = initialId
    }

    override fun provideViewHolder(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }

    /**
     * Stores the position only and redraws nothing; a value other than -1 also makes
     * selectedCategoryId stop mattering.
     */
    fun updateSelectedPos(newSelectedPos:Int){
        this.selectedPos = newSelectedPos
    }

    fun getSelectedPos():Int{
        return this.selectedPos
    }

    override fun bindView(holder: ViewHolder, position: Int, node: TreeNode<*>?) {
        val categoryResult = node?.content as? CategoryResult
        var category: NomeCategory? = null
        categoryResult?.apply {
            category = this.category
        }
        val nodeName = holder.itemView?.findViewById<TextView>(id.nodeText)
        // The secondary name is used only when the primary language is off and secName is
        // non-empty, so an empty secName falls back to name.
        nodeName?.text = if (!primaryLanguageSelected && !category?.secName.isNullOrEmpty()) {
            category?.secName
        } else {
            category?.name
        }

        holder.itemView?.findViewById<ImageView>(id.nodeArrow)
            ?.setImageResource(R.drawable.expand_checklist_circle_button)
        // rotate the expand arrow.
        val rotateDegree = if (node != null && node.isExpand) 90.0f else 0.0f
        holder.itemView?.findViewById<ImageView>(id.nodeArrow)?.rotation = rotateDegree

        val nodeArrow = holder.itemView?.findViewById<ImageView>(id.nodeArrow)
        // INVISIBLE keeps the arrow's space, so leaf names stay lined up with rows that can
        // expand.
        if (node != null && node.isLeaf) {
            nodeArrow?.visibility = View.INVISIBLE
        } else {
            nodeArrow?.visibility = View.VISIBLE
        }
        // A null categoryResult still reaches colorNode and gets plain text with the fallback
        // colours.
        colorNode(categoryResult, holder)
    }

    private fun colorNode(category: CategoryResult?, holder: ViewHolder){
        val categoryText = holder.itemView.findViewById<TextView>(id.nodeText)
        val categoryItem = category?.category
        val isBold =  category?.isBold ?: false
        val isItalic = category?.isItalic ?: false
        val isUnderline = category?.isUnderline ?: false

        Utilities.setButtonTextStyle(categoryText, isBold, isItalic, isUnderline)

        val bgColor = category?.bgColor
        val txtColor = category?.txtColor

        //we check if any category was selected by its ID. There is a parameter called selectedCategoryId,
        //passed to the adapter to determine which category is selected
        val category_selected = if(selectedPos == -1 && selectedCategoryId == categoryItem?.id){
            true
        }else{
            false
        }
        // Both strings must be present and parseable by Color.parseColor, which throws on anything
        // else.
        if (!bgColor.isNullOrEmpty() && !txtColor.isNullOrEmpty()) {
            // A highlighted row swaps the pair: bgColor "#FFFFFF" with txtColor "#000000" gives a
            // black background with white text.
            val bgColorSelected = if (category_selected) {
                txtColor
            } else{
                if (holder.adapterPosition != selectedPos) bgColor else txtColor
            }

            holder?.itemView?.findViewById<LinearLayout>(id.relativeNode)?.setBackgroundColor(
                Color.parseColor(bgColorSelected)
            )

            val txtColorSelected = if (category_selected) {
                bgColor
            } else {
                if (holder.adapterPosition != selectedPos) txtColor else bgColor
            }
            holder?.itemView?.findViewById<TextView>(id.nodeText)
                ?.setTextColor(Color.parseColor(txtColorSelected))
        }else{
            // Without custom colours, a plain row is white with kiosk_category_selected text, and
            // the highlighted row uses the reverse.
            val bgColorSelectedIfNoColor = if(category_selected) {
                R.color.kiosk_category_selected
            } else {
                if (holder.adapterPosition != selectedPos) R.color.white else R.color.kiosk_category_selected
            }

            holder?.itemView?.findViewById<LinearLayout>(id.relativeNode)
                ?.setBackgroundColor(ContextCompat.getColor(SubWayApplication.appContext,bgColorSelectedIfNoColor))

            val txtColorSelectedIfNoColor = if (category_selected) {
                R.color.white
            } else {
                if (holder.adapterPosition != selectedPos) R.color.kiosk_category_selected else R.color.white
            }

            holder?.itemView?.findViewById<TextView>(id.nodeText)
                ?.setTextColor(ContextCompat.getColor(SubWayApplication.appContext,txtColorSelectedIfNoColor))

        }
        //Set the selected position just once
        if(category_selected){
            // category_selected needs selectedPos to be -1, so only the first matching row bound
            // sets this, and later binds compare by position.
            selectedPos = holder.adapterPosition
        }
    }

    inner class ViewHolder(rootView: View) : TreeViewBinder.ViewHolder(rootView) {
    }

    override fun getLayoutId(): Int {
        return R.layout.category_node_layout
    }
}
