/*
 * Handles the outcome of the authentication attempt for the partner sign-in. It follows the same
 * success and failure paths as the access-code callback, but hands the partner store field to the
 * fragment's response handler.
 */
package com.bridabex.goops.views.fragments

import android.widget.Toast
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.services.AuthorizationService
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.SVError
import kotlin.jvm.internal.Ref

internal class SISignInFragmentAttemptUserSignInWithStoreCallback(private val signInFragment: SISignInFragment,
                                                                  private val lookup: Ref.ObjectRef<AuthorizationService.AccessCodeLookup>,
                                                                  private val someError: Ref.ObjectRef<SVError>) {
    operator fun invoke(isSuccess: Boolean, isCancelledByUser: Boolean?) {
        if (isSuccess) {
            // Uses the hosting callback's support fragment manager when there is one, and
            // otherwise the fragment's child fragment manager.
            ProgressDialogManager.getInstance().show(
                signInFragment.callback?.supportFragmentManager ?: signInFragment.childFragmentManager,
                signInFragment.activity?.getString(R.string.signing_in_))
            // Passing partnerStoreTextField is the only difference from the access-code callback,
            // so the handler works on the partner form's store field.
            signInFragment.handleSignInResponseWithHUD(signInFragment.partnerStoreTextField,
                lookup.element, someError.element)
        } else {
            ProgressDialogManager.getInstance().hide()
            // A null cancellation flag is treated as false, so an unknown cause still shows the
            // toast.
            if (!(isCancelledByUser ?: false)) {
                Toast.makeText(
                    signInFragment.context,
                    signInFragment.context?.getString(R.string.authentication_failed_try_again),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
