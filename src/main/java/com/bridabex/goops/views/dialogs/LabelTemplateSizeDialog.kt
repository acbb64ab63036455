/*
 * Asks for a label template's width, height and unit (inches or millimetres) in a dialog built by
 * newInstance. A shared text watcher enables Save once both fields hold text. Save parses both
 * values as BigDecimal, passes a LabelSizeModel to the listener and closes the dialog. Cancel
 * closes it without calling the listener.
 */
package com.bridabex.goops.views.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.customlabel.LabelSizeModel

class LabelTemplateSizeDialog(context: Context) : AlertDialog(context) {
    companion object {
        /**
         * Inflating with a null parent is what this lint warning flags; the view is attached to
         * the dialog through setView further down.
         */
        @SuppressLint("InflateParams")
        fun newInstance(
            context: Context,
            onSizeCreatedListener: LabelTemplateSizeCreatedListener
        ): LabelTemplateSizeDialog {
            val alert = LabelTemplateSizeDialog(context)
            val view = alert.layoutInflater.inflate(
                R.layout.alert_label_template_size,
                null
            )
            val widthTextView = view.findViewById<EditText>(R.id.editText_templateWidth)
            val heightTextView = view.findViewById<EditText>(R.id.editText_templateHeight)
            // Inches is preselected; if it is unchecked when Save is pressed, the unit sent is mm.
            val inchRadioButton = view.findViewById<RadioButton>(R.id.radio_unitInch).apply { isChecked = true }

            view.findViewById<Button>(R.id.cancelButton).setOnClickListener {
                alert.dismiss()
            }

            val saveButton = view.findViewById<Button>(R.id.saveButton).apply {
                setOnClickListener {
                    // Text that is not a number, such as "." or "-", leaves the dialog open. The
                    // watcher only ensures both fields are not empty.
                    val width = widthTextView.text.toString().toBigDecimalOrNull() ?: return@setOnClickListener
                    val height = heightTextView.text.toString().toBigDecimalOrNull() ?: return@setOnClickListener
                    // For example, width "2.5" and height "1" with Inch checked give
                    // LabelSizeModel(2.5, 1, null, "in").
                    val unit = if (inchRadioButton.isChecked) "in" else "mm"
                    onSizeCreatedListener.onSave(LabelSizeModel(width, height, null, unit))
                    alert.dismiss()
                }
            }

            // Both fields share this watcher, so an edit to either one re-checks both.
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Runs after every edit, so clearing either field disables Save again.
                override fun afterTextChanged(s: Editable?) {
                    saveButton.isEnabled =  widthTextView.text.toString().isNotEmpty() &&
                            heightTextView.text.toString().isNotEmpty()
                }
            }

            widthTextView.addTextChangedListener(textWatcher)
            heightTextView.addTextChangedListener(textWatcher)

            alert.setView(view)
            // A transparent window lets the inflated layout's own background show instead of the
            // default alert frame.
            alert.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            return alert
        }
    }

    /**
     * Implemented by callers of newInstance; onSave receives the parsed size just before the
     * dialog closes.
     */
    interface LabelTemplateSizeCreatedListener {
        fun onSave(labelSize: LabelSizeModel)
    }
}
