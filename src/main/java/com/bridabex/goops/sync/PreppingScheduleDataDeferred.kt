/*
 * Wraps one PreppingThawingScheduleDao query in a suspend callable that returns thawing schedules
 * for the sync step.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import kotlinx.coroutines.CoroutineScope

class PreppingScheduleDataDeferred(private val preppingThawingScheduleDao: PreppingThawingScheduleDao) {
    /**
     * Callers write instance(scope), and it passes the DAO result through without filtering.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): List<PreppingThawingSchedule> {
        return preppingThawingScheduleDao.fetchUnsyncedPreppingThawingSchedule()
    }
}
