/*
 * Scroll view that forwards each scroll change to an optional callback, with vertical positions
 * clamped at zero. Scrolls made through scrollTo set a flag and are not forwarded.
 */
package com.bridabex.goops.checklist.views.inputEvidenceViews

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class ObservableScrollView : ScrollView {
    var onScrollCallback: ((Int, Int, Int, Int) -> Unit)? = null
    private var fromScrollButtons: Boolean = false

    constructor(context: Context?) : super(context)


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)


    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    // Scrolls started by scrollTo are not reported to the callback
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        if (!fromScrollButtons) {
            super.onScrollChanged(l, t, oldl, oldt)
            // Negative offsets from overscroll become 0, so t = -12 is passed as 0; horizontal
            // values pass through unchanged.
            onScrollCallback?.invoke(l, if (t < 0) 0 else t, oldl, if (oldt >= 0) oldt else 0)
            return
        }

        fromScrollButtons = false

    }

    override fun scrollTo(x: Int, y: Int) {
        // Set around super.scrollTo so the onScrollChanged it triggers sees the flag, then cleared
        // so later scrolls are reported.
        fromScrollButtons = true
        super.scrollTo(x, y)
        fromScrollButtons = false
    }
}
