/*
 * Runs Android runtime permission requests for a fixed set of permission groups and reports each
 * outcome to a caller-supplied callback. requestPermission records a pending entry keyed by
 * request code. It reports success at once when every permission is already held, or else asks the
 * system. onRequestPermissionsResult looks that entry up and uses the permission's optional and
 * insist flags, plus whether the system still allows a rationale, to report granted, ignored or
 * denied, or to show a dialog. Each final callback removes the entry, while a retry calls
 * requestPermission again, which overwrites it.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.bridabex.goops.R
import com.bridabex.goops.subventory.main.BaseFragment

abstract class RuntimePermissionsFragment : BaseFragment() {

    companion object {
        private val PERMISSION_PHONE_STATE_TIMERS = Permission(
                PermissionId.PHONE_STATE_TIMERS,
                arrayOf(android.Manifest.permission.READ_PHONE_STATE),
                R.string.timers_permission_phone_state_title,
                R.string.timers_permission_phone_state_rationale,
                null,
                isOptional = true,
                insist = true
        )
        /**
         * Uses the same Android permissions as the checklist entry below but is optional, so its
         * null errorRationale is never read; only the non-optional branch shows errorRationale.
         */
        private val PERMISSION_LOCATION_WEATHER = Permission(
                PermissionId.LOCATION_WEATHER,
                arrayOf(
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                ),
                R.string.weather_permission_location_title,
                R.string.weather_permission_location_rationale,
                null,
                isOptional = true,
                insist = true
        )
        /**
         * The only non-optional entry, so denials lead to the error dialogs that show
         * errorRationale and may offer app settings.
         */
        private val PERMISSION_CHECKLIST_LOCATION = Permission(
                PermissionId.CHECKLIST_LOCATION,
                arrayOf(
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                ),
                R.string.checklist_location_permission,
                R.string.checklist_location_permission_rationale,
                R.string.location_permission,
                isOptional = false,
                insist = true
        )
        private val PERMISSION_CAMERA_PREPPING = Permission(
                PermissionId.CAMERA_PREPPING,
                arrayOf(android.Manifest.permission.CAMERA),
                R.string.prepping_permission_camera_title,
                R.string.prepping_permission_camera_rationale,
                null,
                isOptional = true,
                insist = true
        )

        /**
         * Request codes key permissionRequestsMap and are passed to the system, so they must stay
         * distinct for results to map back to the right entry.
         */
        enum class PermissionId(val requestCode: Int) {
            PHONE_STATE_TIMERS(500),
            LOCATION_WEATHER(501),
            CHECKLIST_LOCATION(510),
            CAMERA_PREPPING(511);

            // The exhaustive when means a new enum constant will not compile until it is given a
            // Permission here.
            val permission: Permission
                get() = when (this) {
                    PHONE_STATE_TIMERS -> PERMISSION_PHONE_STATE_TIMERS
                    LOCATION_WEATHER -> PERMISSION_LOCATION_WEATHER
                    CHECKLIST_LOCATION -> PERMISSION_CHECKLIST_LOCATION
                    CAMERA_PREPPING -> PERMISSION_CAMERA_PREPPING
                }
        }
    }

    /**
     * Granted fires when every permission is held. Ignored fires when an optional, non-insisting
     * request is refused or the user presses ignore or cancel. Denied fires when the system will
     * no longer prompt.
     */
    interface RuntimePermissionCallback {
        fun onPermissionGranted()

        fun onPermissionIgnored()

        fun onPermissionDenied()
    }

    /**
     * No-op base so callers override only the outcomes they care about.
     */
    open class SimpleRuntimePermissionCallback : RuntimePermissionCallback {
        override fun onPermissionGranted() {}

        override fun onPermissionIgnored() {}

        override fun onPermissionDenied() {}
    }

    /**
     * One pending request per code: requesting the same id again before its result arrives
     * replaces the earlier callback, which then never fires.
     */
    private val permissionRequestsMap = HashMap<Int, Pair<Permission, RuntimePermissionCallback>>()

    data class Permission(
            val id: PermissionId,
            val androidPermissions: Array<String>,
            @StringRes val rationaleTitle: Int,
            @StringRes val rationale: Int,
            @StringRes val errorRationale: Int?,
            val isOptional: Boolean,
            val insist: Boolean) {

        // Array contents are compared instead of array references
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Permission

            if (id != other.id) return false
            if (!androidPermissions.contentEquals(other.androidPermissions)) return false
            if (rationaleTitle != other.rationaleTitle) return false
            if (rationale != other.rationale) return false
            if (errorRationale != other.errorRationale) return false
            if (isOptional != other.isOptional) return false
            if (insist != other.insist) return false

            return true
        }

        // Kept consistent with equals by hashing array contents; a null errorRationale contributes
        // 0.
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + androidPermissions.contentHashCode()
            result = 31 * result + rationaleTitle
            result = 31 * result + rationale
            result = 31 * result + (errorRationale ?: 0)
            result = 31 * result + isOptional.hashCode()
            result = 31 * result + insist.hashCode()
            return result
        }
    }

    @UiThread
    fun requestPermission(permissionId: PermissionId, callback: RuntimePermissionCallback) {
        val permission = permissionId.permission
        // When the fragment has no context, nothing is stored or requested and no callback fires.
        context?.let { context ->
            permissionRequestsMap[permissionId.requestCode] = Pair(permission, callback)
            // Counts permissions not yet granted; with coarse location granted and fine not, the
            // count is 1, so the whole array is requested.
            val nrMissingPermissions = permission.androidPermissions.count {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
            if (nrMissingPermissions == 0) {
                permissionRequestsMap.remove(permissionId.requestCode)
                callback.onPermissionGranted()
            } else {
                // The full array is requested, not only the missing entries; the answer arrives in
                // onRequestPermissionsResult under this code.
                requestPermissions(permission.androidPermissions, permissionId.requestCode)
            }
        }
    }

    @CallSuper
    @UiThread
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for codes with no pending entry skip all handling and go straight to super.
        permissionRequestsMap[requestCode]?.let { (permission, callback) ->
            val results = grantResults.toMutableList()
            // An empty result (e.g. interrupted request) counts as denied
            if (results.isEmpty()) {
                // Also keeps reduce below from throwing, since reduce fails on an empty list.
                results.add(PackageManager.PERMISSION_DENIED)
            }
            // True if any entry is not GRANTED, e.g. [GRANTED, DENIED] gives true.
            val anyErrors = results
                    .map { it != PackageManager.PERMISSION_GRANTED }
                    .reduce { acc, denied -> acc || denied }
            if (!anyErrors) {
                permissionRequestsMap.remove(requestCode)
                callback.onPermissionGranted()
            } else {
                // shouldShowRequestPermissionRationale is false once the user has chosen not to be
                // asked again, so false here means a new system prompt will not appear; an empty
                // permissions array folds to false.
                val anyJustification = permissions
                        .map { shouldShowRequestPermissionRationale(it) }
                        .fold(false) { acc, justify -> acc || justify }
                if (permission.isOptional) {
                    if (permission.insist) {
                        // Retry goes through requestPermission, which re-stores the entry and
                        // re-checks before prompting again.
                        if (anyJustification) {
                            // Without a context no dialog shows, no callback fires and the entry
                            // stays in the map.
                            context?.let { context ->
                                AlertDialog.Builder(context)
                                        .setTitle(permission.rationaleTitle)
                                        .setMessage(permission.rationale)
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.retry) { _, _ ->
                                            requestPermission(permission.id, callback)
                                        }
                                        .setNegativeButton(R.string.ignore) { _, _ ->
                                            permissionRequestsMap.remove(requestCode)
                                            callback.onPermissionIgnored()
                                        }
                                        .show()
                            }
                        } else {
                            // The system will not prompt again, so the request ends as denied
                            // without a dialog.
                            permissionRequestsMap.remove(requestCode)
                            callback.onPermissionDenied()
                        }
                    } else {
                        // An optional permission that does not insist is reported as ignored
                        // without any dialog.
                        permissionRequestsMap.remove(requestCode)
                        callback.onPermissionIgnored()
                    }
                } else {
                    // Required permissions always end in a dialog here; without a context the
                    // entry stays pending and no callback fires.
                    context?.let { context ->
                        if (anyJustification) {
                            // errorRationale becomes the message, falling back to an empty string
                            // when it is null.
                            AlertDialog.Builder(context)
                                    .setTitle(permission.rationaleTitle)
                                    .setMessage(permission.errorRationale?.let { getString(it) }
                                            ?: "")
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.retry) { _, _ ->
                                        requestPermission(permission.id, callback)
                                    }
                                    .setNegativeButton(R.string.cancel) { _, _ ->
                                        permissionRequestsMap.remove(requestCode)
                                        callback.onPermissionIgnored()
                                    }
                                    .show()
                        } else {
                            // The system will no longer ask, so offer the app settings instead
                            AlertDialog.Builder(context)
                                    .setTitle(permission.rationaleTitle)
                                    .setMessage(permission.errorRationale?.let { getString(it) }
                                            ?: "")
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok) { _, _ ->
                                        permissionRequestsMap.remove(requestCode)
                                        // Pressing OK just accepts the denial.
                                        callback.onPermissionDenied()
                                    }
                                    .setNegativeButton(R.string.settings) { _, _ ->
                                        permissionRequestsMap.remove(requestCode)
                                        callback.onPermissionDenied()
                                        // The callback receives the denial before the settings
                                        // screen opens; without an activity only the callback
                                        // runs.
                                        activity?.let { activity ->
                                            startActivity(Intent().apply {
                                                action =
                                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                                // The package scheme URI points the app details
                                                // settings screen at this app.
                                                data = Uri.fromParts("package",
                                                        activity.packageName, null)
                                            })
                                        }
                                    }
                                    .show()
                        }
                    }
                }
            }
        }
        // Required by CallSuper, and it runs for every request code, handled or not.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
