/*
 * Returns the prepping products configuration rows that the DAO reports as unsynced, delegating
 * entirely to that dedicated DAO rather than to the shared MainDao.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.interfaces.prepping.PreppingProductsConfigurationDao

/*
 * Fetching the new prepping products configurations
 */
suspend fun fetchNewPreppingProductsConfigurationArray(
    preppingProductsConfigurationDao: PreppingProductsConfigurationDao
): List<PreppingProductsConfiguration> {
    return preppingProductsConfigurationDao.fetchUnSyncedPreppingProductsConfiguration()
}
