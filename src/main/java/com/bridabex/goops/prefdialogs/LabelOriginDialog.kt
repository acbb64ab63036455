/*
 * Edits the label origin as an X and a Y coordinate in the two visible rows of the shared dialog.
 * Binding reads both values from AppSharedPreferences into numeric fields. Closing with the
 * positive button parses each field and saves it separately.
 */
package com.bridabex.goops.prefdialogs

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import com.bridabex.goops.R
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class LabelOriginDialog(context: Context, attrs: AttributeSet) :
    MultiEdittextDialogPref(context, attrs) {
    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        firstTextView?.text = context.getString(R.string.x)
        secondTextView?.text = context.getString(R.string.y)

        //		OriginX
        val mOriginX = AppSharedPreferences.getInstance(context).printOriginX
        // With only the number class set, a minus sign cannot be typed, so new entries from the
        // keyboard are non-negative.
        firstEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        firstEditText?.setText(mOriginX.toString())

//			OriginY
        val mOriginY = AppSharedPreferences.getInstance(context).printOriginY
        secondEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        secondEditText?.setText(mOriginY.toString())
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        super.onDialogClosed(positiveResult)
        if (positiveResult) {
//		OriginX
            if (firstEditText != null && firstEditText?.text?.isNotEmpty() == true) {
                // Text such as "abc" or a number beyond Int range makes toIntOrNull return null,
                // and nothing is saved for X.
                val mOriginX = firstEditText?.text.toString().toIntOrNull()
                if (mOriginX != null) {
                    AppSharedPreferences.getInstance(context).savePrintOriginX(mOriginX)
                }
            }

            //	OriginY
            if (secondEditText != null && secondEditText?.text?.isNotEmpty() == true) {
                val mOriginY = secondEditText?.text.toString().toIntOrNull()
                if (mOriginY != null) {
                    AppSharedPreferences.getInstance(context).savePrintOriginY(mOriginY)
                }
            }

        }
    }

}
