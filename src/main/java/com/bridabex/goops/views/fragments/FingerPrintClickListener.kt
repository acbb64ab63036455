package com.bridabex.goops.views.fragments

import android.view.View

/**
 * A tap on the sign-in screen's fingerprint button starts the biometric sign-in.
 */
internal class FingerPrintClickListener(private val signInFragment: SISignInFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        signInFragment.handleFingerPrintClick()
    }
}
