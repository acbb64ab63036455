package com.bridabex.goops.utilities

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import com.bridabex.accuops.debug.R

class AlertDialogHelper {
    companion object {
        /**
         * Shows a no action dialog with an "OK" button and a [message] text
         * @param context Activity context to show the dialog
         * @param title Title of the dialog
         * @param message Message of the dialog
         * @param positiveAction Optional action run when the "OK" button is clicked
         * @param themeResId Optional theme resource used to style the dialog
         */
        fun showNoActionAlertDialog(context: Context, title: String, message: String, positiveAction: (() -> Unit)? = null, themeResId: Int? = null) {
            // Wrapping the context applies the given theme to this dialog only.
            val alert = if (themeResId != null) {
                AlertDialog.Builder(ContextThemeWrapper(context, themeResId))
            } else {
                AlertDialog.Builder(context)
            }
            alert.setTitle(title)
            alert.setMessage(message)
            // The button label comes from R.string.ok in the app's resources.
            alert.setPositiveButton(context.getString(R.string.ok)) { _, _ ->
                positiveAction?.invoke()
            }
            // The dialog dismisses itself after the button is tapped.
            alert.show()
        }
    }
}
