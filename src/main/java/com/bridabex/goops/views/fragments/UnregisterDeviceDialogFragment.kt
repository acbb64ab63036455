package com.bridabex.goops.views.fragments

import androidx.fragment.app.DialogFragment

/**
 * The unregister-device dialog. Its callers use only its response callback: success, or the
 * message to show when the portal refuses or the call fails.
 */
class UnregisterDeviceDialogFragment : DialogFragment() {

    interface OnUnregisterResponseCallback {
        fun onSuccess()
        fun onError(message: String)
    }
}
