/*
 * Takes the reported size of the longest image item text, then measures the longest word among
 * image items through addImageVirtualView, passing every size gathered so far to
 * LongestTextSizeListener.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.utilities.longestWord
import com.bridabex.goops.utilities.pxToPt

class ImageTextSizeListener(
    private val fragment: KioskFragment,
    private val width: Int,
    private val height: Int,
    private val allItemsWithImages: ArrayList<String>,
    private val longestItemTextSize: Float,
    private val longestWordTextSize: Float
) :
    KioskFragment.AfterViewMeasuredListener {
    override fun onViewMeasuredTextSize(textSize: Float) {
        // Converted here because ImageVirtualViewMeasureAction reports textView.textSize without
        // applying pxToPt.
        val longestItemImageTextSize = pxToPt(textSize)

        fragment.addImageVirtualView(
            width, height,
            longestWord(allItemsWithImages, false),
            LongestTextSizeListener(
                fragment, longestItemTextSize, longestWordTextSize, longestItemImageTextSize
            )
        )
    }
}
