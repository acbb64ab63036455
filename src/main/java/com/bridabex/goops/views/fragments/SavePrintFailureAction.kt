/*
 * Marks a prepping/thawing item as done after a failed print by stamping timeNow and the current
 * operator name onto it. It then rechecks whether the schedule should start or end and redraws
 * both adapters. The item is updated before that check runs.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Date

internal class SavePrintFailureAction(
    private val preppingThawingItem: PreppingThawingItem,
    private val timeNow: Date,
    private val context: Context,
    private val fragment: PreppingFragment,
    private val key: String
) : () -> Unit {
    override operator fun invoke() {
        preppingThawingItem.completedTimeLong = timeNow.time
        // Stores the fixed value -3 here, where SavePrintSuccessAction stores the fragment's
        // printCount.
        preppingThawingItem.printedValue = -3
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
