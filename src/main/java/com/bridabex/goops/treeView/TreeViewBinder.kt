package com.bridabex.goops.treeView

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * View binder abstract class
 * @param VH view holder
 */
abstract class TreeViewBinder<VH : RecyclerView.ViewHolder> {
    /**
     * Generate view holder from the view
     * @param itemView view of the corresponding layout item
     * @return generated view holder
     */
    abstract fun provideViewHolder(itemView: View): VH

    /**
     * Bind data to the header view
     * @param holder setter holder
     * @param position position of current view
     * @param node tree node
     */
    abstract fun bindView(holder: VH, position: Int, node: TreeNode<*>?)

    /**
     * The layout of the nodes this binder binds: a node is bound by the binder whose layout id
     * equals its content's layoutId
     */
    abstract fun getLayoutId(): Int

    /**
     * Plain base holder that binders can extend so their holder type satisfies the VH bound.
     */
    open class ViewHolder(rootView: View) : RecyclerView.ViewHolder(
        rootView
    )
}
