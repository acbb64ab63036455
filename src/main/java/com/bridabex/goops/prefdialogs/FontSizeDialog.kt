/*
 * Shows the shared dialog with two rows for a small and a large print font size. Each numeric
 * field is filled from AppSharedPreferences when the view is bound, and both are written back when
 * the dialog is confirmed. Each override calls super first, because the base class must look up
 * the views before these methods use them.
 */
package com.bridabex.goops.prefdialogs

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import com.bridabex.goops.R
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class FontSizeDialog(context: Context, attrs: AttributeSet) :
    MultiEdittextDialogPref(context, attrs) {
    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        firstTextView?.text = context.getString(R.string.small)
        secondTextView?.text = context.getString(R.string.large)

//		SmallFontSize
        val smallFontSize = AppSharedPreferences.getInstance(context).printSmallFontSize
        // With only the number class set, the keyboard offers digits and no sign or decimal point,
        // so a size such as 12 is entered as plain digits.
        firstEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        firstEditText?.setText(smallFontSize.toString())

        //	LargeFontSize
        val mFontSize = AppSharedPreferences.getInstance(context).printLargeFontSize
        secondEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        secondEditText?.setText(mFontSize.toString())
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        super.onDialogClosed(positiveResult)
        if (positiveResult) {
//			SmallFontSize
            if (firstEditText != null && firstEditText?.text?.isNotEmpty() == true) {
                val smallFontSize = firstEditText?.text.toString().toIntOrNull()
                if (smallFontSize != null) {
                    AppSharedPreferences.getInstance(context).savePrintSmallFontSize(smallFontSize)
                }
            }

            //	LargeFontSize
            if (secondEditText != null && secondEditText?.text?.isNotEmpty() == true) {
                val largeFontSize = secondEditText?.text.toString().toIntOrNull()
                if (largeFontSize != null) {
                    AppSharedPreferences.getInstance(context).savePrintLargeFontSize(largeFontSize)
                }
            }
        }
    }


}
