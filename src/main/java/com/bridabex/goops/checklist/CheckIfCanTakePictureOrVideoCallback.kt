/*
 * Runs the supplied action once the runtime permission manager reports the permission granted; no
 * other callback is overridden here.
 */
package com.bridabex.goops.checklist

import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager

class CheckIfCanTakePictureOrVideoCallback (private val action : () -> Unit) :
    RuntimePermissionsManager.SimpleRuntimePermissionCallback() {

    override fun onPermissionGranted() {
        this.action.invoke()
    }
}
