/*
 * Reads, saves and deletes NomeInventoryItem records for one inventory, converting between domain
 * models and database entities through one DAO. Every call uses the inventory's key, so callers
 * must pass the owning inventory even when saving or deleting a single item.
 */
package com.bridabex.inventory.repository

import com.bridabex.inventory.model.Inventory
import com.bridabex.inventory.model.NomeInventoryItem
import com.bridabex.inventory.persistence.database.dao.NomeInventoryItemDao

class InventoryItemRepository(private val nomeInventoryItemDao: NomeInventoryItemDao) {

    suspend fun getNomeInventoryItemsForInventory(inventory: Inventory): List<NomeInventoryItem> {
        return nomeInventoryItemDao.getNomeInventoryItemsForInventoryKey(inventory.key)
            .map { it.mapToDomainModel() }
    }


    suspend fun insertOrUpdateNomeInventoryItem(nomeInventoryItem: NomeInventoryItem, inventory: Inventory) {
        nomeInventoryItemDao.insertSuspending(nomeInventoryItem.mapToDBEntity(inventory.key))
    }

    suspend fun deleteNomeInventoryItem(nomeInventoryItem: NomeInventoryItem, inventory: Inventory) {
        // Deletion works on the entity built from the item plus the inventory key, not on a key
        // lookup.
        nomeInventoryItemDao.deleteSuspending(nomeInventoryItem.mapToDBEntity(inventory.key))
    }

    suspend fun deleteAllNomeInventoryItemsForInventory(inventory: Inventory) {
        nomeInventoryItemDao.deleteNomeInventoryItemsForInventoryKey(inventory.key)
    }




}
