/*
 * Shrinks the text at each layout so that it fits the space inside the compound padding, within
 * maxLines and the height. setTextSize records the upper bound, and onTextChanged asks for a new
 * layout. onLayout searches for a fitting size, measuring each candidate with StaticLayout in
 * fits, and applies the result through the superclass.
 */
package com.bridabex.goops.views

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shrinks its text until it fits the space it is laid out in (width, height and
 * maxLines), never below the minimum text size. The size set with setTextSize is the largest used.
 */
open class AutoResizerTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Upper bound in pixels, starting at the size the view was created with; only setTextSize
     * changes it.
     */
    private var maxTextSize: Float = textSize
    /**
     * 5 sp converted to pixels, for example 10 px at density 2.
     */
    private var minTextSize: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5f, resources.displayMetrics)
    private var resizing = false

    override fun setTextSize(unit: Int, size: Float) {
        maxTextSize = TypedValue.applyDimension(unit, size, resources.displayMetrics)
        super.setTextSize(unit, size)
        requestLayout()
    }

    fun setMinTextSize(unit: Int, size: Float) {
        minTextSize = TypedValue.applyDimension(unit, size, resources.displayMetrics)
        requestLayout()
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (!resizing) requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = right - left - compoundPaddingLeft - compoundPaddingRight
        val height = bottom - top - compoundPaddingTop - compoundPaddingBottom
        // Nothing is measured before the view has room or while the text is empty.
        if (width <= 0 || height <= 0 || text.isNullOrEmpty()) return
        val fitting = largestFittingSize(width, height)
        if (fitting != textSize) {
            // Calling super, not the override, leaves maxTextSize unchanged, so the text can grow
            // back when more room appears.
            resizing = true
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitting)
            resizing = false
        }
    }

    /** Binary search between the minimum and the maximum size, to a tenth of a pixel. */
    private fun largestFittingSize(width: Int, height: Int): Float {
        if (fits(maxTextSize, width, height)) return maxTextSize
        var low = minTextSize
        var high = maxTextSize
        // Example: from 10 to 40 px the gap halves from 30 to 15, 7.5 and so on, taking nine
        // halvings to reach at most 0.1; low is always the minimum or a size that fit.
        while (high - low > 0.1f) {
            val middle = (low + high) / 2
            if (fits(middle, width, height)) low = middle else high = middle
        }
        return low
    }

    private fun fits(size: Float, width: Int, height: Int): Boolean {
        val paint = TextPaint(paint).apply { textSize = size }
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
            .setIncludePad(includeFontPadding)
            .build()
        // A maxLines outside 1 until Int.MAX_VALUE, such as -1, counts as no line limit.
        val lines = if (maxLines in 1 until Int.MAX_VALUE) maxLines else Int.MAX_VALUE
        if (layout.lineCount > lines) return false
        for (line in 0 until layout.lineCount) {
            if (layout.getLineWidth(line) > width) return false
        }
        return layout.height <= height
    }
}
