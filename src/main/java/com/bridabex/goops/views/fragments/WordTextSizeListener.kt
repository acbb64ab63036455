/*
 * Treats the reported size as the longest word's size for items without images, then either
 * finishes or goes on to measure image text, depending on whether any items have images.
 */
package com.bridabex.goops.views.fragments

class WordTextSizeListener(
    private val allItemsWithImages: ArrayList<String>,
    private val fragment: KioskFragment,
    private val longestItemTextSize: Float,
    private val width: Int,
    private val height: Int,
    private val longestItemImageText: String
) :
    KioskFragment.AfterViewMeasuredListener {
    override fun onViewMeasuredTextSize(textSize: Float) {
        val longestWordTextSize = textSize
        // The smaller plain size wins, e.g. item 16 and word 13 give 13; null means there is no
        // image size to set.
        if (allItemsWithImages.isEmpty()) {
            //no items with images. Choose item's textsize.
            fragment.setTextSize(minOf(longestItemTextSize, longestWordTextSize), null)
        } else {
            //create a text view and extract text size
            fragment.addImageVirtualView(
                width, height,
                longestItemImageText,
                ImageTextSizeListener(
                    fragment, width, height, allItemsWithImages, longestItemTextSize,
                    longestWordTextSize
                )
            )
        }
    }

}
