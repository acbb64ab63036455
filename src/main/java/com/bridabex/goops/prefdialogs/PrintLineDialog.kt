/*
 * Edits three print line settings in all three rows of the shared dialog: characters in the title,
 * the height or distance between lines, and pixels per subtitle character. Binding reads each
 * value from AppSharedPreferences into a numeric field and shows the third row that the base class
 * hides. A positive close parses and saves each field on its own.
 */
package com.bridabex.goops.prefdialogs

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import com.bridabex.goops.R
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class PrintLineDialog(context: Context, attrs: AttributeSet) :
    MultiEdittextDialogPref(context, attrs) {
    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        firstTextView?.text = context.getString(R.string.characters_in_title)
        secondTextView?.text = context.getString(R.string.height)
        thirdTextView?.text = context.getString(R.string.px_character)
        // The base class hides the third row on each bind, so its label is shown again here and
        // its field further down, both after super.onBindDialogView.
        thirdTextView?.visibility = View.VISIBLE

//		TitleChar
        val mCharacterInTitle = AppSharedPreferences.getInstance(context).printTitleChar
        firstEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        firstEditText?.setText(mCharacterInTitle.toString())

        //	Height
        val mDistanceBetweenLines = AppSharedPreferences.getInstance(context)
            .printDistanceBetweenLines
        secondEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        secondEditText?.setText(mDistanceBetweenLines.toString())

//		PxPerChar
        val mSubtitleLineWidth =
            AppSharedPreferences.getInstance(context).printSubTitlePxPerChar
        // The third field must be made visible again as well, or the stored pixels per character
        // would be set into a hidden view.
        thirdEditText?.visibility = View.VISIBLE
        thirdEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        thirdEditText?.setText(mSubtitleLineWidth.toString())
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        super.onDialogClosed(positiveResult)
        if (positiveResult) {
          //		TitleChar
            if (firstEditText != null && firstEditText?.text?.isNotEmpty() == true) {
                val titleChar = firstEditText?.text.toString().toIntOrNull()
                if (titleChar != null) {
                    AppSharedPreferences.getInstance(context).savePrintTitleChar(titleChar)
                }
            }

            //		Distance between lines
            if (secondEditText != null && secondEditText?.text?.isNotEmpty() == true) {
                val mDistanceBetweenLines = secondEditText?.text.toString().toIntOrNull()
                if (mDistanceBetweenLines != null) {
                    AppSharedPreferences.getInstance(context)
                        .savePrintDistanceBetweenLines(mDistanceBetweenLines)
                }
            }

            //	PxPerChar
            if (thirdEditText != null && thirdEditText?.text?.isNotEmpty() == true) {
                // This is the subtitle pixels-per-character value, the same setting that was bound
                // into the third field.
                val pxPerChar = thirdEditText?.text.toString().toIntOrNull()
                if (pxPerChar != null) {
                    AppSharedPreferences.getInstance(context).savePrintSubTitlePxPerChar(pxPerChar)
                }
            }

        }
    }

}
