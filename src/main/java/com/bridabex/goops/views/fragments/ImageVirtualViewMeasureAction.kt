/*
 * Runs once a temporary image measuring view is measured: reports the text view's textSize
 * unconverted and without any minimum, then detaches that view.
 */
package com.bridabex.goops.views.fragments

import android.view.View
import android.widget.RelativeLayout
import com.bridabex.goops.R
import com.bridabex.goops.views.AutoResizerTextView

internal class ImageVirtualViewMeasureAction(
    private val callback: KioskFragment.AfterViewMeasuredListener,
    private val textView: AutoResizerTextView,
    private val fragment: KioskFragment,
    private val view: View
) : (View) -> Unit {
    override fun invoke(afterViewMeasured: View) {
        callback.onViewMeasuredTextSize(textView.textSize)
        // If the fragment has no view or no relativeLayout, the ?. calls skip the removal.
        fragment.view?.findViewById<RelativeLayout>(R.id.relativeLayout)?.removeView(view)
    }
}
