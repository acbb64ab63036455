/*
 * Text span that sets one given Typeface on the paint both when drawing and when measuring, so
 * measured widths match the drawn font.
 */
package com.bridabex.goops.utilities.customfont

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class BoldItalicTypeFaceSpan(private val newType: Typeface) :
    TypefaceSpan(newType.toString()) {

    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    companion object {

        private fun applyCustomTypeFace(
            paint: Paint,
            tf: Typeface
        ) {
            paint.typeface = tf
        }
    }
}
