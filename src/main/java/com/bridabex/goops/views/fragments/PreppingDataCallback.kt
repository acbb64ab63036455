package com.bridabex.goops.views.fragments

import android.content.Context
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule

/**
 * Runs once the stored items of a schedule are shown: the schedule's inventory files are loaded
 * into them. An unscheduled prepping (no schedule record) has no files, so nothing is loaded.
 */
internal class PreppingDataCallback(
    private val fragment: PreppingFragment,
    private val context: Context,
    private val scheduleId: String,
    private val schedule: PreppingThawingSchedule?
) : () -> Unit {
    override operator fun invoke() {
        if (schedule != null) {
            fragment.loadInventoryFiles(context, scheduleId, fragment.latestConfiguration, fragment.productConfigurationMap)
        }
    }
}
