/*
 * Callback for a print-error dialog's switch-tray action, which receives that dialog.
 */
package com.bridabex.goops.interfaces

import androidx.fragment.app.DialogFragment

interface OnSwitchTrayListener {
    fun onSwitchTrayClicked(printErrorDialog: DialogFragment)
}
