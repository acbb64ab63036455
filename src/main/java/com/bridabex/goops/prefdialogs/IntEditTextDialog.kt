/*
 * Uses the multi-field dialog with one visible row to edit the print gap. The gap is loaded from
 * AppSharedPreferences when the view is bound and saved only when the user confirms.
 */
package com.bridabex.goops.prefdialogs

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import com.bridabex.goops.R
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class IntEditTextDialog(context: Context, attrs: AttributeSet) :
    MultiEdittextDialogPref(context, attrs) {
    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        firstTextView?.text = context.getString(R.string.height)
        // Only the first row is used here, so the second label and field are hidden along with the
        // third row, which the base class already hides.
        secondTextView?.visibility = View.GONE
        secondEditText?.visibility = View.GONE

//		Gap
        val mGap = AppSharedPreferences.getInstance(context).printGap
        firstEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        firstEditText?.setText(mGap.toString())
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        super.onDialogClosed(positiveResult)
        if (positiveResult) {
//		Gap
            if (firstEditText != null && firstEditText?.text?.isNotEmpty() == true) {
               val gap =  firstEditText?.text.toString().toIntOrNull()
                if (gap != null) {
                    AppSharedPreferences.getInstance(context).savePrintGap(gap)
                }
            }


        }
    }

}
