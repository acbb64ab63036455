/*
 * A ScrollView that passes user scrolls to onScrollCallback but ignores the scroll raised by its
 * own scrollTo.
 */
package com.bridabex.checklist.ui.views.inputEvidenceViews

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class ObservableScrollView(context: Context?, attrs: AttributeSet?): ScrollView(context, attrs) {

    private var fromScrollButtons = false

    var onScrollCallback: ((Int, Int, Int, Int) -> Unit)? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // A scroll started by scrollTo() is swallowed once instead of being reported
        if(fromScrollButtons) {
            fromScrollButtons = false
        } else {
            super.onScrollChanged(l, t, oldl, oldt)
            // Negative offsets from overscroll, such as t = -12, reach the callback as 0.
            onScrollCallback?.invoke(l, if (t < 0) 0 else t, oldl, if (oldt < 0) 0 else oldt)
        }
    }

    override fun scrollTo(x: Int, y: Int) {
        fromScrollButtons = true
        super.scrollTo(x, y)
        // Reset even if no scroll event fired, so the next real scroll is not swallowed.
        fromScrollButtons = false
    }
}
