package com.bridabex.goops.views.fragments

import android.content.Context
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.manager.PreppingThawingManager

/**
 * Background part of showing a schedule for the first time: the new items are stored, then the
 * schedule's inventory files are loaded into them.
 */
internal class PreppingSaveCallback(
    private val fragment: PreppingFragment,
    private val items: List<PreppingThawingItem>,
    private val scheduleId: String,
    private val context: Context
) : () -> Unit {
    override operator fun invoke() {
        fragment.preppingThawingItemDao.insertPreppingThawingItems(items)
        PreppingThawingManager.loadInventoryFileIntoSchedule(
            fragment.mainDao,
            fragment.preppingThawingItemDao,
            fragment.preppingThawingScheduleDao,
            fragment.storeNumber,
            scheduleId,
            context,
            fragment.latestConfiguration,
            fragment.productConfigurationMap
        )
    }
}
