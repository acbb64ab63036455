/*
 * Shows a progress dialog with no title on a transparent background, with a message and an
 * optional tap-to-cancel label. Both properties push their values into the layout's views whenever
 * they are set. The init block inflates the layout before assigning them, so the setters can find
 * the views.
 */
package com.bridabex.goops.subventory.utilities

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.bridabex.goops.R

class CustomProgressDialog(context: Context, message: String, cancellationEnabled: Boolean) : Dialog(context) {

    var message: String = ""
        set(value) {
            field = value
            // If the view is not found, only the field changes and nothing is shown.
            val textView: TextView? = findViewById(R.id.text_dialog_progress_message)
            textView?.text = field
        }

    var cancellationEnabled: Boolean = true
        set(value) {
            field = value
            val textView: TextView? = findViewById(R.id.text_dialog_progress_tap_to_cancel)
            textView?.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // requestWindowFeature must run before setContentView, so the title is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_custom_progress)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        this.message = message
        this.cancellationEnabled = cancellationEnabled

        val textCancel: TextView? = findViewById(R.id.text_dialog_progress_tap_to_cancel)
        // Going through cancel() means any cancel listener the caller sets on the dialog also
        // runs.
        textCancel?.setOnClickListener({
            cancel()
        })
    }

}
