/*
 * When the runtime permission is granted, opens a barcode scanner dialog and stores it on the
 * prepping fragment, where later events reach it.
 */
package com.bridabex.goops.views.fragments

import androidx.fragment.app.FragmentManager
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager

class ShowBarcodeScannerPermissionCallback(
    private val preppingFragment: PreppingCountsFragment,
    private val fragmentManager: FragmentManager
): RuntimePermissionsManager.SimpleRuntimePermissionCallback() {

    override fun onPermissionGranted() {
        val barcodeScanDialog = BarcodeScanDialogFragment()
        barcodeScanDialog.show(
            fragmentManager,
            BarcodeScanDialogFragment::class.simpleName
        )

        // Kept so a cancelled count can resume scanning on this same dialog.
        preppingFragment.barcodeScannerDialogFragment = barcodeScanDialog
    }

}
