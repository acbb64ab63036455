/*
 * Drives Android runtime permission requests for a fragment or activity and reports the outcome
 * through a callback. requestPermission records the permission and callback under the permission's
 * request code, may show a one-time explanation dialog, and then launches the system request. The
 * host must pass the system result to onRequestPermissionsResult, which finds the pair by that
 * code. On denial it shows a retry, settings or contact-administrator dialog, choosing by the
 * rationale flag and a per-code grant history kept in AppSharedPreferences. Companion helpers read
 * that history and check permissions without an instance.
 */
package com.bridabex.sharedcomponents.manager

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import com.bridabex.sharedcomponents.R
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

/**
 * Without a context, requestPermission does nothing; with neither fragment nor activity,
 * launchPermissionRequest sends no system request.
 */
class RuntimePermissionsManager(
    private val context: Context?,
    private val fragment: Fragment?,
    private val activity: Activity?,
    private val isKioskMode: Boolean
) {
    /**
     * Only onPermissionGranted is abstract, so a lambda can be passed; the other two default to
     * doing nothing.
     */
    fun interface RuntimePermissionCallback {
        fun onPermissionGranted()
        fun onPermissionIgnored() {}
        fun onPermissionDenied() {}
    }

    /**
     * Open no-op implementation, so a caller can override just the methods it needs.
     */
    open class SimpleRuntimePermissionCallback: RuntimePermissionCallback {
        override fun onPermissionGranted() {}
        override fun onPermissionIgnored() {}
        override fun onPermissionDenied() {}
    }

    /**
     * Keyed by request code, so a second request with the same code replaces the earlier
     * permission and callback. Entries are dropped only by the Ignore, Settings or OK buttons of
     * the follow-up dialogs; a granted result leaves its entry.
     */
    private val permissionRequestsMap = HashMap<Int, Pair<RuntimePermission, RuntimePermissionCallback>>()
    /**
     * Request codes whose explanation dialog this instance has already shown; unlike the grant
     * history it is not persisted.
     */
    private val permissionsExplanationMap = HashMap<Int, Boolean>()

    private fun didShowExplanationFor(permission: RuntimePermission): Boolean {
        return permissionsExplanationMap[permission.requestCode] ?: false
    }

    fun requestPermission(permission: RuntimePermission, callback: RuntimePermissionCallback) {
        // We will need a context to check for granted permissions.
        context?.let { context ->
            permissionRequestsMap[permission.requestCode] = Pair(permission, callback)
            // Counts permissions not yet granted; zero, including for an empty permission array,
            // fires the callback at once with no system request.
            val count = permission.androidPermissions.count {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
            if (count == 0) {
                // Already granted.
                callback.onPermissionGranted()
                return
            }
            if (permission.requireExplanation && !didShowExplanationFor(permission)) {
                // Show the alert explaining WHY the permission is needed
                permissionsExplanationMap[permission.requestCode] = true
                AlertDialog.Builder(context)
                    .setTitle(permission.permissionTitle)
                    .setMessage(permission.preExplanationRationale)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok) { _, _ -> launchPermissionRequest(permission) }
                    .show()
            } else {
                launchPermissionRequest(permission)
            }
        }
    }

    private fun launchPermissionRequest(permission: RuntimePermission) {
        // Results come back through the host's own onRequestPermissionsResult, which must hand
        // them to this class's method of the same name.
        fragment?.requestPermissions(permission.androidPermissions, permission.requestCode)
        activity?.let {
            ActivityCompat.requestPermissions(it, permission.androidPermissions, permission.requestCode)
        }
    }

    /**
     * Uses the fragment's answer when a fragment is set; otherwise the activity's on API 23 and
     * above, and null below that or when neither is set.
     */
    private fun shouldShowRequestPermissionRationale(permission: String): Boolean? {
        return fragment?.shouldShowRequestPermissionRationale(permission)
            ?: activity?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    it.shouldShowRequestPermissionRationale(permission)
                } else null
            }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionRequestsMap[requestCode]?.let { (permission, callback) ->

            // Read before this call's denial is saved further down, so the first denial after a
            // fresh install sees false and gets a retry dialog.
            val previousHistoryStatus = context?.let { AppSharedPreferences.getInstance(it).permissionHistoryMap?.get(requestCode) }

            // Workaround to "onRequestPermissionsResult" being called with an empty result.
            val grantResultsSafe = grantResults.toMutableList()
            // An empty result counts as one denial and is also saved as a denial in the history.
            if (grantResultsSafe.isEmpty()) {
                context?.let { AppSharedPreferences.getInstance(it).updatePermissionHistoryMap(permission.requestCode, PackageManager.PERMISSION_DENIED) }
                grantResultsSafe.add(PackageManager.PERMISSION_DENIED)
            }

            // Determine if we already have all the permissions
            val isAlreadyGranted = grantResultsSafe
                .map { it != PackageManager.PERMISSION_GRANTED }
                .fold(false) { acc, b -> acc || b }
                .not() // Invert it as we want it to be true only if all permissions are GRANTED
            // Example: grantResults [GRANTED, DENIED] maps to [false, true], folds to true and
            // inverts to false, so one denial fails the whole request.
            if (isAlreadyGranted) {
                // Saved as granted so checkPermissionRequestHistory later reports GRANTED; the
                // return also skips the DENIED write at the end.
                context?.let { AppSharedPreferences.getInstance(it).updatePermissionHistoryMap(permission.requestCode, PackageManager.PERMISSION_GRANTED) }
                callback.onPermissionGranted()
                return
            }

            // Determine whether we can do the user a favor and prompt the permission again.
            val shouldShowRationale = permissions
                .map { shouldShowRequestPermissionRationale(it) }
                .fold(false) { acc, b -> acc || b == true }

            // Null rationale answers count as false in the fold above. Previously requested means
            // the history held DENIED before this result; no entry or GRANTED gives false.
            val didRequestPermissionPreviously = previousHistoryStatus == PermissionChecker.PERMISSION_DENIED

            // An optional permission without insist gets no dialog and no callback here; only the
            // denial is saved below.
            if (permission.insist || !permission.isOptional) {
                when {
                    // Example: the first denial after install has no history, so Retry is offered
                    // even without a rationale; once history holds DENIED and no rationale is
                    // offered, the user is sent to settings, or in kiosk mode told to contact an
                    // administrator.
                    shouldShowRationale -> {
                        showRetryDialog(permission, callback, requestCode, permission.isOptional)
                    }
                    !didRequestPermissionPreviously -> {
                        showRetryDialog(permission, callback, requestCode, permission.isOptional)
                    }
                    else -> {
                        if (isKioskMode)
                            showContactAdministrationDialog(permission, requestCode, callback, permission.isOptional)
                        else
                            showNavigateToSettingsDialog(permission, requestCode, callback, permission.isOptional)
                    }
                }
            }

            // Runs right after a dialog is shown, since show does not wait for the user, so the
            // next result for this code sees DENIED as its previous status.
            context?.let { AppSharedPreferences.getInstance(it).updatePermissionHistoryMap(permission.requestCode, PackageManager.PERMISSION_DENIED) }
        }
    }

    private fun showRetryDialog(permission: RuntimePermission, callback: RuntimePermissionCallback, requestCode: Int, optional: Boolean) {
        val alertDialog = AlertDialog.Builder(context)
            .setTitle(permission.permissionTitle)
            .setMessage(permission.postExplanationRationalePartiallyDenied)
            .setCancelable(false)
            .setPositiveButton(R.string.retry) { _, _ ->
                requestPermission(permission, callback)
            }
        // Ignore appears only for optional permissions; otherwise the non-cancelable dialog closes
        // only through Retry, which restarts requestPermission with the same callback.
        if (optional)
            alertDialog.setNegativeButton(R.string.ignore) { _, _ ->
                permissionRequestsMap.remove(requestCode)
                callback.onPermissionIgnored()
            }
        alertDialog.show()
    }

    private fun showNavigateToSettingsDialog(permission: RuntimePermission, requestCode: Int, callback: RuntimePermissionCallback, optional: Boolean) {
        val alertDialog = AlertDialog.Builder(context)
            .setTitle(permission.permissionTitle)
            .setMessage(permission.postExplanationRationalePermanentlyDenied)
            .setCancelable(false)
            .setNegativeButton(R.string.settings) { _, _ ->
                permissionRequestsMap.remove(requestCode)
                // The callback hears of the denial before settings are opened; goToAppSettings
                // does nothing unless exactly one host is set.
                callback.onPermissionDenied()
                goToAppSettings(fragment, activity, permission)
            }
        // For optional permissions OK dismisses without visiting settings and reports the
        // permission as ignored.
        if (optional)
            alertDialog.setPositiveButton(R.string.ok) { _, _ ->
                permissionRequestsMap.remove(requestCode)
                callback.onPermissionIgnored()
            }
        alertDialog.show()
    }

    private fun showContactAdministrationDialog(permission: RuntimePermission, requestCode: Int, callback: RuntimePermissionCallback, optional: Boolean) {
        val alertDialog = AlertDialog.Builder(context)
            .setTitle(permission.permissionTitle)
            .setMessage(R.string.please_contact_your_administrator_to_enable_this_permission)
            .setCancelable(false)
        // Only optional permissions get an OK button here.
        if (optional)
            alertDialog.setPositiveButton(R.string.ok) { _, _ ->
                permissionRequestsMap.remove(requestCode)
                callback.onPermissionIgnored()
            }
        alertDialog.show()
    }

    companion object {
        fun checkPermissionRequestHistory(context: Context, permission: RuntimePermission): RuntimePermissionStatus {
            // No stored entry means NOT_REQUESTED; any stored value other than granted counts as
            // DENIED.
            val status = AppSharedPreferences.getInstance(context).permissionHistoryMap?.get(permission.requestCode) ?: return RuntimePermissionStatus.NOT_REQUESTED

            return if (status == PermissionChecker.PERMISSION_GRANTED) RuntimePermissionStatus.GRANTED else RuntimePermissionStatus.DENIED
        }

        fun checkSystemAlertWindowPermission(context: Context): Boolean {
            // Overlay permission counts as granted below API 23; from 23 on it follows
            // Settings.canDrawOverlays.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)
        }

        fun checkPermission(context: Context, permission: RuntimePermission): Boolean {
            // all returns true for an empty permission array.
            return permission.androidPermissions.all {
                PermissionChecker.checkSelfPermission(context, it) == PermissionChecker.PERMISSION_GRANTED
            }
        }

        fun goToAppSettings(fragment: Fragment?, activity: Activity?, permission: RuntimePermission) {
            // Proceeds only when exactly one of fragment or activity is given.
            if ((fragment == null && activity == null) ||
                    (fragment != null && activity != null)) return

            val myAppSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = if (fragment != null)
                Uri.fromParts("package", fragment.context?.packageName, null)
            else
                Uri.fromParts("package", activity?.packageName, null)

            myAppSettings.data = uri

            // The host's onActivityResult receives the permission's request code when the user
            // returns from settings.
            fragment?.startActivityForResult(myAppSettings, permission.requestCode)
            activity?.startActivityForResult(myAppSettings, permission.requestCode)
        }
    }
}
