/*
 * Runs when a sync finishes and ignores both arguments. It logs the event, turns off the count
 * dialog's refresh, then posts a reload to the fragment's handler.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import com.bridabex.goops.subventory.utilities.ZYLog

internal class SyncCallback(
    private val fragment: PreppingSchedulesForCountsFragment,
    private val context: Context
) : (Boolean?, String?) -> Unit {
    override fun invoke(p1: Boolean?, p2: String?) {
        ZYLog.logLine(
            "Sync callback",
            PreppingFragment::class.java.getSimpleName(),
            ""
        )
        fragment.listener?.toggleRefreshCountDialog(false)

        // Nothing is posted if mHandler is null. Inventory files reload only when a schedule was
        // selected, but count data always reloads once the post runs.
        fragment.mHandler?.post(Runnable {
            fragment.selectedScheduleId?.let {
                fragment.loadInventoryFiles(
                    context,
                    it,
                    fragment.latestConfiguration,
                    fragment.productConfigurationMap
                )
            }

            // Reload count data
            fragment.reloadCountData()
        })
    }
}
