/*
 * Stores the header of a daily production report as a Room row in the DailyProductionReport table
 * and maps it to the DailyProductionReport domain model. Up to four inventory counts are linked
 * through nullable key columns. Status is held as an Int and becomes a ProductionReportStatus only
 * on mapping.
 */
package com.bridabex.inventory.persistence.database.entity

import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.enums.ProductionReportStatus
import java.util.Date
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * When a count key is set, it must match a key in InventoryEntity. A null key is not checked, so a
 * report can be saved before any of its counts exist.
 */
@Entity(tableName = "DailyProductionReport", foreignKeys = [ForeignKey(entity = InventoryEntity::class, parentColumns = ["key"], childColumns = ["eveningCountKey"]), ForeignKey(entity = InventoryEntity::class, parentColumns = ["key"], childColumns = ["morningCountKey"]), ForeignKey(entity = InventoryEntity::class, parentColumns = ["key"], childColumns = ["throwAwayCountKey"]), ForeignKey(entity = InventoryEntity::class, parentColumns = ["key"], childColumns = ["carryOverCountKey"])])
data class DailyProductionReportEntity (
    @PrimaryKey val key: String,
    val eveningCountKey: String?,
    val morningCountKey: String?,
    val throwAwayCountKey: String?,
    val carryOverCountKey: String?,
    val tenantId: String,
    val storeNumber: String,
    val locationNumber: String,
    val reportDate: Date,
    val dueDate: Date,
    val status: Int,
    val submittedAt: Date?,
    val submittedBy: String?,
    val syncStatus: Int,
    val createdDate: Date,
    val updatedDate: Date,
) {

    /**
     * Status is converted with ProductionReportStatus.withValue, and none of the four count keys
     * is passed on.
     */
    fun mapToDomainModel(): DailyProductionReport {
        // The count and item parameters keep the model's defaults
        return DailyProductionReport(
            key = key,
            tenantId = tenantId,
            storeNumber = storeNumber,
            locationNumber = locationNumber,
            reportDate = reportDate,
            dueDate = dueDate,
            status = ProductionReportStatus.withValue(status),
            submittedAt = submittedAt,
            submittedBy = submittedBy,
            syncStatus = syncStatus,
            createdDate = createdDate,
            updatedDate = updatedDate
        )
    }
}
