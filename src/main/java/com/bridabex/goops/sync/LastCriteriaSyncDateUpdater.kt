/*
 * Records a criteria sync date for the current store in shared preferences: the first non-null
 * date is saved, and later dates replace it only under the rule noted below. The class implements
 * the (Date?, Date?) -> Unit function type, so an instance can be passed where such a callback is
 * expected.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Date

class LastCriteriaSyncDateUpdater(private val context: Context) : (Date?, Date?) -> Unit {
    override fun invoke(p1: Date?, p2: Date?) {
        // A null first date leaves the saved value unchanged.
        p1?.let { lastCriteriaSyncDate ->
            val storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: ""
            AppSharedPreferences.getInstance(context).lastCriteriaSyncDate(storeNumber)?.let {
                // keep the earliest date: only overwrite the saved date when the new one is older
                if (lastCriteriaSyncDate < it) {
                    AppSharedPreferences.getInstance(context).setLastCriteriaSyncDate(lastCriteriaSyncDate, storeNumber)
                }
            } ?: run {
                AppSharedPreferences.getInstance(context).setLastCriteriaSyncDate(lastCriteriaSyncDate, storeNumber)
            }

        }
    }

}
