/*
 * Builds and shows a non-cancelable AlertDialog with up to two buttons, through three overloads
 * that all end in the seven-argument one. The shorter overloads fill in button titles from string
 * resources and pass a null cancel callback. Each button dismisses the dialog and then calls its
 * Handler.Callback with an empty Message. Nothing is shown when the activity is null or finishing.
 */
package com.bridabex.goops.subventory.utilities

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import com.bridabex.accuops.debug.R

object UIAlertView {
    fun showAlertWithTitle(
        activity: Activity?,
        title: String?,
        message: String?,
        okCallback: Handler.Callback?
    ) {
        // The ok title goes in the other-button slot and the cancel title is null, so the only
        // button is the negative one and okCallback runs when it is pressed.
        showAlertWithTitle(
            activity,
            title,
            message,
            null,
            activity?.getString(R.string.ok),
            okCallback
        )
    }

    @JvmOverloads
    fun showAlertWithTitle(
        activity: Activity?,
        title: String?,
        message: String?,
        cancelTitle: String? = activity?.getString(R.string.accept),
        otherButtonTitle: String? = null,
        otherCallback: Handler.Callback? = null
    ) {
        showAlertWithTitle(
            activity,
            title,
            message,
            cancelTitle,
            otherButtonTitle,
            null,
            otherCallback
        )
    }


    fun showAlertWithTitle(
        activity: Activity?,
        title: String?, message: String?,
        cancelTitle: String?, otherButtonTitle: String?,
        cancelCallback: Handler.Callback?, otherButtonCallback: Handler.Callback?
    ) {
        // A null activity returns here, before any dialog is built.
        val lDialog = AlertDialog.Builder(activity ?: return).create()
        lDialog.setTitle(title)
        lDialog.setMessage(message)
        lDialog.setCancelable(false)

        if (otherButtonTitle != null) {
            lDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, otherButtonTitle
            ) { dialog: DialogInterface?, which: Int ->
                lDialog.dismiss()
                otherButtonCallback?.handleMessage(Message())
            }
        }

        if (cancelTitle != null) {
            lDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, cancelTitle
            ) { dialog: DialogInterface?, which: Int ->
                lDialog.dismiss()
                cancelCallback?.handleMessage(Message())
            }
        }

        // Focus is requested only after show(), because AlertDialog.getButton returns null until
        // the dialog has been created.
        if (activity != null && !activity.isFinishing) {
            lDialog.show()
            if (cancelTitle != null) {
                lDialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus()
            }
        }
    }
}
