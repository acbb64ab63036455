/*
 * Treats the reported size, used unconverted, as longestItemTextSize, then measures the longest
 * word among items without images through addVirtualView and hands the result to
 * WordTextSizeListener, carrying the image lists and longestItemImageText along for the later
 * image steps.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.utilities.longestWord

class ItemTextSizeListener(
    private val fragment: KioskFragment,
    private val width: Int,
    private val height: Int,
    private val allItemsWithoutImages: ArrayList<String>,
    private val allItemsWithImages: ArrayList<String>,
    private val longestItemImageText: String
) :
    KioskFragment.AfterViewMeasuredListener {
    override fun onViewMeasuredTextSize(textSize: Float) {
        val longestItemTextSize = textSize
        fragment.addVirtualView(width, height,
            longestWord(allItemsWithoutImages, true),
            true,
            WordTextSizeListener(
                allItemsWithImages,
                fragment,
                longestItemTextSize,
                width,
                height,
                longestItemImageText
            )
        )
    }

}
