/*
 * Keeps GridLayoutManager's column layout but turns off scrolling on both axes.
 */
package com.bridabex.goops.switchingUsers

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class CustomGridLayoutManager(context: Context, columnCount: Int) : GridLayoutManager(context, columnCount) {
    /**
     * Both overrides return false, so the RecyclerView cannot scroll its content vertically or
     * horizontally.
     */
    override fun canScrollVertically(): Boolean {
        return false
    }
    override fun canScrollHorizontally(): Boolean {
        return false
    }
}
