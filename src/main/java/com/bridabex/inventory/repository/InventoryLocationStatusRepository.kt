/*
 * Reads and bulk-deletes NomeLocationStatus records for one inventory through its DAO, mapping
 * each entity to the domain model on read.
 */
package com.bridabex.inventory.repository

import com.bridabex.inventory.model.Inventory
import com.bridabex.inventory.model.NomeLocationStatus
import com.bridabex.inventory.persistence.database.dao.NomeLocationStatusDao

class InventoryLocationStatusRepository(private val locationStatusDao: NomeLocationStatusDao) {

    suspend fun getLocationStatusesForInventory(inventory: Inventory): List<NomeLocationStatus> {
        return locationStatusDao.getNomeLocationStatusesForInventoryKey(inventory.key)
            .map { it.mapToDomainModel() }
    }

    /**
     * Removes every status under the inventory's key at once; there is no per-status delete here.
     */
    suspend fun deleteAllNomeLocationStatusesForInventory(inventory: Inventory) {
        locationStatusDao.deleteAllNomeLocationStatusesForInventoryKey(inventory.key)
    }


}
