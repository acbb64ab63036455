/*
 * Edits the X and Y print position of the store number in the two visible rows of the shared
 * dialog. Binding reads both stored positions from AppSharedPreferences into numeric fields. Only
 * a positive close writes them back, each through its own save call.
 */
package com.bridabex.goops.prefdialogs

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import com.bridabex.goops.R
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class StoreNumPositionDialog(context: Context, attrs: AttributeSet) :
    MultiEdittextDialogPref(context, attrs) {
    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        firstTextView?.text = context.getString(R.string.x)
        secondTextView?.text = context.getString(R.string.y)

        //		StoreNumXPosition
        val mOriginX = AppSharedPreferences.getInstance(context).printStoreNumXPosition
        firstEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        firstEditText?.setText(mOriginX.toString())

//			StoreNumYPosition
        val mOriginY = AppSharedPreferences.getInstance(context).printStoreNumYPosition
        secondEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        secondEditText?.setText(mOriginY.toString())
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        super.onDialogClosed(positiveResult)
        if (positiveResult) {

            // Blank text is skipped before parsing, so clearing a field keeps its stored position.
            // Non-numeric text, or text beyond Int range, is likewise dropped by toIntOrNull.
            if (firstEditText != null && firstEditText?.text?.isNotEmpty() == true) {
                val storeNumXPosition = firstEditText?.text.toString().toIntOrNull()
                if (storeNumXPosition != null) {
                    AppSharedPreferences.getInstance(context)
                        .savePrintStoreNumXPosition(storeNumXPosition)
                }
            }

            //	StoreNumYPosition
            if (secondEditText != null && secondEditText?.text?.isNotEmpty() == true) {
                // Y is handled after X but independently of it, so an invalid X entry does not
                // stop Y from being saved.
                val storeNumYPosition = secondEditText?.text.toString().toIntOrNull()
                if (storeNumYPosition != null) {
                    AppSharedPreferences.getInstance(context)
                        .savePrintStoreNumYPosition(storeNumYPosition)
                }
            }

        }
    }

}
