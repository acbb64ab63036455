/*
 * Validates an integer typed into an AlertDialog field. A value above maxValue, or text that fails
 * to parse, is replaced with maxValue, and the positive button is enabled only when the value is
 * at least minValue; empty text counts as 0.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

class IntegerRangeTextWatcher(
    private val maxValue: Int,
    private val input: EditText,
    private val alert: AlertDialog,
    private val minValue: Int
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Example with min 1 and max 60: "75" becomes "60", and the re-triggered call enables the
        // button; "" gives 0, which disables it.
        val isCheck = if (s.toString().isNotEmpty()) {
            try {
                val int = Integer.parseInt(s.toString())
                if (int > maxValue) {
                    input.setText(maxValue.toString())
                    return
                }
                true
            } catch (e: NumberFormatException) {
                input.setText(maxValue.toString())
                return
            }
        } else if (s.toString().isEmpty()) {
            false
        } else {
            true
        }
        val txt = if (!isCheck) 0 else Integer.parseInt(s.toString())
        if (txt < minValue) {
            alert.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
        } else {
            alert.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
