package com.bridabex.goops.views.fragments

import androidx.fragment.app.DialogFragment

/**
 * The sign-out dialog. Its callers use only its listener, which the host activity implements to
 * sign the user out.
 */
class SignOutDialogFragment : DialogFragment() {

    interface LogoutListener {
        fun onLogoutClicked()
    }
}
