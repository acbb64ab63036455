/*
 * Styling for the text range start to end: typeface, italic, underline, letter spacing and an
 * optional new-font flag.
 */
package com.bridabex.goops.utilities.customfont

import android.graphics.Typeface

data class SpannableItem(
    val start: Int,
    val end: Int,
    val typeface: Typeface?,
    val isItalic: Boolean,
    val isUnderline: Boolean,
    private val letterSpacing: Float,
    val newFontTypeFace: Boolean?
)
