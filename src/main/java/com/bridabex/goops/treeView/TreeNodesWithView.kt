package com.bridabex.goops.treeView

import android.view.View

/**
 * Class that associates view with tree node object
 */
internal class TreeNodesWithView(treeNode: TreeNode<*>, view: View) {
    /**
     * Both fields are private and never read here, so the pairing is only held, not exposed.
     */
    private val treeNode: TreeNode<*>
    private val view: View

    init {
        this.treeNode = treeNode
        this.view = view
    }
}
