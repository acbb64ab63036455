/*
 * Runs Android runtime permission requests for dialog fragments. A subclass calls
 * requestPermission with a PermissionId, which resolves to a Permission holding the Android
 * permissions and dialog texts; the request is stored with its callback in a map keyed by request
 * code, then either reported as granted at once or handed to the system.
 * onRequestPermissionsResult looks the entry up by request code and picks a retry dialog, a
 * settings dialog or a direct callback from isOptional, insist and the system's rationale flag.
 * Entries are removed when a flow ends in ignore or deny.
 */
package com.bridabex.goops.views.dialogs

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bridabex.goops.R

abstract class BaseDialogPermissionsFragment : DialogFragment() {
    /**
     * Keyed by PermissionId.requestCode, so a repeated request for the same id overwrites the
     * earlier pair and only the latest callback is answered; the retry buttons rely on this by
     * calling requestPermission again with the same key.
     */
    private val permissionRequestsMap = mutableMapOf<Int, Pair<Permission, RuntimePermissionCallback>>()

    companion object {
        // Each requestCode is both the code passed to the system and the map key, so the values
        // must stay distinct or results would reach the wrong callback.
        enum class PermissionId(val requestCode: Int) {
            PHONE_STATE_TIMERS(500),
            LOCATION_WEATHER(501),
            CHECKLIST_LOCATION(510),
            CAMERA_PREPPING(511);

            /**
             * The when is exhaustive over the enum, so a new entry will not compile until it is
             * mapped to a Permission here.
             */
            val permission get() = when (this) {
                PHONE_STATE_TIMERS -> PERMISSION_PHONE_STATE_TIMERS
                LOCATION_WEATHER -> PERMISSION_LOCATION_WEATHER
                CHECKLIST_LOCATION -> PERMISSION_CHECKLIST_LOCATION
                CAMERA_PREPPING -> PERMISSION_CAMERA_PREPPING
            }
        }

        private val PERMISSION_PHONE_STATE_TIMERS = Permission(
            id = PermissionId.PHONE_STATE_TIMERS,
            androidPermissions = arrayOf(Manifest.permission.READ_PHONE_STATE),
            rationaleTitle = R.string.timers_permission_phone_state_title,
            rationale = R.string.timers_permission_phone_state_rationale,
            errorRationale = null,
            isOptional = true,
            insist = true
        )

        private val PERMISSION_LOCATION_WEATHER = Permission(
            id = PermissionId.LOCATION_WEATHER,
            androidPermissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            rationaleTitle = R.string.weather_permission_location_title,
            rationale = R.string.weather_permission_location_rationale,
            errorRationale = null,
            isOptional = true,
            insist = true
        )

        // The only entry with isOptional false, and the only one with an errorRationale, which is
        // used as the message of the required-permission dialogs.
        private val PERMISSION_CHECKLIST_LOCATION = Permission(
            id = PermissionId.CHECKLIST_LOCATION,
            androidPermissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            rationaleTitle = R.string.checklist_location_permission,
            rationale = R.string.checklist_location_permission_rationale,
            errorRationale = R.string.location_permission,
            isOptional = false,
            insist = true
        )

        private val PERMISSION_CAMERA_PREPPING = Permission(
            id = PermissionId.CAMERA_PREPPING,
            androidPermissions = arrayOf(Manifest.permission.CAMERA),
            rationaleTitle = R.string.prepping_permission_camera_title,
            rationale = R.string.prepping_permission_camera_rationale,
            errorRationale = null,
            isOptional = true,
            insist = true
        )
    }

    /**
     * Holds an Array, so equals and hashCode are written out below; a data class's generated
     * versions would compare the array by reference instead of by content.
     */
    data class Permission(
        val id: PermissionId,
        val androidPermissions: Array<String>,
        @StringRes val rationaleTitle: Int,
        @StringRes val rationale: Int,
        @StringRes val errorRationale: Int?,
        val isOptional: Boolean,
        val insist: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Permission

            if (id != other.id) return false
            // Element-wise and order-sensitive, so the same permissions listed in a different
            // order are not equal.
            if (!androidPermissions.contentEquals(other.androidPermissions)) return false
            if (rationaleTitle != other.rationaleTitle) return false
            if (rationale != other.rationale) return false
            if (errorRationale != other.errorRationale) return false
            if (isOptional != other.isOptional) return false
            return insist == other.insist
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + androidPermissions.contentHashCode()
            result = 31 * result + rationaleTitle
            result = 31 * result + rationale
            // A null errorRationale hashes as 0, matching equals, which treats two nulls as equal.
            result = 31 * result + (errorRationale ?: 0)
            result = 31 * result + isOptional.hashCode()
            result = 31 * result + insist.hashCode()
            return result
        }
    }

    interface RuntimePermissionCallback {
        fun onPermissionGranted()
        fun onPermissionIgnored()
        fun onPermissionDenied()
    }

    /**
     * No-op base so callers override only the outcomes they care about.
     */
    open class SimpleRuntimePermissionCallback: RuntimePermissionCallback {
        override fun onPermissionGranted() {}
        override fun onPermissionIgnored() {}
        override fun onPermissionDenied() {}
    }

    fun requestPermission(permissionId: PermissionId, callback: RuntimePermissionCallback) {
        val permission = permissionId.permission
        // With no attached context nothing is stored or requested and no callback ever fires.
        context?.let { ctx ->
            permissionRequestsMap[permissionId.requestCode] = Pair(permission, callback)
            // For location with coarse granted and fine not, the count is 1, and the whole array,
            // both permissions, is requested again.
            val notGrantedCount = permission.androidPermissions.count { androidPermission ->
                ContextCompat.checkSelfPermission(ctx, androidPermission) != PackageManager.PERMISSION_GRANTED
            }
            if (notGrantedCount == 0) {
                callback.onPermissionGranted()
            } else {
                // The fragment's own requestPermissions routes the result back to
                // onRequestPermissionsResult below with the same request code.
                requestPermissions(permission.androidPermissions, permissionId.requestCode)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Unknown request codes skip all handling but still reach super.
        permissionRequestsMap[requestCode]?.let {
            val (permission, callback) = it
            // An empty result (e.g. an interrupted request) counts as denied
            val denied = grantResults.toMutableList().apply { if (isEmpty()) add(PackageManager.PERMISSION_DENIED) }.map { it != PackageManager.PERMISSION_GRANTED }.reduce { p, i -> p || i }
            if (denied) {
                // True if the system would show a rationale for any of the permissions; false
                // usually means the user chose not to be asked again, so another request would not
                // prompt.
                val shouldShowRationale = permissions.map { shouldShowRequestPermissionRationale(it) }.fold(false) { acc, b -> acc || b }
                if (permission.isOptional) {
                    if (permission.insist) {
                        // Optional and insisting: with a rationale available the user may retry,
                        // which re-enters requestPermission with the same callback, or ignore;
                        // without one the flow ends as denied.
                        if (shouldShowRationale) {
                            context?.let { ctx ->
                                AlertDialog.Builder(ctx)
                                    .setTitle(permission.rationaleTitle)
                                    .setMessage(permission.rationale)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.retry) { _, _ -> requestPermission(permission.id, callback) }
                                    .setNegativeButton(R.string.ignore) { _, _ ->
                                        permissionRequestsMap.remove(requestCode)
                                        callback.onPermissionIgnored()
                                    }
                                    .show()
                            }
                        } else {
                            permissionRequestsMap.remove(requestCode)
                            callback.onPermissionDenied()
                        }
                    } else {
                        // Optional without insisting ends quietly as ignored, with no dialog.
                        permissionRequestsMap.remove(requestCode)
                        callback.onPermissionIgnored()
                    }
                } else {
                    // Required permission: a dialog is always shown, its message falling back to
                    // empty text when errorRationale is null.
                    context?.let { ctx ->
                        if (shouldShowRationale) {
                            AlertDialog.Builder(ctx)
                                .setTitle(permission.rationaleTitle)
                                .setMessage(permission.errorRationale?.let { getString(it) } ?: "")
                                .setCancelable(false)
                                .setPositiveButton(R.string.retry) { _, _ -> requestPermission(permission.id, callback) }
                                .setNegativeButton(R.string.cancel) { _, _ ->
                                    permissionRequestsMap.remove(requestCode)
                                    callback.onPermissionIgnored()
                                }
                                .show()
                        } else {
                            // No rationale means the system will not prompt again, so the choice
                            // is acknowledge or open settings; both report denied before settings
                            // opens, not after the user changes anything there.
                            AlertDialog.Builder(ctx)
                                .setTitle(permission.rationaleTitle)
                                .setMessage(permission.errorRationale?.let { getString(it) } ?: "")
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok) { _, _ ->
                                    permissionRequestsMap.remove(requestCode)
                                    callback.onPermissionDenied()
                                }
                                .setNegativeButton(R.string.settings) { _, _ ->
                                    permissionRequestsMap.remove(requestCode)
                                    callback.onPermissionDenied()
                                    activity?.let { act ->
                                        val intent = Intent()
                                        // Opens this app's details screen, selected by a package
                                        // URI built from the activity's package name.
                                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        val uri = Uri.fromParts("package", act.packageName, null)
                                        intent.data = uri
                                        startActivity(intent)
                                    }
                                }
                                .show()
                        }
                    }
                }
            } else {
                // Granted results leave the map entry in place; a later request with the same code
                // overwrites it.
                callback.onPermissionGranted()
            }
        }
        // Always forwarded so the base fragment's handling still runs for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
