/*
 * An ImageView whose scale type comes from a custom styleable attribute, adding top-crop and
 * bottom-crop modes to the platform ones. The init block maps the attribute's id to a platform
 * scale type. For the two crop modes it uses MATRIX and records matrixType. Each time the frame is
 * set, computeDrawableMatrix scales the drawable to cover the padded view, keeps its top or bottom
 * part, and writes the result to imageMatrix.
 */
package com.bridabex.goops.utilities

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.bridabex.goops.R

class ScalableImageView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1): ImageView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private companion object {}

    /**
     * Ids are the attribute's string values. getType falls back to BOTTOM_CROP for a missing or
     * unknown id, so a view without the attribute crops to the bottom.
     */
    private enum class ScaleType(val id: String) {
        CENTER("0"),
        CENTER_CROP("1"),
        CENTER_INSIDE("2"),
        FIT_CENTER("3"),
        FIT_END("4"),
        FIT_START("5"),
        FIT_XY("6"),
        TOP_CROP("7"),
        BOTTOM_CROP("8"),
        MATRIX("9");

        companion object {
            fun getType(id: String?): ScaleType = values().firstOrNull { it.id == id } ?: BOTTOM_CROP
        }
    }

    private enum class MatrixType {
        TOP_CROP, BOTTOM_CROP
    }

    /**
     * Non-null only for the two crop modes; setFrame checks it to decide whether to rebuild the
     * matrix.
     */
    private var matrixType: MatrixType? = null

    init {
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ScalableImageView, defStyleAttr, 0)

        // Index 0 is the first attribute of the ScalableImageView styleable. The typed array is
        // recycled as soon as the value has been read.
        val scaleTypeId = ta.getString(0)
        ta.recycle()
        when(ScaleType.getType(scaleTypeId)) {
            ScaleType.CENTER -> super.setScaleType(ImageView.ScaleType.CENTER)
            ScaleType.CENTER_CROP -> super.setScaleType(ImageView.ScaleType.CENTER_CROP)
            ScaleType.CENTER_INSIDE -> super.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            ScaleType.FIT_CENTER -> super.setScaleType(ImageView.ScaleType.FIT_CENTER)
            ScaleType.FIT_END -> super.setScaleType(ImageView.ScaleType.FIT_END)
            ScaleType.FIT_START -> super.setScaleType(ImageView.ScaleType.FIT_START)
            ScaleType.FIT_XY -> super.setScaleType(ImageView.ScaleType.FIT_XY)
            ScaleType.MATRIX -> super.setScaleType(ImageView.ScaleType.MATRIX)
            ScaleType.TOP_CROP -> {
                super.setScaleType(ImageView.ScaleType.MATRIX)
                matrixType = MatrixType.TOP_CROP
            }
            ScaleType.BOTTOM_CROP -> {
                super.setScaleType(ImageView.ScaleType.MATRIX)
                matrixType = MatrixType.BOTTOM_CROP
            }
        }
    }

    /**
     * The matrix is built before super.setFrame, from measuredWidth and measuredHeight rather than
     * from the new frame bounds.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        if (matrixType != null) {
            computeDrawableMatrix(matrixType!!)
        }

        return super.setFrame(l, t, r, b)
    }

    private fun computeDrawableMatrix(matrixType: MatrixType) {
        // Without a drawable there is nothing to fit, and the existing matrix is left unchanged.
        if (drawable == null) return

        val matrix = imageMatrix

        val viewWidth = (measuredWidth - (paddingLeft + paddingRight)).toFloat()
        val viewHeight = (measuredHeight - (paddingTop + paddingBottom)).toFloat()
        val drawableHeight = drawable.run { intrinsicHeight }.toFloat()
        val drawableWidth = drawable.run { intrinsicWidth }.toFloat()

        // This compares aspect ratios by cross-multiplying. If the drawable is relatively wider
        // than the view, it is scaled by height; otherwise by width, so it always covers the view.
        // For a 1000 by 500 image in a 200 by 200 view, 1000×200 > 500×200, so scale = 200/500 =
        // 0.4.
        val scale: Float = if (drawable.intrinsicWidth * viewHeight > drawable.intrinsicHeight * viewWidth) {
            viewHeight / drawableHeight
        } else {
            viewWidth / drawableWidth
        }

        // offsetY is the drawable height that fits in the view, and offsetX is the width cropped
        // from each side. In the example, offsetY = 200/0.4 = 500 and offsetX = (1000 − 500)/2 =
        // 250.
        val offsetY = viewHeight / scale
        val offsetX = (drawableWidth - viewWidth / scale) / 2

        // The source rectangle is in drawable pixels: bottom crop takes the last offsetY rows, top
        // crop the first offsetY rows, both centred horizontally.
        val drawableRect: RectF = when (matrixType) {
            MatrixType.BOTTOM_CROP -> RectF(
                0f + offsetX,
                drawableHeight - offsetY,
                drawableWidth - offsetX,
                drawableHeight - 0.5f
            )
            MatrixType.TOP_CROP -> RectF(0f + offsetX, 0.5f, drawableWidth - offsetX, offsetY)
        }
        val viewRect = RectF(0f, 0f, viewWidth, viewHeight)

        // FILL maps the chosen source strip exactly onto the padded view rectangle.
        matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.FILL)
        // Assigning back to imageMatrix installs the new mapping on the view.
        imageMatrix = matrix
    }
}
