/*
 * Text view that, once constructed, replaces its typeface with a bundled asset chosen by the style
 * resolved from its attributes: bold gets tahomabd.ttf and normal gets tahoma.ttf. Italic styles,
 * or a null typeface, keep the typeface that was already set.
 */
package com.bridabex.goops.utilities

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * This class is a [TextView] with a custom font.
 */
open class FontedTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : AppCompatTextView(context, attrs) {

    init {
        val textStyle: Int? = this.typeface?.style
        when (textStyle) {
            Typeface.BOLD -> { // bold
                this.typeface =
                    Typeface.createFromAsset(context.assets, "fonts/tahomabd.ttf")
            }
            Typeface.NORMAL -> { // regular
                this.typeface =
                    Typeface.createFromAsset(context.assets, "fonts/tahoma.ttf")
            }
        }
    }
}
