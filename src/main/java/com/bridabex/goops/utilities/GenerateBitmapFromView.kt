/*
 * Renders a view group into a bitmap and hands the result back through a shared reference instead
 * of returning it. The view is measured with no size limit, laid out at that measured size and its
 * drawing cache is built. The cache is used when it exists; otherwise drawnByHand paints the view
 * onto a fresh canvas. When both target dimensions are given, the image is scaled to them and
 * padded if narrow. Otherwise the bitmap keeps the view's natural size.
 */
package com.bridabex.goops.utilities

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Ref

internal fun generateBitmapFromView(
    view: ViewGroup,
    width: Int?,
    height: Int?,
    bitmap: Ref.ObjectRef<Bitmap?>
) {
    view.isDrawingCacheEnabled = true
    // Unspecified specs let the view take its content's natural size, and the layout call below
    // applies that size.
    view.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    view.buildDrawingCache(true)

    if (width != null && height != null) {
        // Scaled without filtering; without a drawing cache, the view is drawn by hand first.
        bitmap.element = Bitmap.createScaledBitmap(view.drawingCache ?: drawnByHand(view), width, height, false)

        // Narrow bitmaps are centred on a white background 400 px wide
        if (bitmap.element != null && bitmap.element!!.width < 400) {
            // For example, a scaled bitmap 300 px wide gives an offset of (400 - 300)/2 = 50,
            // leaving 50 px of white on each side.
            val xOffset = (400 - bitmap.element!!.width)/2
            // The padded bitmap takes the requested height, which matches the scaled bitmap, so no
            // vertical offset is needed.
            val paddedBitmap = Bitmap.createBitmap(400, height, Bitmap.Config.ARGB_8888)
            val src = Rect(0, 0, bitmap.element!!.width, bitmap.element!!.height)
            val dest = Rect(src)
            dest.offset(xOffset, 0)
            val canvas = Canvas(paddedBitmap)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(bitmap.element!!, src, dest, null)
            bitmap.element = paddedBitmap
        }
    } else {
        if (view.drawingCache == null) {
            bitmap.element = drawnByHand(view)
        } else {
            bitmap.element = Bitmap.createBitmap(view.drawingCache)
        }
    }
}

/** The view drawn with its background into a new bitmap of its laid-out size. */
private fun drawnByHand(view: View): Bitmap {
    val returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

    val canvas = Canvas(returnedBitmap)

    val bgDrawable = view.background
    Utilities.drawCanvas(canvas, bgDrawable)

    view.draw(canvas)

    return returnedBitmap
}
