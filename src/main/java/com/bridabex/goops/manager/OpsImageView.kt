package com.bridabex.goops.manager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView
import com.bridabex.goops.printer.PrintableBox

/**
 * Image view of a custom label element (image, line, barcode). A "rectangle" element shows no
 * picture: its bounds are drawn as a black outline.
 */
class OpsImageView(
    context: Context,
    private val isRectangle: Boolean,
    val printableBox: PrintableBox
) : AppCompatImageView(context) {

    private val outlinePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.BLACK
        strokeWidth = 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isRectangle) {
            val inset = outlinePaint.strokeWidth / 2
            canvas.drawRect(inset, inset, width - inset, height - inset, outlinePaint)
        }
    }
}
