/*
 * Maps each permission request the media module makes to a request code and a RuntimePermission
 * descriptor. The descriptor holds the Android permissions and the user-facing title and
 * explanation texts. Callers pick an enum value and call permission with a Context to build the
 * descriptor, whose strings are resolved from resources at that moment.
 */
package com.bridabex.media.helpers

import android.Manifest
import android.content.Context
import com.bridabex.media.R
import com.bridabex.sharedcomponents.manager.RuntimePermission

/**
 * The request codes 509 and 510 let a permission result be matched back to the entry that asked
 * for it.
 */
enum class RuntimePermissions(val requestCode: Int) {

    READ_WRITE_EXTERNAL_STORAGE_GENERIC_MEDIA(509),
    ACCESS_COARSE_FINE_LOCATION_GENERIC_MEDIA(510);

    fun permission(context: Context): RuntimePermission {

        // The when is exhaustive over both entries, so a new entry must add a branch here or the
        // code will not compile.
        return when(this) {
            READ_WRITE_EXTERNAL_STORAGE_GENERIC_MEDIA -> readWriteExternalStoragePermission(context)
            ACCESS_COARSE_FINE_LOCATION_GENERIC_MEDIA -> mediaLocationPermission(context)
        }
    }

    //General

    private fun readWriteExternalStoragePermission(context: Context): RuntimePermission {
        // Requests both storage permissions together; the four strings are the title, the
        // explanation shown before asking, and the texts for partial and permanent denial.
        return RuntimePermission(
            READ_WRITE_EXTERNAL_STORAGE_GENERIC_MEDIA.requestCode,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            context.getString(R.string.permission_external_storage_title),
            context.getString(R.string.permission_external_storage_pre_explanation),
            context.getString(R.string.permission_external_storage_post_explanation_partially_denied),
            context.getString(R.string.permission_external_storage_post_explanation_permanently_denied),
            false,
            false,
            true
        )
    }

    /**
     * Built the same way as the storage descriptor, with the location pair and strings; of the
     * three trailing flags only the second differs, being true here.
     */
    private fun mediaLocationPermission(context: Context): RuntimePermission {
        return RuntimePermission(
            ACCESS_COARSE_FINE_LOCATION_GENERIC_MEDIA.requestCode,
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ),
            context.getString(R.string.permission_location_title),
            context.getString(R.string.permission_location_pre_explanation),
            context.getString(R.string.permission_location_post_explanation_partially_denied),
            context.getString(R.string.permission_location_post_explanation_permanently_denied),
            false,
            true,
            true
        )
    }
}
