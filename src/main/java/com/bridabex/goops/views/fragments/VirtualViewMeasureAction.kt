/*
 * Runs after a temporary measuring view is measured: converts the text view's size with pxToPt,
 * reports it to the listener raised to at least minTextSize, then detaches the view.
 */
package com.bridabex.goops.views.fragments

import android.view.View
import android.widget.RelativeLayout
import com.bridabex.goops.R
import com.bridabex.goops.utilities.pxToPt
import com.bridabex.goops.views.AutoResizerTextView

internal class VirtualViewMeasureAction(
    private val textView: AutoResizerTextView,
    private val minTextSize: Float,
    private val callback: KioskFragment.AfterViewMeasuredListener,
    private val fragment: KioskFragment,
    private val view: View
) : (View) -> Unit {
    override fun invoke(afterViewMeasured: View) {
        val textSizeInPt = pxToPt(textView.textSize)

        // Clamp example: a measured 9 with minTextSize 12 reports 12, while a measured 14 reports
        // 14.
        if (textSizeInPt < minTextSize) {
            callback.onViewMeasuredTextSize(minTextSize)
        } else {
            callback.onViewMeasuredTextSize(textSizeInPt)
        }

        fragment.view?.findViewById<RelativeLayout>(R.id.relativeLayout)?.removeView(view)
    }
}
