/*
 * Moves rows in six prepping tables from one sync status to another with a single call. The class
 * holds the two statuses and the six DAOs from construction. Because it implements () -> Unit, it
 * can be passed wherever a no-argument callback is accepted, and the updates run only when it is
 * invoked.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.interfaces.prepping.PreppingCalculationInfoDao
import com.bridabex.goops.database.interfaces.prepping.PreppingProductsConfigurationDao
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao

class DatabaseSyncStatusUpdate(
    private val unscheduledPreppingDao: UnscheduledPreppingDao,
    private val oldStatus: Int?,
    private val newStatus: Int?,
    private val preppingThawingScheduleDao: PreppingThawingScheduleDao,
    private val preppingRevisionDao: PreppingRevisionDao,
    private val preppingThawingItemDao: PreppingThawingItemDao,
    private val preppingCalculationInfoDao: PreppingCalculationInfoDao,
    private val preppingProductsConfigurationDao: PreppingProductsConfigurationDao
) : () -> Unit {

    override fun invoke() {
        // Every DAO gets the same nullable oldStatus and newStatus pair, in this fixed order.
        // Nothing here groups the calls into one transaction, so an exception from a later DAO
        // leaves the earlier tables already changed.
        unscheduledPreppingDao.updateUnscheduledPreppingSync(oldStatus, newStatus)
        preppingThawingScheduleDao.updatePreppingThawingScheduleSync(oldStatus, newStatus)
        preppingRevisionDao.updatePreppingSettingsRevisionSync(oldStatus, newStatus)
        preppingThawingItemDao.updatePreppingThawingItemSync(oldStatus, newStatus)
        preppingCalculationInfoDao.updatePreppingCalculationInfoSync(oldStatus, newStatus)
        preppingProductsConfigurationDao.updatePreppingProductsConfigurationSync(
            oldStatus,
            newStatus
        )
    }
}
