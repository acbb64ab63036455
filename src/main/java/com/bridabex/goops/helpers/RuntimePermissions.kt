/*
 * Gives each runtime permission request the app makes a fixed request code and a prebuilt
 * RuntimePermission that bundles Android permission names with localized title and explanation
 * texts. The companion builds all RuntimePermission values once, in its init block, reading string
 * resources through the application context, and the permission getter hands them out by entry. To
 * go the other way, from a code delivered with a permission result back to its description,
 * callers use permissionsFromRequestCode. It matches the code against the entries and then reads
 * that entry's permission. Codes must stay distinct, since the lookup takes the first matching
 * branch.
 */
package com.bridabex.goops.helpers

import android.Manifest
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.sharedcomponents.manager.RuntimePermission

/**
 * The groups of runtime permissions this app requests, each mapped to a [RuntimePermission]
 * describing the requested permissions and the texts shown to the user about them.
 *
 * @param requestCode is the code to request the permissions with, and the returning onRequestPermissionsResult are fired with.
 */
enum class RuntimePermissions(val requestCode: Int) {

    /**
     * Codes run from 500 to 511 with 501 and 507 unused. A result carrying either of those, or any
     * code not listed here, resolves to null in permissionsFromRequestCode.
     */
    READ_PHONE_STATE_GENERIC(500),
    LOCATION_WEATHER(502),
    LOCATION_CHECKLIST(503),
    CAMERA_PREPPING(504),
    CAMERA_CHECKLIST(505),
    READ_WRITE_EXTERNAL_STORAGE_GENERIC(506),
    CAMERA_LOGIN(508),
    READ_PHONE_STATE_TIMERS(509),
    LOCATION_PRINTING(510),
    BLUETOOTH(511);

    /**
     * Holds nine RuntimePermission values for ten entries. Entries reach them only through the
     * permission getter, since every field here is private.
     */
    companion object {
        /**
         * Declared without initializers and assigned in the init block below. As vals, each is set
         * exactly once, so the texts they hold stay in the language that was active when the
         * companion was first initialized.
         */
        private val PERMISSION_READ_PHONE_STATE_TIMERS: RuntimePermission
        private val PERMISSION_READ_WRITE_EXTERNAL_STORAGE: RuntimePermission
        private val PERMISSION_READ_PHONE_STATE: RuntimePermission
        private val PERMISSION_CAMERA_PREPPING_LOGIN: RuntimePermission
        private val PERMISSION_CAMERA_CHECKLIST: RuntimePermission
        private val PERMISSION_CHECKLIST_LOCATION: RuntimePermission
        private val PERMISSION_LOCATION_WEATHER: RuntimePermission
        private val PERMISSION_LOCATION_PRINTING: RuntimePermission
        private val PERMISSION_BLUETOOTH: RuntimePermission


        /**
         * Runs once, on first access to the companion, which the permission getter also triggers.
         * The enum entries already exist by then, so reading their requestCode here works. Every
         * text comes from context(), so the application context has to be reachable before
         * anything reads a permission from this enum.
         */
        init {
            // Arguments are positional: request code, permission names, a title, then three
            // explanation texts, here with the last two left null. Three flags follow, whose
            // meaning lies in RuntimePermission.
            PERMISSION_READ_PHONE_STATE_TIMERS = RuntimePermission(
                    READ_PHONE_STATE_TIMERS.requestCode, arrayOf(Manifest.permission.READ_PHONE_STATE)
                    , context().getString(R.string.permission_read_phone_state_timers_title),
                    context().getString(R.string.permission_read_phone_state_timers_pre_explanation)
                    , null, null,
                    false, false, true
            )

            // Each String.format call fills its template's placeholder with the app_name_database
            // string. Every explanation built this way therefore names that resource string rather
            // than a fixed word.
            PERMISSION_READ_WRITE_EXTERNAL_STORAGE = RuntimePermission(
                    READ_WRITE_EXTERNAL_STORAGE_GENERIC.requestCode
                    , arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    , context().getString(R.string.permission_external_storage_title),
                    String.format(context().getString(R.string.permission_external_storage_pre_explanation), context().getString(
                        R.string.app_name_database)),
                    String.format(context().getString(R.string.permission_external_storage_post_explanation_partially_denied), context().getString(
                        R.string.app_name_database)),
                    String.format(context().getString(R.string.permission_external_storage_post_explanation_permanently_denied), context().getString(
                        R.string.app_name_database)),
                    false, false, true
            )


            PERMISSION_READ_PHONE_STATE = RuntimePermission(
                    READ_PHONE_STATE_GENERIC.requestCode, arrayOf(Manifest.permission.READ_PHONE_STATE)
                    , context().getString(R.string.permission_read_phone_state_title),
                    String.format(context().getString(R.string.permission_read_phone_state_pre_explanation), context().getString(
                        R.string.app_name_database)),
                    String.format(context().getString(R.string.permission_read_phone_state_post_explanation_partially_denied), context().getString(
                        R.string.app_name_database)),
                    String.format(context().getString(R.string.permission_read_phone_state_post_explanation_permanently_denied), context().getString(
                        R.string.app_name_database)),
                    false, false, true
            )

            // Built with no pre-explanation text. The permission getter returns this same instance
            // for both CAMERA_PREPPING and CAMERA_LOGIN.
            PERMISSION_CAMERA_PREPPING_LOGIN = RuntimePermission(
                CAMERA_LOGIN.requestCode, arrayOf(Manifest.permission.CAMERA)
                , context().getString(R.string.permission_camera_scan_title),
                null,
                String.format(context().getString(R.string.permission_camera_scan_post_explanation_partially_denied), context().getString(
                    R.string.app_name_database)),
                String.format(context().getString(R.string.permission_camera_scan_post_explanation_permanently_denied), context().getString(
                    R.string.app_name_database)),
                true, true, false
            )

            PERMISSION_CAMERA_CHECKLIST = RuntimePermission(
                CAMERA_CHECKLIST.requestCode, arrayOf(Manifest.permission.CAMERA)
                , context().getString(R.string.permission_camera_checklist_title),
                null,
                String.format(context().getString(R.string.permission_camera_checklist_post_explanation_partially_denied), context().getString(
                    R.string.app_name_database)),
                String.format(context().getString(R.string.permission_camera_checklist_post_explanation_permanently_denied), context().getString(
                    R.string.app_name_database)),
                true, true, false
            )


            PERMISSION_CHECKLIST_LOCATION = RuntimePermission(
                LOCATION_CHECKLIST.requestCode, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION)
                , context().getString(R.string.permission_checklist_location_title),
                String.format(context().getString(R.string.permission_weather_location_pre_explanation), context().getString(
                    R.string.app_name_database)),
                String.format(context().getString(R.string.permission_weather_location_pre_explanation_partially_denied), context().getString(
                    R.string.app_name_database)),
                String.format(context().getString(R.string.permission_weather_location_pre_explanation_permanently_denied), context().getString(
                    R.string.app_name_database)),
                false, false, false
            )

            PERMISSION_LOCATION_WEATHER = RuntimePermission(
                LOCATION_WEATHER.requestCode, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION)
                , context().getString(R.string.permission_weather_location_title),
                String.format(context().getString(R.string.permission_weather_location_pre_explanation), context().getString(
                    R.string.app_name_database)),
                String.format(context().getString(R.string.permission_weather_location_pre_explanation_partially_denied), context().getString(
                    R.string.app_name_database)),
                String.format(context().getString(R.string.permission_weather_location_pre_explanation_permanently_denied), context().getString(
                     R.string.app_name_database)),
                false, false, false
            )


            PERMISSION_LOCATION_PRINTING = RuntimePermission(
                LOCATION_PRINTING.requestCode, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION)
                , context().getString(R.string.permission_printing_location_title),
                String.format(context().getString(R.string.permission_printing_location_pre_explanation), context().getString(
                    R.string.app_name_database)),
                String.format(context().getString(R.string.permission_printing_location_post_explanation_partially_denied), context().getString(
                    R.string.app_name_database)),
                String.format(context().getString(R.string.permission_printing_location_post_explanation_permanently_denied), context().getString(
                     R.string.app_name_database)),
                false, false, true
            )

            // Requests three Bluetooth permission names together under a single request code, so
            // one permission result covers all three.
            PERMISSION_BLUETOOTH = RuntimePermission(
                BLUETOOTH.requestCode,
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH
                ), context().getString(R.string.permission_printing_bluetooth_scan_title),
                String.format(context().getString(R.string.permission_printing_bluetooth_scan_pre_explanation), context().getString(
                    R.string.app_name_database)),
                String.format(context().getString(R.string.permission_printing_bluetooth_scan_post_explanation_partially_denied), context().getString(
                    R.string.app_name_database)),
                String.format(context().getString(R.string.permission_printing_bluetooth_scan_post_explanation_permanently_denied), context().getString(
                     R.string.app_name_database)),
                true, false, true
            )
        }

        /**
         * Maps a request code, such as the one handed back with a permission result, to its
         * RuntimePermission. For example, 505 matches CAMERA_CHECKLIST.requestCode and returns
         * PERMISSION_CAMERA_CHECKLIST through the permission getter, while 501 matches nothing and
         * returns null.
         */
        fun permissionsFromRequestCode(requestCode: Int) : RuntimePermission? {
            // The branch conditions are compared at runtime, and the compiler does not check them
            // for exhaustiveness. Because of the else branch, a newly added entry that is missing
            // here falls through to null with no compile error, so each new entry needs its branch
            // added by hand.
            return when(requestCode){
                READ_PHONE_STATE_GENERIC.requestCode -> {
                    READ_PHONE_STATE_GENERIC.permission
                }
                LOCATION_WEATHER.requestCode -> {
                    LOCATION_WEATHER.permission
                }
                LOCATION_CHECKLIST.requestCode -> {
                    LOCATION_CHECKLIST.permission
                }
                CAMERA_PREPPING.requestCode -> {
                    CAMERA_PREPPING.permission
                }
                CAMERA_CHECKLIST.requestCode -> {
                    CAMERA_CHECKLIST.permission
                }
                READ_WRITE_EXTERNAL_STORAGE_GENERIC.requestCode -> {
                    READ_WRITE_EXTERNAL_STORAGE_GENERIC.permission
                }
                CAMERA_LOGIN.requestCode -> {
                    CAMERA_LOGIN.permission
                }
                READ_PHONE_STATE_TIMERS.requestCode -> {
                    READ_PHONE_STATE_TIMERS.permission
                }
                LOCATION_PRINTING.requestCode -> {
                    LOCATION_PRINTING.permission
                }
                PERMISSION_BLUETOOTH.requestCode -> {
                    BLUETOOTH.permission
                }
                else -> {
                    // Also reached for any code that two entries might accidentally share beyond
                    // the first match, since when stops at the first branch whose value equals
                    // requestCode.
                    null
                }
            }
        }

        /**
         * Fetched anew on each call rather than stored. It is called only from the init block
         * while the texts are being built.
         */
        private fun context() = SubWayApplication.getAppContext()
    }

    /**
     * Gets the RuntimePermission representation belonging to this enum entry.
     *
     * @return RuntimePermission
     */
    val permission: RuntimePermission get() {
        // This when over this is exhaustive without an else, so adding an enum entry forces a new
        // branch here at compile time. It returns the shared companion instances, so repeated
        // calls give the same object and no strings are reloaded.
        return when (this){
            READ_PHONE_STATE_GENERIC ->{
                PERMISSION_READ_PHONE_STATE
            }
            LOCATION_WEATHER ->{
                PERMISSION_LOCATION_WEATHER
            }
            LOCATION_CHECKLIST ->{
                PERMISSION_CHECKLIST_LOCATION
            }
            // Maps to the instance built with CAMERA_LOGIN's request code and the camera scan
            // texts.
            CAMERA_PREPPING ->{
                PERMISSION_CAMERA_PREPPING_LOGIN
            }
            CAMERA_CHECKLIST ->{
                PERMISSION_CAMERA_CHECKLIST
            }
            READ_WRITE_EXTERNAL_STORAGE_GENERIC ->{
                PERMISSION_READ_WRITE_EXTERNAL_STORAGE
            }
            // Shares PERMISSION_CAMERA_PREPPING_LOGIN with CAMERA_PREPPING, so both entries yield
            // one and the same object.
            CAMERA_LOGIN ->{
                PERMISSION_CAMERA_PREPPING_LOGIN
            }
            READ_PHONE_STATE_TIMERS ->{
                PERMISSION_READ_PHONE_STATE_TIMERS
            }
            LOCATION_PRINTING ->{
                PERMISSION_LOCATION_PRINTING
            }
            BLUETOOTH ->{
                PERMISSION_BLUETOOTH
            }
        }
    }
}
