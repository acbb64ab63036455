/*
 * Once the runtime permission is granted, opens a barcode scan dialog on the activity's fragment
 * manager and keeps a reference to it on the fragment.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager

class SISignInFragmentPermissionGrantedCallback(private val signInFragment: SISignInFragment) :
    RuntimePermissionsManager.SimpleRuntimePermissionCallback() {
    override fun onPermissionGranted() {
        // With no activity, no dialog is shown and barcodeScanDialogFragment keeps its previous
        // value.
        signInFragment.activity?.supportFragmentManager?.run {
            val dialog = BarcodeScanDialogFragment().apply {
                show(this@run, BarcodeScanDialogFragment::class.simpleName)
            }
            signInFragment.barcodeScanDialogFragment = dialog
        }
    }
}
