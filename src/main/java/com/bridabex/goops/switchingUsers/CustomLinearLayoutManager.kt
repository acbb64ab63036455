package com.bridabex.goops.switchingUsers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Layout manager of the paged user columns on tablets: each column shows one page of users, which
 * is turned with the page arrows, so the column itself does not scroll.
 */
class CustomLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false
}
