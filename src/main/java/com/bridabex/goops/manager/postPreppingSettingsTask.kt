/*
 * Suspending wrapper that posts the given prepping settings for destinationStore through
 * PreppingThawingManager and returns its String result unchanged.
 */
package com.bridabex.goops.manager

import android.content.Context
import com.bridabex.goops.entity.PreppingSettings.PreppingSettingsModel

suspend fun postPreppingSettingsTask(context: Context,
                                       destinationStore: String,
                                       retrievedPreppingSettings: ArrayList<PreppingSettingsModel>)
: String = PreppingThawingManager.postPreppingSettingsForStore(context, destinationStore, retrievedPreppingSettings)
