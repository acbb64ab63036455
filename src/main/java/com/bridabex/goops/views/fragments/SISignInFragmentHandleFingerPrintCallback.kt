/*
 * Fills the sign-in form from decrypted saved sign-in info and then starts sign-in. If the tenant
 * ID, store number or access code is missing, it switches to the partner ID form and fills the
 * store, user ID and password. Otherwise it fills the access-code form with the store number and
 * access code.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.subventory.signinviews.SignInInfo
import com.bridabex.goops.subventory.utilities.ZYLog

internal class SISignInFragmentHandleFingerPrintCallback(private val decryptedSignInInfo: SignInInfo?,
                                                         private val signInFragment: SISignInFragment) {
    operator fun invoke() {
        // A null SignInInfo makes all three checks true, so it takes the partner ID branch.
        if (decryptedSignInInfo?.tenantId.isNullOrEmpty()
            || decryptedSignInInfo?.storeNumber.isNullOrEmpty()
            || decryptedSignInInfo?.accessCode.isNullOrEmpty()) {

            // The button click runs before the fields are filled, so the partner form is selected
            // first.
            signInFragment.signInTypePartnerIdButton?.performClick()
            ZYLog.log(
                "Decrypted data received for subID login with brand ${decryptedSignInInfo?.tenantName} for store number ${decryptedSignInInfo?.location}",
                signInFragment.javaClass.name,
                ""
            )
            signInFragment.partnerStoreTextField?.setText(decryptedSignInInfo?.storeNumber)
            signInFragment.partnerIdTextField?.setText(decryptedSignInInfo?.userId)
            signInFragment.partnerPasswordTextField?.setText(decryptedSignInInfo?.password)
        } else {
            ZYLog.log(
                "Decrypted data received for access code login with brand ${decryptedSignInInfo?.tenantName} for store number ${decryptedSignInInfo?.location}",
                signInFragment.javaClass.name,
                ""
            )
            signInFragment.accessCodeStoreTextField?.setText(decryptedSignInInfo?.storeNumber)
            signInFragment.accessCodeTextField?.setText(decryptedSignInInfo?.accessCode)
        }
        // Sign-in starts only while the fragment has a context; a detached fragment keeps the
        // filled fields but does not sign in.
        signInFragment.context?.let { signInFragment.signInAction(it) }
    }

}
