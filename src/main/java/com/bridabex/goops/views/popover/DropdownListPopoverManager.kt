/*
 * Shows a floating dropdown popover whose list is a RecyclerView backed by one
 * DropdownRecyclerViewAdapter. Setting listener or dropdownItems passes the new value straight to
 * that adapter, so the shown list follows reassignments without any rebinding. The init block
 * connects the list to the adapter once, and can let its height wrap its content. After the base
 * show, the anchor arrows are hidden on phones; on tablets, isAboveAnchor picks which arrow is
 * shown.
 */
package com.bridabex.goops.views.popover

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.DropdownRecyclerViewAdapter
import com.bridabex.goops.adapters.DropdownRecyclerViewAdapter.OnDropdownInteractionListener
import com.bridabex.goops.manager.FloatingViewManager
import com.bridabex.goops.subventory.SubWayApplication

class DropdownListPopoverManager @JvmOverloads constructor(
    context: Context, container: ViewGroup,
    wrapContentVertically: Boolean = false
) : FloatingViewManager(
    context,
    R.layout.dialog_dropdown_list,
    container,
    true
) {

    /**
     * ----------------------------------------------
     * ATTRIBUTES
     * ----------------------------------------------
     */
    var listener: OnDropdownInteractionListener? = null
        set(value) {
            field = value
            // The adapter keeps its own copy from construction, so each new listener must be
            // passed on here.
            adapter.listener = value
        }
    var dropdownItems: List<DropdownItem> = listOf()
        set(value) {
            field = value
            // Only reassigning the property reaches the adapter, and this setter is the one path
            // that pushes items to it after construction.
            adapter.setDropdownItems(value)
        }

    /**
     * Declared after listener and dropdownItems, so it is built from their initial values (an
     * empty list and null). Property initializers set backing fields directly, so the setters
     * above never touch adapter before it exists.
     */
    private val adapter: DropdownRecyclerViewAdapter =
        DropdownRecyclerViewAdapter(dropdownItems, listener)

    /**
     * ----------------------------------------------
     * INIT
     * ----------------------------------------------
     */
    init {
        // If floatingView or the RecyclerView is null, every step below is skipped and the list
        // stays unwired.
        val recyclerView = floatingView?.findViewById<RecyclerView?>(R.id.recycler_dropdown_item)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        if (wrapContentVertically) {
            // Changes the height only when asked; otherwise the height from dialog_dropdown_list
            // stays.
            recyclerView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * ----------------------------------------------
     * OVERRIDDEN FUNCTIONS
     * ----------------------------------------------
     */
    override fun showWithAnimation(anchor: View) {
        // Runs the base show first; the arrow choice below is made afterwards and reads
        // isAboveAnchor.
        super.showWithAnimation(anchor)
        if (!SubWayApplication.isTablet) {
            // On phones both arrows use GONE, which also removes the space they take in the
            // layout.
            floatingView?.findViewById<ImageView?>(R.id.view_anchorDown)?.visibility = View.GONE
            floatingView?.findViewById<ImageView?>(R.id.view_anchorUp)?.visibility = View.GONE
        } else if (isAboveAnchor) {
            // Above the anchor, the down arrow points at it. INVISIBLE keeps the hidden arrow's
            // space, so the popover layout does not shift between the two cases.
            floatingView?.findViewById<ImageView?>(R.id.view_anchorDown)?.visibility = View.VISIBLE
            floatingView?.findViewById<ImageView?>(R.id.view_anchorUp)?.visibility = View.INVISIBLE
        } else {
            floatingView?.findViewById<ImageView?>(R.id.view_anchorDown)?.visibility =
                View.INVISIBLE
            floatingView?.findViewById<ImageView?>(R.id.view_anchorUp)?.visibility = View.VISIBLE
        }
    }

    /**
     * ----------------------------------------------
     * CLASSES AND INTERFACES
     * ----------------------------------------------
     */
    class DropdownItem(val title: String, val subtitle: String?, val selected: Boolean)
}
