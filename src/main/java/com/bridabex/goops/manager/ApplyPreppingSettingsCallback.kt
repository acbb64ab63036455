/*
 * Turns a store-number result into a settings refresh. The literal "Error" only hides progress;
 * any other value starts two chains that run independently. The first applies inventory template
 * changes and records per store whether the templates loaded. The second fetches settings, then
 * predictions; on success it stores the etag and check time, builds and saves a local prepping
 * schedule, sets a manual-predictions flag and emits EventFinish. A failure in either fetch emits
 * HideProgress instead.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.util.Log
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.views.activities.PreppingSettingsFragment
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import org.json.JSONArray

/**
 * A null callback means no progress or finish events reach the caller, although the network and
 * storage work still runs.
 */
class ApplyPreppingSettingsCallback(
    private val context: Context,
    private val callback: ((PreppingThawingManager.PreppingEvent) -> Unit)?
) : (String) -> Unit {
    override fun invoke(storeNumber: String) {
        ZYLog.logLine(
            "Posting settings...",
            PreppingSettingsFragment::class.java.simpleName,
            ""
        )


        // Only the exact string "Error" counts as failure; every other value, including an empty
        // one, goes on to the refresh.
        when (storeNumber) {
            "Error" -> {
                callback?.invoke(PreppingThawingManager.HideProgress())
            }
            else -> {

                // This call and getSettings below start back to back, so the template outcome
                // neither gates nor orders the settings chain.
                PreppingThawingManager.applyInventoryTemplateChanges(context) {
                    // With no current store number, the template result is dropped and no loaded
                    // flag is written.
                    error ->

                    val thisStoreNumber = StoreManagerGoOps.currentStoreNumber(context) ?: return@applyInventoryTemplateChanges

                    if (error != null) {
                        PreppingThawingManager.setInventoryTemplatesLoaded(
                            context,
                            thisStoreNumber,
                            false
                        )
                        Log.d("", "Error creating Inventory Templates: $error")
                    } else {
                        PreppingThawingManager.setInventoryTemplatesLoaded(
                            context,
                            thisStoreNumber,
                            true
                        )
                    }

                }

                PreppingThawingManager.getSettings(
                    false,
                    null,
                    false,
                    context
                ) {
                    // Predictions are fetched only after settings succeed, so the etag below is
                    // saved only when both calls succeed; a failure leaves the previous etag in
                    // place.
                    error, etag, serverSettings ->

                    if (error != null) {
                        callback?.invoke(PreppingThawingManager.HideProgress())
                        return@getSettings
                    }

                    PreppingThawingManager.getPredictions(context) {
                        error, arr ->

                        if (error != null) {
                            callback?.invoke(PreppingThawingManager.HideProgress())
                            return@getPredictions
                        }

                        // A null etag keeps the stored one, but the last-check time below is
                        // refreshed anyway.
                        if (etag != null) {
                            AppSharedPreferences.getInstance(context).preppingSettingsEtag = etag
                        }

                        AppSharedPreferences.getInstance(context).preppingSettingsEtagLastCheck = System.currentTimeMillis()

                        // The predictions result is parsed as a JSON array before being merged
                        // with the server settings.
                        val prepSettings = PreppingThawingManager.buildLocalPreppingSchedule(serverSettings, JSONArray(arr), context)
                        PreppingThawingManager.saveSettingsAndCurrentRevision(context, prepSettings)

                        UserDefaultManager.setPreppingSettingsManualPredictionsLogicChange(true)
                        callback?.invoke(PreppingThawingManager.EventFinish())
                    }
                }

            }
        }

    }
}
