/*
 * Stores one line of a daily production report as a Room row in the DailyProductionItem table and
 * turns it back into the DailyProductionItem domain model. Each row is tied to its parent report
 * through dailyProductionReportKey, while counts, label figures and category data sit in plain
 * columns.
 */
package com.bridabex.inventory.persistence.database.entity

import com.bridabex.inventory.model.DailyProductionItem
import java.util.Date
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * SQLite rejects an item whose dailyProductionReportKey matches no report key. Because no onDelete
 * action is set, deleting a report that still has items is refused as well.
 */
@Entity(tableName = "DailyProductionItem", foreignKeys = [ForeignKey(entity = DailyProductionReportEntity::class, parentColumns = ["key"], childColumns = ["dailyProductionReportKey"])])
data class DailyProductionItemEntity (
    @PrimaryKey val key: String,
    val dailyProductionReportKey: String,
    val itemId: String,
    val menuId: String?,
    val variantParentId: String?,
    val itemName: String?,
    val variantParentName: String?,
    val name: String,
    val shelfLife: Int,
    val price: Double?,
    val made: Int,
    val carriedOverFromPreviousDay: Int,
    val badLabels: Int,
    val userBadLabels: Int?,
    val eveningLeft: Int?,
    val morningLeft: Int?,
    val throwAway: Int?,
    val carryOver: Int?,
    val itemCode: String?,
    val categoryKey: String?,
    val categoryName: String?,
    val eveningLeftDate: Date?,
    val syncStatus: Int,
    val createdDate: Date,
    val updatedDate: Date,
) {

    /**
     * Copies each column across by name and leaves nullable counts such as eveningLeft or
     * throwAway null rather than zero.
     */
    fun mapToDomainModel(): DailyProductionItem {
        // dailyProductionReportKey is not passed, so the returned model no longer records which
        // report it belongs to.
        return DailyProductionItem(
            key = key,
            itemId = itemId,
            menuId = menuId,
            variantParentId = variantParentId,
            itemName = itemName,
            variantParentName = variantParentName,
            name = name,
            shelfLife = shelfLife,
            price = price,
            made = made,
            carriedOverFromPreviousDay = carriedOverFromPreviousDay,
            badLabels = badLabels,
            userBadLabels = userBadLabels,
            eveningLeft = eveningLeft,
            morningLeft = morningLeft,
            throwAway = throwAway,
            carryOver = carryOver,
            itemCode = itemCode,
            categoryKey = categoryKey,
            categoryName = categoryName,
            eveningLeftDate = eveningLeftDate,
            syncStatus = syncStatus,
            createdDate = createdDate,
            updatedDate = updatedDate
        )
    }
}
