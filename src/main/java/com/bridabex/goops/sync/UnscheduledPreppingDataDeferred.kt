/*
 * Wraps one UnscheduledPreppingDao query in a suspend callable that returns unscheduled prepping
 * rows for syncing.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.UnscheduledPrepping
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao
import kotlinx.coroutines.CoroutineScope

class UnscheduledPreppingDataDeferred(private val unscheduledPreppingDao: UnscheduledPreppingDao) {
    /**
     * Callers write instance(scope), and it returns the DAO's list unchanged.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): List<UnscheduledPrepping> {
        return unscheduledPreppingDao.fetchUnsyncedUnscheduledPrepping()
    }
}
