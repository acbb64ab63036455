/*
 * Handles the result of unregistering the device when no stores are licensed. Success shows the
 * unauthorized-locations message and the account code input. Success and failure both hide the
 * progress dialog.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.ZYLog

class SISignInFragmentNoStoresUnregisterCallback(private val signInFragment: SISignInFragment) :
    UnregisterDeviceDialogFragment.OnUnregisterResponseCallback {
    override fun onSuccess() {
        ZYLog.log("No licensed stores - unregister success")
        signInFragment.showUnauthorizedLocations()
        signInFragment.showAccountCodeInput()
        ProgressDialogManager.getInstance().hide()
    }

    override fun onError(message: String) {
        // On failure the form is left unchanged; only the dialog is hidden and the failure is
        // logged.
        ProgressDialogManager.getInstance().hide()
        ZYLog.log("No licensed stores - unregister failed")
    }
}
