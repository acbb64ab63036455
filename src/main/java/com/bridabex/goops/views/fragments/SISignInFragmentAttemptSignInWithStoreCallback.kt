/*
 * Handles the outcome of the authentication attempt for the access-code sign-in. On success it
 * shows a "signing in" progress dialog. It then passes the access-code store field and the current
 * lookup and error values to the fragment's response handler. On failure it hides the dialog and
 * shows a long toast, unless the user cancelled.
 */
package com.bridabex.goops.views.fragments

import android.widget.Toast
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.services.AuthorizationService
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.SVError
import kotlin.jvm.internal.Ref

/**
 * The Ref.ObjectRef holders are read only when the callback is invoked, so values stored into them
 * after construction are the ones passed on.
 */
internal class SISignInFragmentAttemptSignInWithStoreCallback(
    private val signInFragment: SISignInFragment,
    private val lookup: Ref.ObjectRef<AuthorizationService.AccessCodeLookup>,
    private val someError: Ref.ObjectRef<SVError>
) {
    operator fun invoke(
        isSuccess: Boolean,
        isCancelledByUser: Boolean?
    ) {
        if (isSuccess) {
        ProgressDialogManager.getInstance().show(
            signInFragment.callback?.supportFragmentManager ?: signInFragment.childFragmentManager,
            signInFragment.activity?.getString(R.string.signing_in_)
        )
        signInFragment.handleSignInResponseWithHUD(signInFragment.accessCodeStoreTextField,
            lookup.element, someError.element)
    } else {
        ProgressDialogManager.getInstance().hide()
        // A null cancellation flag counts as not cancelled, so the failure toast is shown.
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
