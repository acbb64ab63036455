/*
 * Shows one page of home grid items in a two-column grid and passes taps on to a
 * HomeItemsButtonClickListener. newInstance puts the items and layout numbers into the arguments
 * bundle and sets the listener field directly. onCreate reads the bundle back, and onCreateView
 * builds the RecyclerView with HomeItemsGridLayoutAdapter, a matching spacing decoration and a
 * gravity chosen from the page size. The adapter reports clicks to this fragment, which forwards
 * them to the listener.
 */
package com.bridabex.goops.views.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.HomeItemsGridLayoutAdapter
import com.bridabex.goops.decorator.GridSpacingItemDecoration
import com.bridabex.goops.entity.HomeGridItem

class HomeItemsFragment : Fragment(),
    HomeItemsGridLayoutAdapter.ItemClickListener {

    interface HomeItemsButtonClickListener {
        fun buttonClicked(position: Int)
        fun liteVersionMenuItemClicked()
    }

    private var items: ArrayList<HomeGridItem>? = null
    /**
     * Set only by newInstance and not stored in the bundle. While it is null, the forwarding calls
     * below do nothing.
     */
    private var listener: HomeItemsButtonClickListener? = null
    /**
     * Stays 6 when there are no arguments, and getInt also falls back to 6 if the key is missing.
     */
    private var itemsPerPage: Int = 6
    private var itemSize: Int? = 0
    private var spaceInPixels: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            items = it.getParcelableArrayList(ARG_ITEMS)
            itemsPerPage = it.getInt(ARG_ITEMS_PER_PAGE, 6)
            itemSize = it.getInt(ARG_ITEM_SIZE)
            // getInt returns 0 for keys that newInstance left out, so a null item size or spacing
            // passed there arrives here as 0.
            spaceInPixels = it.getInt(ARG_SPACE_PIXELS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_home_items, container, false)

        val recyclerViewHomeItems: RecyclerView? = v.findViewById(R.id.recyclerViewHomeItems)
        // Two columns that grow downward: a page of 6 items fills 3 rows, and a page of 3 fills 2.
        recyclerViewHomeItems?.layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        recyclerViewHomeItems?.adapter = HomeItemsGridLayoutAdapter(
            context,
            items ?: ArrayList(),
            itemSize,
            this
        )
        // The decoration's column count of 2 matches the grid's span count above.
        recyclerViewHomeItems?.addItemDecoration(GridSpacingItemDecoration(2, spaceInPixels ?: 10, false))
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // A full page of six items sticks to the top, smaller pages are centered
        params.gravity = if (itemsPerPage == 6) Gravity.TOP else Gravity.CENTER
        recyclerViewHomeItems?.layoutParams = params

        return v
    }

    /**
     * Only the third argument reaches the listener, and the adapter position is not passed on.
     */
    override fun onItemClick(view: View?, position: Int, menuItemAccuOpsPosition: Int) {
        listener?.buttonClicked(menuItemAccuOpsPosition)
    }

    override fun liteVersionMenuItemClicked() {
        listener?.liteVersionMenuItemClicked()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val ARG_ITEMS = "ARG_ITEMS"
        const val ARG_ITEMS_PER_PAGE = "ARG_ITEMS_PER_PAGE"
        const val ARG_ITEM_SIZE = "ARG_ITEM_SIZE"
        const val ARG_SPACE_PIXELS = "ARG_SPACE_PIXELS"
        fun newInstance(items: ArrayList<HomeGridItem>?, listener: HomeItemsButtonClickListener, itemsPerPage: Int, itemSize: Int?, spacingInPixels: Int?) =
            HomeItemsFragment().apply {
                this.listener = listener
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_ITEMS, items)
                    putInt(ARG_ITEMS_PER_PAGE, itemsPerPage)
                    // Null values are not stored at all, so onCreate reads them back as 0.
                    itemSize?.let { putInt(ARG_ITEM_SIZE, itemSize) }
                    spacingInPixels?.let { putInt(ARG_SPACE_PIXELS, spacingInPixels) }
                }
            }
    }
}
