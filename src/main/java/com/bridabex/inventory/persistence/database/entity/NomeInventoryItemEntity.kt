/*
 * Room entity for one inventory item row, linked to its parent inventory through inventoryKey;
 * mapToDomainModel turns a loaded row into the NomeInventoryItem model.
 */
package com.bridabex.inventory.persistence.database.entity

import com.bridabex.inventory.model.NomeInventoryItem
import java.util.Date
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * With the default NO_ACTION rule, each inventoryKey must match an existing InventoryEntity key,
 * and that inventory cannot be deleted while its items remain; Room also needs a Date type
 * converter for the three date columns.
 */
@Entity(tableName = "NomeInventoryItem", foreignKeys = [ForeignKey(entity = InventoryEntity::class, parentColumns = ["key"], childColumns = ["inventoryKey"])])
data class NomeInventoryItemEntity(
    @PrimaryKey val key: String,
    val inventoryKey: String,
    val itemId: String,
    val menuId: String?,
    val variantParentId: String?,
    val subLocationKey: String,
    val itemName: String?,
    val variantParentName: String?,
    val name: String?,
    val shelfLife: Int?,
    val made: Int?,
    val carriedOverFromPreviousDay: Int?,
    val badLabels: Int?,
    val price: Double?,
    val count: Int?,
    val userBadLabels: Int?,
    val itemCode: String?,
    val categoryKey: String?,
    val categoryName: String?,
    val eveningLeftDate: Date?,
    val dateCreated: Date,
    val dateUpdated: Date,
) {
    /**
     * inventoryKey is the only column not passed to NomeInventoryItem; every other column is
     * copied by name.
     */
    fun mapToDomainModel() =
        NomeInventoryItem(
            key = key,
            itemId = itemId,
            menuId = menuId,
            variantParentId = variantParentId,
            subLocationKey = subLocationKey,
            itemName = itemName,
            variantParentName = variantParentName,
            name = name,
            shelfLife = shelfLife,
            made = made,
            carriedOverFromPreviousDay = carriedOverFromPreviousDay,
            badLabels = badLabels,
            price = price,
            count = count,
            userBadLabels = userBadLabels,
            dateCreated = dateCreated,
            dateUpdated = dateUpdated,
            itemCode = itemCode,
            categoryKey = categoryKey,
            categoryName = categoryName,
            eveningLeftDate = eveningLeftDate,
        )
}
