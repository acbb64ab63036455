/*
 * Ends the measuring chain: converts the longest image word size with pxToPt, then applies the
 * smaller plain size and the smaller image size, e.g. image sizes 14 and 12 give 12.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.utilities.pxToPt

class LongestTextSizeListener(
    private val fragment: KioskFragment,
    private val longestItemTextSize: Float,
    private val longestWordTextSize: Float,
    private val longestItemImageTextSize: Float
) :
    KioskFragment.AfterViewMeasuredListener {
    override fun onViewMeasuredTextSize(textSize: Float) {

        val longestWordImageTextSize = pxToPt(textSize)

        fragment.setTextSize(
            minOf(longestItemTextSize, longestWordTextSize),
            minOf(longestItemImageTextSize, longestWordImageTextSize)
        )
    }

}
