/*
 * Applies whole-text formatting to a KnifeText editor. It toggles bold, italic or underline across
 * all the text, and steps the font size up or down by 2 dp, returning the new state or label font
 * size. Each method returns false or 0F when the editor is null.
 */
package com.bridabex.goops.manager

import android.util.TypedValue

import com.mcxiaoke.koi.ext.pxToDp
import com.bridabex.goops.entity.customlabel.dpToLabelFont

import io.github.mthli.knife.KnifeText

class TextEditorManager {
    companion object {
        fun makeBold(text: KnifeText?): Boolean {
            return text?.let {
                // Selecting the whole text makes contains check, and the toggle change, every
                // character rather than the cursor position.
                text.setSelection(0, text.editableText.length)
                val bool: Boolean = text.contains(KnifeText.FORMAT_BOLD)
                text.bold(!bool)
                // Returns true when the style is now on and false when it was just turned off.
                !bool
            } ?: false
        }

        fun makeItalic(text: KnifeText?): Boolean {
            return text?.let {
                text.setSelection(0, text.editableText.length)
                val bool: Boolean = text.contains(KnifeText.FORMAT_ITALIC)
                text.italic(!bool)
                !bool
            } ?: false
        }

        fun makeUnderline(text: KnifeText?): Boolean {
            return text?.let {
                text.setSelection(0, text.editableText.length)
                val bool: Boolean = text.contains(KnifeText.FORMAT_UNDERLINED)
                text.underline(!bool)
                !bool
            } ?: false
        }

        fun upSizeFont(text: KnifeText?): Float {
            text?.let {
                // textSize is in pixels; pxToDp turns it into whole dp before the 2 dp step. For
                // example, 14 dp becomes 16 dp, and 16f is passed to dpToLabelFont.
                val dp: Int = pxToDp(text.textSize)

                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp + 2.toFloat())
                return (dp + 2.toFloat()).dpToLabelFont()
            }
            return 0F
        }

        fun downSizeFont(text: KnifeText?): Float {
            text?.let {
                val dp: Int = pxToDp(it.getTextSize())

                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp - 2.toFloat())
                return (dp - 2.toFloat()).dpToLabelFont()
            }
            return 0F
        }
    }
}
