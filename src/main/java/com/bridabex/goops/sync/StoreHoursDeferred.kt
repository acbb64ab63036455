/*
 * Fetches store-hours rows through MainDao behind a suspend callable.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.StoreHours
import com.bridabex.goops.database.interfaces.MainDao
import kotlinx.coroutines.CoroutineScope

class StoreHoursDeferred(private val mainDao: MainDao) {
    /**
     * Callers write instance(scope), and it returns the DAO's list unchanged.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): List<StoreHours> {
        return mainDao.fetchUnsyncedStoreHours()
    }
}
