/*
 * Checks a percentage typed into an AlertDialog field against bounds held in Ref.IntRef. A value
 * above the max is replaced with the max, and unparsable text such as "-" is replaced with the
 * min. A value below the min, including empty text counted as 0, disables the positive button.
 */
package com.bridabex.goops.views.fragments.newsettings

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import kotlin.jvm.internal.Ref

/**
 * The bounds are read through .element on every change, so whoever holds the refs can change them
 * after construction.
 */
class PercentageRangeTextWatcher(
    private val minValue: Ref.IntRef,
    private val maxValue: Ref.IntRef,
    private val input: EditText,
    private val alert: AlertDialog,
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val isCheck = if (s.toString().isNotEmpty()) {
            try {
                val int = Integer.parseInt(s.toString())
                // A value below minValue is left as typed, since it may be the start of a longer
                // valid number, and the positive button is disabled.
                if (int < minValue.element) {
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                    return
                } else if (int > maxValue.element) {
                    input.setText(maxValue.element.toString())
                    return
                }
                true
            } catch (e: NumberFormatException) {
                // Text that fails to parse, for example a number too long for Int, resets to the
                // min rather than the max.
                input.setText(minValue.element.toString())
                return
            }
        } else if (s.toString().isEmpty()) {
            false
        } else {
            true
        }
        // Example with min 10 and max 100: "" gives 0, which disables the button; "50" enables it;
        // "150" becomes "100", and the re-run enables it.
        val txt = if (!isCheck) 0 else Integer.parseInt(s.toString())
        if (minValue.element > txt || txt > maxValue.element) {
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
