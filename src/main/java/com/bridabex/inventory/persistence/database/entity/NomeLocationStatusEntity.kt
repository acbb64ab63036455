/*
 * Room entity recording one location's report submission within an inventory, with a required
 * report date, submitter, submittedAt and firstSubmittedAt.
 */
package com.bridabex.inventory.persistence.database.entity

import com.bridabex.inventory.model.NomeLocationStatus
import java.util.Date
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey


@Entity(tableName = "NomeLocationStatus", foreignKeys = [ForeignKey(entity = InventoryEntity::class, parentColumns = ["key"], childColumns = ["inventoryKey"])])
data class NomeLocationStatusEntity(
    @PrimaryKey val key: String,
    val inventoryKey: String,
    val locationNumber: String,
    val reportKey: String,
    val reportDate: Date,
    val submittedBy: String,
    val submittedAt: Date,
    val firstSubmittedAt: Date,
) {
    /**
     * inventoryKey is the only column not passed to NomeLocationStatus; the foreign key keeps it
     * pointing at an existing InventoryEntity.
     */
    fun mapToDomainModel() =
        NomeLocationStatus(
            key = key,
            locationNumber = locationNumber,
            reportDate = reportDate,
            reportKey = reportKey,
            submittedBy = submittedBy,
            submittedAt = submittedAt,
            firstSubmittedAt = firstSubmittedAt,
        )
}
