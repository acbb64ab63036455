package com.bridabex.goops.treeView

/**
 * Defines the layout resource id for tree node
 */
interface LayoutItemType {
    /**
     * Gets this node's layout resource id for view holder
     */
    val layoutId: Int
}
