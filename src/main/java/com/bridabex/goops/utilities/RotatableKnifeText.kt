/*
 * Extends the KnifeText rich-text editor so its content can be drawn turned by 90, 180 or 270
 * degrees. For quarter turns, onMeasure swaps both the measure specs and the resulting size.
 * onDraw then translates and rotates the canvas before drawing the text layout. The contaminated
 * flag is set by any style, underline or strikethrough change, and it changes the translation used
 * for 90 and 270 degrees.
 */
package com.bridabex.goops.utilities

import android.content.Context
import android.graphics.Canvas
import io.github.mthli.knife.KnifeText

class RotatableKnifeText(
    context: Context,
    var rotationValue: Float = 0f
) : KnifeText(context) {
    /**
     * Starts false and is never reset here, so once a formatting call sets it, it stays set for
     * the life of the view.
     */
    var contaminated = false

    override fun onDraw(canvas: Canvas?) {
        // At zero the normal TextView drawing runs; any other value draws only the text layout by
        // hand.
        if (rotationValue == 0f) {
            super.onDraw(canvas)
        } else {
            // The colour and drawable state are copied onto the paint because layout.draw uses
            // this paint directly instead of going through TextView's own drawing.
            paint.color = currentTextColor
            paint.drawableState = drawableState

            // save and restore stop the rotation and translations from affecting later drawing on
            // the same canvas.
            canvas?.save()

            // Moving the origin makes the rotated text land inside the view. For example, at 90
            // degrees in a view 200 wide, shifting x by 200 and then rotating puts the text's
            // top-left at the view's top-right. Angles other than 90, 180 and 270 get rotation
            // only.
            if (rotationValue == 90f) {
                if (contaminated) {
                    canvas?.translate(height.toFloat(), 0f)
                } else {
                    canvas?.translate(width.toFloat(), 0f)
                }
            } else if (rotationValue == 180f) {
                canvas?.translate(width.toFloat(), height.toFloat())
            } else if (rotationValue == 270f) {
                if (contaminated) {
                    canvas?.translate(2 * width.toFloat(), height.toFloat())
                } else {
                    canvas?.translate(0f, height.toFloat())
                }
            }

            canvas?.rotate(rotationValue)
            // This translation is applied after the rotation, so the padding offsets act in the
            // rotated frame.
            canvas?.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())

            layout.draw(canvas)

            canvas?.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For quarter turns the specs are passed swapped, so the text is measured against the
        // rotated box.
        if (rotationValue == 90f || rotationValue == 270f) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

        // The measured size is swapped back so the view takes up the rotated box. For example,
        // text measured as 300 by 50 yields a view 50 wide and 300 tall.
        if (rotationValue == 90f || rotationValue == 270f) {
            setMeasuredDimension(measuredHeight, measuredWidth)
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight)
        }
    }

    /**
     * All six formatting overrides keep super's behaviour and only add the contaminated mark.
     */
    override fun styleValid(style: Int, start: Int, end: Int) {
        super.styleValid(style, start, end)
        contaminated = true
    }

    override fun underlineValid(start: Int, end: Int) {
        super.underlineValid(start, end)
        contaminated = true
    }

    override fun strikethroughValid(start: Int, end: Int) {
        super.strikethroughValid(start, end)
        contaminated = true
    }

    override fun styleInvalid(style: Int, start: Int, end: Int) {
        super.styleInvalid(style, start, end)
        contaminated = true
    }

    override fun underlineInvalid(start: Int, end: Int) {
        super.underlineInvalid(start, end)
        contaminated = true
    }

    override fun strikethroughInvalid(start: Int, end: Int) {
        super.strikethroughInvalid(start, end)
        contaminated = true
    }
}
