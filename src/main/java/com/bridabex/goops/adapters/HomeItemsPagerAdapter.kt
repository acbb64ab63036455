/*
 * Splits a flat list of home grid items into fixed-size pages and builds a HomeItemsFragment for
 * each page when the pager asks for it. Spacing values are read once in init. The cell size is
 * worked out when page 0 is built and then handed to every later page. The adapter registers
 * itself as each fragment's button listener and forwards those clicks to its own optional
 * listener.
 */
package com.bridabex.goops.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bridabex.goops.entity.HomeGridItem
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.fragments.HomeItemsFragment
import kotlin.math.ceil

class HomeItemsPagerAdapter(private var context: Context?, fm: FragmentManager,
                            var items: ArrayList<HomeGridItem>,
                            var listener: HomeItemsPagerAdapterListener?,
                            var itemsPerPage: Int,
                            var parentSize: Int?): FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), HomeItemsFragment.HomeItemsButtonClickListener {
    private var itemSize: Int? = null
    private var spacingInDp: Float = 0f
    private var spacingInDpForFewerItems: Float = 0f
    private var spacingInPixels = 0
    override fun getItem(position: Int): Fragment {
        // Takes indices from position*itemsPerPage up to the smaller of that plus itemsPerPage and
        // the list size; with 10 items at 4 per page, page 2 gets only indices 8 and 9.
        var items = ArrayList<HomeGridItem>(items.subList(position*this.itemsPerPage, if (position*this.itemsPerPage + this.itemsPerPage>this.items.size) this.items.size else position*this.itemsPerPage + this.itemsPerPage))
        //Calculate this.itemSize only if this is first fragment
        if (position == 0) {
            val numberOfColumns = if (this.itemsPerPage <=4) 2 else 3
            var spacingExtra = spacingInPixels
            if(this.itemsPerPage <=4) {
                spacingExtra += context?.let { Utilities.convertDpToPixel(spacingInDpForFewerItems, it).toInt() } ?: 0
            }
            // Example: parentSize 600, 4 per page, spacingInPixels 20 and 10 extra pixels give
            // 600/2 - 30 = 270. A null parentSize leaves itemSize null, and so does building any
            // page before page 0.
            this.itemSize = this.parentSize?.div(numberOfColumns)?.minus(spacingExtra)
        }
        return HomeItemsFragment.newInstance(items, this, this.itemsPerPage, this.itemSize, spacingInPixels)
    }

    override fun getCount(): Int {
        // Rounds up so a partial last page still counts: 10 items at 4 per page give 3 pages.
        return ceil(items.size.toDouble() / itemsPerPage.toDouble()).toInt()
    }

    override fun buttonClicked(position: Int) {
        listener?.buttonClicked(position)
    }

    override fun liteVersionMenuItemClicked() {
        listener?.liteVersionMenuItemClicked()
    }

    init {
        // getDimension returns pixels, so dividing by density turns the value back into dp.
        // Without a context the dp values fall back to 10, and the pixel spacing also falls back
        // to 10.
        this.spacingInDp = context?.resources?.let { it.getDimension(com.bridabex.accuops.debug.R.dimen.home_items_grid_spacing) / it.displayMetrics.density } ?: 10f
        this.spacingInDpForFewerItems = context?.resources?.let { it.getDimension(com.bridabex.accuops.debug.R.dimen.home_items_grid_spacing_for_few_items) / it.displayMetrics.density } ?: 10f
        this.spacingInPixels = context?.let { Utilities.convertDpToPixel(this.spacingInDp, it).toInt() } ?: 10
    }

    interface HomeItemsPagerAdapterListener {
        fun buttonClicked(position: Int)

        fun liteVersionMenuItemClicked()
    }
}
