/*
 * Marks a prepping/thawing item as printed by stamping timeNow, the fragment's print count and the
 * current operator name onto it. It then rechecks whether the schedule named by key should start
 * or end and redraws both scheduler adapters. The item is updated before that check runs.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Date

internal class SavePrintSuccessAction(
    private val preppingThawingItem: PreppingThawingItem,
    private val timeNow: Date,
    private val fragment: PreppingFragment,
    private val context: Context,
    private val key: String
) : () -> Unit {
    override operator fun invoke() {
        preppingThawingItem.completedTimeLong = timeNow.time
        // printCount is read from the fragment when the action runs, not when the action is
        // created.
        preppingThawingItem.printedValue = fragment.printCount
        preppingThawingItem.userKey = AppSharedPreferences.getInstance(context).operatorName

        PreppingThawingManager.startEndPreppingThawingScheduledIfNeeded(
            fragment,
            context,
            key
        )
        fragment.schedulerCategoryAdapter?.notifyDataSetChanged()
        fragment.schedulerAlphabeticallyAdapter?.notifyDataSetChanged()
    }
}
