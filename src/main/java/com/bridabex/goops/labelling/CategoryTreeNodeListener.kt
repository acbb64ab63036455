/*
 * Reacts to taps in the category tree: each click flips the row's arrow to match the node's new
 * expansion state, and a click on a NomeMedia leaf records it as selected in the binder and shows
 * it in the fragment before the whole adapter redraws.
 */
package com.bridabex.goops.labelling

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.nomeMediaModule.adapters.NomeMediaCategoryBinder
import com.bridabex.goops.treeView.TreeNode
import com.bridabex.goops.treeView.TreeViewAdapter

internal class CategoryTreeNodeListener constructor(private val categoryBinder: NomeMediaCategoryBinder,
                                                    private val fragment: MediaItemFragment,
                                                    private val categoryAdapter: TreeViewAdapter) : TreeViewAdapter.OnTreeNodeListener {


    override fun onClick(node: TreeNode<*>?, holder: RecyclerView.ViewHolder): Boolean {
        if (node != null) {
            // The arrow rotates for the state the node will take, so the current isExpand is
            // negated; a null node leaves the arrow unchanged.
            onToggle(!node.isExpand, holder)
        }

        if (node?.content is NomeMedia) {
            categoryBinder.updateSelectedItemId((node.content as NomeMedia?)?.id)
            fragment.displayItem(node.content as NomeMedia?)
        }
        // This runs for every click, so all rows are rebound after the selected id may have
        // changed.
        this.categoryAdapter.notifyDataSetChanged()
        return false
    }

    override fun onToggle(isExpand: Boolean, holder: RecyclerView.ViewHolder) {
        // The row layout must contain a nodeArrow ImageView, or findViewById returns null and
        // setting rotation throws.
        val node = holder.itemView.findViewById<ImageView>(R.id.nodeArrow)
        // 90 degrees marks an expanded node and 0 a collapsed one.
        if (isExpand) {
            node.rotation = 90f
        }
        else {
            node.rotation = 0f
        }
    }

}
