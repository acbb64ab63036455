/*
 * A LinearLayoutManager that sizes every item to an equal share of the list's space along its
 * orientation and turns off scrolling, so all items show at once.
 */
package com.bridabex.goops.utilities

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SpanningLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    private val horizontalSpace: Int
        get() = width - paddingRight - paddingLeft
    private val verticalSpace: Int
        get() = height - paddingBottom - paddingTop

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val params = super.generateDefaultLayoutParams()
        return spanLayoutSize(params)
    }

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams {
        val params = super.generateLayoutParams(c, attrs)
        return spanLayoutSize(params)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
        val params = super.generateLayoutParams(lp)
        return spanLayoutSize(params)
    }

    /**
     * Divides the space inside the padding by itemCount and rounds. For example, a horizontal list
     * 1000 wide with 20 padding on each side and 3 items gives 960 / 3 = 320 per item, while 1000
     * and 3 gives 333 each, leaving 1 pixel spare.
     */
    private fun spanLayoutSize(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        if (orientation == HORIZONTAL) {
            layoutParams.width = Math.round(horizontalSpace.toDouble() / itemCount).toInt()
        } else if (orientation == VERTICAL) {
            layoutParams.height = Math.round(verticalSpace.toDouble() / itemCount).toInt()
        }
        return layoutParams
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }

}
