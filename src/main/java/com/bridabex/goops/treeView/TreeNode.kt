package com.bridabex.goops.treeView

/**
 * A node of the tree a TreeViewAdapter shows: its content, its children, and whether it is
 * expanded (its children shown).
 */
class TreeNode<T : LayoutItemType>(val content: T) {

    var parent: TreeNode<*>? = null
        private set

    val childList: ArrayList<TreeNode<*>> = ArrayList()

    var isExpand: Boolean = false
        private set

    val isRoot: Boolean
        get() = parent == null

    val isLeaf: Boolean
        get() = childList.isEmpty()

    /** The depth of the node: 0 for a root, one more for each level below. */
    val height: Int
        get() = parent?.let { it.height + 1 } ?: 0

    fun addChild(node: TreeNode<*>): TreeNode<T> {
        childList.add(node)
        node.parent = this
        return this
    }

    /** Expands a collapsed node and collapses an expanded one; gives the new state. */
    fun toggle(): Boolean {
        isExpand = !isExpand
        return isExpand
    }

    fun expand() {
        isExpand = true
    }

    fun collapse() {
        isExpand = false
    }

    fun expandAll() {
        expand()
        childList.forEach { it.expandAll() }
    }

    fun collapseAll() {
        collapse()
        childList.forEach { it.collapseAll() }
    }
}
