/*
 * Pairs an optional typeface with an optional letter spacing value.
 */
package com.bridabex.goops.utilities.customfont

import android.graphics.Typeface

data class FontLetterSpacing(
    val typeface: Typeface?,
    val letterSpacing: Float?
)
