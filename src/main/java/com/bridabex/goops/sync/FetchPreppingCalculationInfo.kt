/*
 * Suspending delegate that returns the calculation info rows the prepping DAO reports as unsynced,
 * so it must be called from a coroutine or another suspend function.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PreppingCalculationInfo
import com.bridabex.goops.database.interfaces.prepping.PreppingCalculationInfoDao

/*
 * Fetching the unsynced prepping calculation info
 */
suspend fun fetchPreppingCalculationInfo(
    preppingCalculationInfoDao: PreppingCalculationInfoDao
): List<PreppingCalculationInfo> {
    return preppingCalculationInfoDao.fetchUnsyncedPreppingCalculationInfoArray()
}
