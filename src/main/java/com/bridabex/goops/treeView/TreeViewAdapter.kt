package com.bridabex.goops.treeView

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a tree as a list: the roots and, under each expanded node, its children. A click on a row
 * goes to the listener first; unless the listener returns true, a node with children is expanded
 * or collapsed and the listener is told through onToggle.
 */
class TreeViewAdapter(
    nodes: List<TreeNode<*>>,
    private val viewBinders: List<TreeViewBinder<*>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnTreeNodeListener {
        /** Return true to keep the node as it is (no expand or collapse). */
        fun onClick(node: TreeNode<*>?, holder: RecyclerView.ViewHolder): Boolean

        fun onToggle(isExpand: Boolean, holder: RecyclerView.ViewHolder)
    }

    /** The nodes shown, in list order. */
    val displayNodes: ArrayList<TreeNode<*>> = ArrayList()

    private var onTreeNodeListener: OnTreeNodeListener? = null

    init {
        findDisplayNodes(nodes)
    }

    fun setOnTreeNodeListener(listener: OnTreeNodeListener?) {
        onTreeNodeListener = listener
    }

    /** Shows the given roots again, with their current expanded states. */
    fun refresh(treeNodes: List<TreeNode<*>>) {
        displayNodes.clear()
        findDisplayNodes(treeNodes)
        notifyDataSetChanged()
    }

    private fun findDisplayNodes(nodes: List<TreeNode<*>>) {
        for (node in nodes) {
            displayNodes.add(node)
            if (!node.isLeaf && node.isExpand) {
                findDisplayNodes(node.childList)
            }
        }
    }

    override fun getItemViewType(position: Int): Int = displayNodes[position].content.layoutId

    override fun getItemCount(): Int = displayNodes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return binderFor(viewType).provideViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val node = displayNodes[adapterPosition]
            if (onTreeNodeListener?.onClick(node, holder) == true || node.isLeaf) {
                return@setOnClickListener
            }
            val isExpand = node.isExpand
            if (isExpand) {
                removeChildrenFrom(adapterPosition, node)
            } else {
                insertChildrenAfter(adapterPosition, node)
            }
            node.toggle()
            onTreeNodeListener?.onToggle(!isExpand, holder)
        }
        val node = displayNodes[position]
        @Suppress("UNCHECKED_CAST")
        (binderFor(node.content.layoutId) as TreeViewBinder<RecyclerView.ViewHolder>).bindView(holder, position, node)
    }

    private fun binderFor(layoutId: Int): TreeViewBinder<*> =
        viewBinders.first { it.getLayoutId() == layoutId }

    private fun insertChildrenAfter(position: Int, node: TreeNode<*>) {
        val shown = ArrayList<TreeNode<*>>()
        findShown(node.childList, shown)
        displayNodes.addAll(position + 1, shown)
        notifyItemRangeInserted(position + 1, shown.size)
    }

    private fun findShown(nodes: List<TreeNode<*>>, shown: ArrayList<TreeNode<*>>) {
        for (child in nodes) {
            shown.add(child)
            if (!child.isLeaf && child.isExpand) {
                findShown(child.childList, shown)
            }
        }
    }

    /** Removes the rows under the node: those after it that are deeper than it. */
    private fun removeChildrenFrom(position: Int, node: TreeNode<*>) {
        var count = 0
        while (position + 1 + count < displayNodes.size && displayNodes[position + 1 + count].height > node.height) {
            count++
        }
        displayNodes.subList(position + 1, position + 1 + count).clear()
        notifyItemRangeRemoved(position + 1, count)
    }
}
