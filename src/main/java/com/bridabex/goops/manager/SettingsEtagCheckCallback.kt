/*
 * Compares the etag from a settings response with the stored one and starts an offline sync when
 * they differ.
 */
package com.bridabex.goops.manager

import android.content.Context

import com.bridabex.goops.entity.PreppingSettings.PreppingSettingsModel
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.ArrayList

class SettingsEtagCheckCallback(private val context: Context):
    (String?, String?, ArrayList<PreppingSettingsModel>?) -> Unit {
    override fun invoke(error: String?, etag: String?, serverSettings: ArrayList<PreppingSettingsModel>?) {
        // On an error, or when the etag is null, nothing is compared or synced.
        if (error != null) {
            return
        }

        etag?.let {
            val existingEtag = AppSharedPreferences.getInstance(context).preppingSettingsEtag
            if (existingEtag != etag) {
                // The sync result is discarded, and this callback never updates the stored etag.
                OfflineDataManager.sync(context) { bSuccess: Boolean, error: String? -> }
            }
        }
    }
}
