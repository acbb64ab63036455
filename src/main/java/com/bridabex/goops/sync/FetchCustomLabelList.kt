package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.CustomLabelList
import com.bridabex.goops.database.interfaces.MainDao

/*
 * Fetching the unsynced custom label lists
 */
suspend fun fetchCustomLabelList(mainDao: MainDao): List<CustomLabelList> {
    // Returns only rows the DAO reports as unsynced, so an empty list means nothing to send.
    return mainDao.fetchUnsyncedLabelEntity()
}
