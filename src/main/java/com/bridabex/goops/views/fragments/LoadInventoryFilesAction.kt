/*
 * Deferred action that loads an inventory file into the schedule named by scheduleKey. It passes
 * the fragment's DAOs and store number along with the latest and mapped product configurations,
 * and does nothing when the context is null.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.manager.PreppingThawingManager

internal class LoadInventoryFilesAction(
    private val context: Context?,
    private val fragment: PreppingFragment,
    private val scheduleKey: String,
    private val latestPreppingProductsConfiguration: PreppingProductsConfiguration,
    private val productConfigurationMap: Map<String, PreppingProductsConfiguration>
) : () -> Unit {
    override operator fun invoke() {
        if (context != null) {
            // Each !! throws a NullPointerException if that fragment field is still null when the
            // action runs.
            PreppingThawingManager.loadInventoryFileIntoSchedule(
                fragment.mainDao!!,
                fragment.preppingThawingItemDao!!,
                fragment.preppingThawingScheduleDao!!,
                fragment.storeNumber!!,
                scheduleKey,
                context,
                latestPreppingProductsConfiguration,
                productConfigurationMap
            )
        }
    }
}
