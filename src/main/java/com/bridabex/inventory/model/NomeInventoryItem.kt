/*
 * Holds one inventory item's counts and descriptive fields in memory and converts it into either a
 * transfer object or a database entity. The transfer object renders dates as ISO-8601 UTC strings
 * and price as text. The entity keeps the raw types and is linked to an owning inventory by a key
 * the caller supplies. Counters such as made, count and badLabels are mutable, and each mapping
 * reads their values at the moment it is called.
 */
package com.bridabex.inventory.model

import com.bridabex.inventory.persistence.database.entity.NomeInventoryItemEntity
import com.bridabex.inventory.service.dto.NomeInventoryItemDto
import com.bridabex.inventory.toIso8601UTCString
import java.util.Date
import java.util.UUID

/**
 * The key defaults to a fresh random UUID, and as a data class property it takes part in equality,
 * so two items built with identical fields but default keys are unequal. itemCompositeKey is
 * computed once at construction, so a later menuId assignment does not change it. For example,
 * itemId "A", null menuId, variantParentId "V" and price 2.5 give "A--V-250", with cents truncated
 * toward zero.
 */
data class NomeInventoryItem(
    private val key: String = UUID.randomUUID().toString(),
    val itemId: String,
    var menuId: String? = null,
    val variantParentId: String?,
    val subLocationKey: String,
    val itemName: String? = null,
    val variantParentName: String? = null,
    val name: String? = null,
    val shelfLife: Int? = null,
    var made: Int? = null,
    var carriedOverFromPreviousDay: Int? = null,
    var badLabels: Int? = null,
    val price: Double? = null,
    var count: Int? = null,
    var userBadLabels: Int? = null,
    private val dateCreated: Date,
    var dateUpdated: Date,
    val itemCode: String? = null,
    val categoryKey: String? = null,
    val categoryName: String? = null,
    var eveningLeftDate: Date? = null
) {
    // Identifies the item by id, menu, variant parent and price in cents
    val itemCompositeKey: String =
        "$itemId-${menuId.orEmpty()}-${variantParentId.orEmpty()}-${((price ?: 0.0) * 100).toInt()}"

    /**
     * Omits the item key. A null shelfLife becomes shelfLifeDays 0 while shelfLife stays null, and
     * count is exposed as quantity.
     */
    fun mapToDTO(): NomeInventoryItemDto {
        return NomeInventoryItemDto(
            itemId = this.itemId,
            menuId = this.menuId,
            variantParentId = this.variantParentId,
            subLocationKey = this.subLocationKey,
            itemName = this.itemName,
            variantParentName = this.variantParentName,
            name = this.name,
            shelfLifeDays = this.shelfLife ?: 0,
            shelfLife = this.shelfLife,
            made = this.made,
            badLabels = this.badLabels,
            carriedOverFromPreviousDay = this.carriedOverFromPreviousDay,
            price = this.price?.toString(),
            quantity = this.count,
            userBadLabels = this.userBadLabels,
            itemCode = this.itemCode,
            categoryKey = this.categoryKey,
            categoryName = this.categoryName,
            eveningLeftDate = this.eveningLeftDate?.toIso8601UTCString(),
            dateCreated = this.dateCreated.toIso8601UTCString(),
            dateUpdated = this.dateUpdated.toIso8601UTCString()
        )
    }

    /**
     * Keeps the item's own key so repeated mappings of one instance target the same entity row
     * identity.
     */
    fun mapToDBEntity(inventoryKey: String): NomeInventoryItemEntity {
        return NomeInventoryItemEntity(
            key = this.key,
            inventoryKey = inventoryKey,
            itemId = this.itemId,
            menuId = this.menuId,
            variantParentId = this.variantParentId,
            subLocationKey = this.subLocationKey,
            itemName = this.itemName,
            variantParentName = this.variantParentName,
            name = this.name,
            shelfLife = this.shelfLife,
            made = this.made,
            carriedOverFromPreviousDay = this.carriedOverFromPreviousDay,
            badLabels = this.badLabels,
            price = this.price,
            count = this.count,
            userBadLabels = this.userBadLabels,
            itemCode = this.itemCode,
            categoryKey = this.categoryKey,
            categoryName = this.categoryName,
            eveningLeftDate = this.eveningLeftDate,
            dateCreated = this.dateCreated,
            dateUpdated = this.dateUpdated
        )
    }
}
