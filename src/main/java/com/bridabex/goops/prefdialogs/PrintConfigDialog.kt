/*
 * Preference dialog that uses the two label and field pairs of MultiEdittextDialogPref to edit the
 * print speed and print density kept in AppSharedPreferences. Binding the view labels the fields
 * and fills them with the stored values. Closing with a positive result parses each field and
 * writes it back on its own.
 */
package com.bridabex.goops.prefdialogs

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bridabex.goops.R
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class PrintConfigDialog(context: Context, attrs: AttributeSet) : MultiEdittextDialogPref(context, attrs) {
    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        firstTextView?.text = context.getString(R.string.speed)
        secondTextView?.text = context.getString(R.string.density)

        val speed = AppSharedPreferences.getInstance(context).printSpeed
        // Both stored values are ints shown as text, so the field asks for numeric input to match
        // what onDialogClosed can parse.
        firstEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        firstEditText?.setText(speed.toString())

        val density = AppSharedPreferences.getInstance(context).printDensity
        secondEditText?.inputType = InputType.TYPE_CLASS_NUMBER
        secondEditText?.setText(density.toString())
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // On a cancel, positiveResult is false, so nothing is saved and the stored values stay as
        // they were.
        super.onDialogClosed(positiveResult)
        if (positiveResult){
            firstEditText?.let {
                if (it.text.isNotEmpty()) {
                    // toIntOrNull turns input that is not a whole number, or is too large for an
                    // Int, into null, so that field is skipped and its stored value kept. The
                    // other field is still saved.
                    val speed = it.text.toString().toIntOrNull()
                    speed?.let { savedSpeed ->
                        AppSharedPreferences.getInstance(context).savePrintSpeed(savedSpeed)
                    }
                }
            }

            secondEditText?.let {
                if (it.text.isNotEmpty()) {
                    val density = it.text.toString().toIntOrNull()
                    density?.let { savedDensity ->
                        AppSharedPreferences.getInstance(context).savePrintDensity(savedDensity)
                    }
                }
            }
        }
    }
}
