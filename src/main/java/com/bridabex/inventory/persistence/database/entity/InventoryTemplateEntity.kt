/*
 * Room entity for inventory templates in the InventoryTemplate table, with a mapping to the
 * InventoryTemplate domain model. The mapping turns the stored raw values back into enums and
 * lists, and it falls back to defaults where a stored value is not known.
 */
package com.bridabex.inventory.persistence.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.bridabex.inventory.model.InventoryTemplate
import com.bridabex.inventory.model.enums.InventoryInitialView
import com.bridabex.inventory.model.enums.InventoryListItemFiltering
import com.bridabex.inventory.model.enums.InventoryProductType
import com.bridabex.inventory.model.enums.InventoryType
import com.bridabex.inventory.model.enums.ItemSorting
import java.util.Date

/**
 * Row of one inventory template. Enums are held as their stored values, products as one string
 * joined with "-,-", and the schedule only by its key, which must name an InventoryTimeSchedule
 * row.
 */
@Entity(
    tableName = "InventoryTemplate",
    foreignKeys = [
        ForeignKey(entity = InventoryTimeScheduleEntity::class, parentColumns = ["key"], childColumns = ["inventoryTimeScheduleKey"])
    ]
)
/**
 * A type that typeWithRawValue does not know reads as OnHand, and an unknown productType reads as
 * ZYItem. Empty pieces are dropped from the products string, so "a-,-b-,-" gives a and b, and a
 * null string gives an empty list. A null inventoryTimeScheduleKey links no schedule and still
 * meets the foreign key, because SQLite accepts null child keys. ignoreWISRForSubwayPOS keeps a
 * null.
 */
data class InventoryTemplateEntity(
    @PrimaryKey
    val key: String,
    val tenantId: String,
    val storeNumber: String,
    val name: String,
    val summary: String?,
    val type: Int,
    val version: Int,
    val uploadToPOS: Boolean,
    val ignoreWISRForSubwayPOS: Boolean?,
    val productType: String,
    val feature: String,
    val products: String?,
    val isSystem: Boolean,
    val isDisabled: Boolean,
    val isDevOnly: Boolean,
    val isDeleted: Boolean,
    val position: Int,
    val isViewOnHome: Boolean,
    val initialView: String,
    val listViewFiltering: Int,
    val listViewSorting: Int,
    val isListViewExpanded: Boolean,
    val allowParentRows: Boolean,
    val expirationDate: Date?,
    val inventoryTimeScheduleKey: String?,
    val cloudOnly: Boolean,
    val readOnly: Boolean,
    val hidden: Boolean,
    val target: String?,
    val measureType: String?,
    val syncStatus: Int,
    val createdDate: Date,
    val updatedDate: Date,
) {
    /**
     * The schedule is left null; the repository reads it by inventoryTimeScheduleKey. An empty
     * products string gives an empty list, and an initialView stored as "null" reads back as null.
     */
    fun mapToDomainModel() =
        InventoryTemplate(
            key = key,
            tenantId = tenantId,
            storeNumber = storeNumber,
            name = name,
            summary = summary,
            type = InventoryType.typeWithRawValue(type) ?: InventoryType.OnHand,
            version = version,
            isUploadToPOS = uploadToPOS,
            isIgnoreWISR = ignoreWISRForSubwayPOS,
            productType = InventoryProductType.withValue(productType) ?: InventoryProductType.ZYItem,
            feature = feature,
            products = products?.split("-,-")?.filter { it.isNotEmpty() } ?: listOf(),
            isSystem = isSystem,
            isDisabled = isDisabled,
            isDevOnly = isDevOnly,
            isDeleted = isDeleted,
            position = position,
            isViewOnHome = isViewOnHome,
            initialView = if (initialView == "null") null else InventoryInitialView.from(initialView),
            listViewFiltering = InventoryListItemFiltering.from(listViewFiltering),
            listViewSorting = ItemSorting.withValue(listViewSorting),
            isListViewExpanded = isListViewExpanded,
            allowParentRows = allowParentRows,
            expirationDate = expirationDate,
            isCloudOnly = cloudOnly,
            isReadOnly = readOnly,
            isHidden = hidden,
            target = target,
            measureType = measureType,
            syncStatus = syncStatus,
            createdDate = createdDate,
            updatedDate = updatedDate,
        )
}
