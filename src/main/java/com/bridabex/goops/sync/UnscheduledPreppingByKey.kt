/*
 * Looks up an unscheduled prepping record by key, limited to the store number that user defaults
 * give for the post-sync data's context. It returns the DAO's result, possibly null.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.UnscheduledPrepping
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper

suspend fun unscheduledPrepping(
    dao: UnscheduledPreppingDao,
    key: String,
    postSyncData: PostSyncData
): UnscheduledPrepping? {
    val storeNumber = UserDefaultsHelper.getInstance(postSyncData.context).storeNumber()
    return dao.getUnscheduledPreppingByKeySync(key, storeNumber)
}
