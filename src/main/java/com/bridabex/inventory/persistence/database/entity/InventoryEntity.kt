/*
 * Holds one stored inventory as a Room row in the Inventory table and turns it back into the
 * Inventory domain model. Enum-valued fields are kept as raw Int or String columns and are
 * converted only in mapToDomainModel, so the table holds plain values while callers work with
 * typed enums.
 */
package com.bridabex.inventory.persistence.database.entity

import com.bridabex.inventory.model.Inventory
import com.bridabex.inventory.model.enums.InventoryOrigin
import com.bridabex.inventory.model.enums.InventoryProductType
import com.bridabex.inventory.model.enums.InventoryType
import java.util.Date
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Each row's inventoryTemplateKey must match the key column of an InventoryTemplateEntity row.
 * Because the column is nullable, a row can also have no template at all, since SQLite does not
 * check null foreign key values.
 */
@Entity(tableName = "Inventory", foreignKeys = [ForeignKey(entity = InventoryTemplateEntity::class, parentColumns = ["key"], childColumns = ["inventoryTemplateKey"])])
data class InventoryEntity(
    @PrimaryKey val key: String,
    val inventoryTemplateKey: String?,
    val tenantId: String,
    val storeNumber: String,
    val type: Int,
    val origin: String,
    val deadlineDate: Date,
    val uploadDate: Date?,
    val uploadReminderDate: Date?,
    val cutoffDate: Date,
    val productType: String,
    val feature: String,
    val reportDate: Date?,
    val transferToDistId: Int?,
    val transferToStoreNumber: String?,
    val recipientName: String?,
    val productItemsUpdated: Date?,
    val fixedEffectiveDate: Date?,
    val syncDate: Date?,
    val dateCreated: Date,
    val dateUpdated: Date,
    val posStatus: String?,
    val syncStatus: Int,
    val createdDate: Date,
    val updatedDate: Date
) {
    /**
     * Copies each column across one for one, with template always set to null. The type and
     * productType columns go through lookups whose null result is forced with !!, so an
     * unrecognised stored value throws here. The origin column is passed through fromOrigin
     * unchecked.
     */
    fun mapToDomainModel() : Inventory
    {
        // inventoryItems and locationStatuses always start as new empty lists, so callers needing them must fill
        // them separately.
        return Inventory(
            key = this.key,
            template = null,
            tenantId = this.tenantId,
            storeNumber = this.storeNumber,
            type = InventoryType.typeWithRawValue(this.type)!!,
            origin = InventoryOrigin.fromOrigin(this.origin),
            deadlineDate = this.deadlineDate,
            uploadDate = this.uploadDate,
            uploadReminderDate = this.uploadReminderDate,
            cutoffDate = this.cutoffDate,
            productType = InventoryProductType.withValue(this.productType)!!,
            feature = this.feature,
            reportDate = this.reportDate,
            inventoryItems = ArrayList(),
            locationStatuses = ArrayList(),
            transferToDistId = this.transferToDistId,
            transferToStoreNumber = this.transferToStoreNumber,
            recipientName = this.recipientName,
            productItemsUpdated = this.productItemsUpdated,
            fixedEffectiveDate = this.fixedEffectiveDate,
            syncDate = this.syncDate,
            dateCreated = this.dateCreated,
            dateUpdated = this.dateUpdated,
            posStatus = this.posStatus,
            syncStatus = this.syncStatus,
            createdDate = this.createdDate,
            updatedDate = this.updatedDate
        )
    }
}
