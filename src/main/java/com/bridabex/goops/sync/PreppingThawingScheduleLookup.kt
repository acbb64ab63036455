/*
 * Looks up a prepping thawing schedule by key, limited to the current store. The DAO's result is
 * returned as is, null included.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper

suspend fun preppingThawingSchedule(
    dao: PreppingThawingScheduleDao,
    key: String,
    postSyncData: PostSyncData
): PreppingThawingSchedule? {
    // The store number comes from user defaults, read through the context carried in the post-sync
    // data.
    val storeNumber = UserDefaultsHelper.getInstance(postSyncData.context).storeNumber()
    return dao.getPreppingThawingSchedule(key, storeNumber)
}
