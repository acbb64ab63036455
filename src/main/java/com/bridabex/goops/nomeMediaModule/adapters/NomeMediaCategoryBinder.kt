/*
 * Binds one row of a tree whose nodes hold either a NomeMediaCategory or a NomeMedia, writing the
 * name and styling the row. Callers set the selection state, selectedPos and selectedItemId,
 * through the update methods. A row is drawn as selected when either its adapter position or its
 * content id matches. Selected rows get a highlight background and white text. Other rows get
 * black on white, or white on black when darkTheme is set. Non-leaf rows show an expand arrow that
 * rotates when expanded, and leaves show a separate leaf arrow instead.
 */
package com.bridabex.goops.nomeMediaModule.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.database.media.NomeMediaCategory
import com.bridabex.goops.treeView.TreeNode
import com.bridabex.goops.treeView.TreeViewBinder

class NomeMediaCategoryBinder(
    private val context: Context?,
    private val darkTheme: Boolean,
    private val fromMediaModule: Boolean = false
) :
    TreeViewBinder<NomeMediaCategoryBinder.ViewHolder>() {

    // First view of tree view data
    private var selectedItemId: String? = null
    /**
     * Starts at 0, so the first row is drawn as selected until updateSelectedPos changes it.
     */
    private var selectedPos: Int = 0

    inner class ViewHolder(rootView: View) : TreeViewBinder.ViewHolder(rootView)

    override fun provideViewHolder(itemView: View): ViewHolder {
        return ViewHolder(itemView)
    }

    fun updateSelectedItemId(selectedId: String?) {
        this.selectedItemId = selectedId
    }

    fun updateSelectedPos(newSelectedPos: Int) {
        this.selectedPos = newSelectedPos
    }

    fun getSelectedPos(): Int {
        return selectedPos
    }

    override fun bindView(holder: ViewHolder, position: Int, node: TreeNode<*>?) {
        val nodeValue = node?.content

        // Stays null for any other content type. While selectedItemId is also null, such rows and
        // any row with a null id count as selected.
        var id: String? = null

        when (nodeValue) {
            is NomeMediaCategory -> {
                id = nodeValue.id
                holder.itemView.findViewById<TextView>(R.id.nodeText).text = nodeValue.name
                // Only category rows set the expand arrow's image here.
                holder.itemView.findViewById<ImageView>(R.id.nodeArrow)
                    .setImageResource(R.drawable.expand_checklist_circle_button)

            }
            is NomeMedia -> {
                id = nodeValue.id
                holder.itemView.findViewById<TextView>(R.id.nodeText).text = nodeValue.name
            }
        }

        // Separator colour is grey_separator inside the media module and media_category_separator
        // elsewhere.
        context?.let { holder.itemView.findViewById<View>(R.id.nodeSeparator).setBackgroundColor(ContextCompat.getColor(context, if (fromMediaModule) {
            R.color.grey_separator
        } else {
            R.color.media_category_separator
        })  ) }

        // Compares holder.adapterPosition, not the position argument. Example: with selectedPos 2
        // and selectedItemId "x", row 2 and the row whose id is "x" are both highlighted.
        if (holder.adapterPosition == selectedPos || selectedItemId == id) {
            context?.let {
                val titleLayBackground = ContextCompat.getColor(
                    it,
                    R.color.media_category_background_selected
                )
                holder.itemView.findViewById<LinearLayout>(R.id.relativeMediaCategoryNode)
                    ?.setBackgroundColor(titleLayBackground)
            }
            context?.let {
                holder.itemView.findViewById<TextView>(R.id.nodeText)
                    ?.setTextColor(ContextCompat.getColor(it, R.color.white))
            }
            context?.let {
                holder.itemView.findViewById<ImageView>(R.id.leafNodeArrow)
                    .setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(it, R.color.white), PorterDuff.Mode.SRC_IN))
            }
        } else {
            // Dark theme sets white text on a black background and leaves the leaf arrow tint
            // unchanged in this branch.
            if (darkTheme) {
                context?.let {
                    val nodeTextColor = ContextCompat.getColor(it, R.color.white)
                    holder.itemView.findViewById<TextView>(R.id.nodeText)?.setTextColor(nodeTextColor)
                }
                context?.let {
                    val relativeColor = ContextCompat.getColor(it, R.color.black)
                    holder.itemView.findViewById<LinearLayout>(R.id.relativeMediaCategoryNode)?.setBackgroundColor(relativeColor)
                }
            } else {
                // Light theme tints the leaf arrow with media_right_arrow_tint_color, then sets
                // black text on white.
                context?.let {
                    holder.itemView.findViewById<ImageView>(R.id.leafNodeArrow)
                        .setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(it, R.color.media_right_arrow_tint_color), PorterDuff.Mode.SRC_IN))
                }

                context?.let {
                    val nodeTextColor = ContextCompat.getColor(it, R.color.black)
                    holder.itemView.findViewById<TextView>(R.id.nodeText)?.setTextColor(nodeTextColor)
                }
                context?.let {
                    val nodeBackgroundColor = ContextCompat.getColor(it, R.color.white)
                    holder.itemView.findViewById<LinearLayout>(R.id.relativeMediaCategoryNode)?.setBackgroundColor(nodeBackgroundColor)
                }
            }
        }

        // Rotate the expand icon
        val rotateDegree = if (node?.isExpand == true) 90f else 0f
        // 90 degrees when the node is expanded and 0 otherwise. A null node counts as collapsed.
        holder.itemView.findViewById<ImageView>(R.id.nodeArrow)?.rotation = rotateDegree

        // A null node fails this test and is drawn as a leaf. INVISIBLE rather than GONE keeps the
        // hidden arrow's space in the row.
        if (node?.isLeaf == false) {
            holder.itemView.findViewById<ImageView>(R.id.nodeArrow).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.leafNodeArrow).visibility = View.INVISIBLE
            holder.itemView.findViewById<TextView>(R.id.nodeText).setTypeface(null, Typeface.BOLD)

        } else {

            holder.itemView.findViewById<ImageView>(R.id.nodeArrow).visibility = View.INVISIBLE
            holder.itemView.findViewById<ImageView>(R.id.leafNodeArrow).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.nodeText).setTypeface(null, Typeface.NORMAL)

        }
    }

    /**
     * Every row, whether category or media, inflates this same layout.
     */
    override fun getLayoutId(): Int = R.layout.media_category_node_layout


}
