/*
 * Renders a view group into a bitmap for label printing and returns it through a shared reference.
 * The view is measured at its natural size, laid out and its drawing cache is built. If there is
 * no cache, the view is drawn onto a canvas of the requested width and height. Otherwise the cache
 * is copied into a bitmap that may be wider than the view. Off the terminal device, labels
 * narrower than 800 px get a left margin of (864 - width)/2 so that they sit centred in an 864 px
 * span.
 */
package com.bridabex.goops.utilities

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.subventory.SubWayApplication
import kotlin.jvm.internal.Ref

internal fun generateBitmapView(
    view: ViewGroup,
    width: Int,
    height: Int,
    bitmap: Ref.ObjectRef<Bitmap?>,
    oneInchLabel: Boolean?,
    printerSide: String?
) {
    view.isDrawingCacheEnabled = true
    view.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    view.buildDrawingCache(true)

    // The no-cache canvas uses the requested width and height rather than the measured size. A
    // missing background leaves it transparent.
    if (view.drawingCache == null) {
        val returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(returnedBitmap)

        val bgDrawable = view.background

        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.TRANSPARENT)
        }

        view.draw(canvas)

        bitmap.element = returnedBitmap

        // Off the terminal, narrow labels are shifted right to be centred on the printer
        if (!Utilities.checkIfDeviceIsTerminal(SubWayApplication.appContext) && width < 800) {
            // For a width of 600, the margin is (864 - 600)/2 = 132 px. The new bitmap is the
            // view's width plus 132, and the first bitmap is drawn at x = 132.
            val extraWidth = (864-width)/2

            val bit = Bitmap.createBitmap(view.width + extraWidth, view.height,
                Bitmap.Config.ARGB_8888)
            val mCanvas = Canvas(bit)

            bitmap.element?.let { mCanvas.drawBitmap(it, extraWidth.toFloat(), 0f, null) }

            bitmap.element = bit
        }
    } else {
        // This uses the same margin rule as the no-cache branch. On the terminal, or for widths of
        // 800 or more, the margin is 0 and the bitmap keeps the view's own width.
        val extraWidth = if (!Utilities.checkIfDeviceIsTerminal(SubWayApplication.appContext) && width < 800) {
            (864-width)/2
        } else {
            0
        }

        val bit = Bitmap.createBitmap(view.width + extraWidth, view.height,
            Bitmap.Config.ARGB_8888)
        val mCanvas = Canvas(bit)


        // Here extraWidth is always 0, since a margin needs a non-terminal device. The cache is
        // instead shifted right by a quarter of the pixel width computed from LabelSizeModel("2",
        // "2", "in").
        if (Utilities.checkIfDeviceIsTerminal(SubWayApplication.appContext) && oneInchLabel == true &&
            printerSide != null
        ) {
            val labelSizeModel = LabelSizeModel("2", "2", "in")
            val scaledW = labelSizeModel.transactDpWidthGeneralScale().toPx()

            val bassx = scaledW/4

            mCanvas.drawBitmap(view.drawingCache, bassx.toFloat(), 0f, null)
        } else {
            mCanvas.drawBitmap(view.drawingCache, extraWidth.toFloat(), 0f, null)
        }

        bitmap.element = bit
    }
}
