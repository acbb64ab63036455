package com.bridabex.inventory.persistence.database.entity

import androidx.room.ForeignKey
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.bridabex.inventory.model.SyncedDailyProductionItem
import java.util.Date

/**
 * Room row for table SyncedDailyProductionItem, keyed by the string key; each row must belong to
 * an existing DailyProductionReport. The val fields are fixed at creation, while the var fields,
 * including syncStatus, can be rewritten in place. Room cannot store Date columns by itself, so a type converter must be registered for
 * them.
 */
@Entity(tableName = "SyncedDailyProductionItem", foreignKeys = [ForeignKey(entity = DailyProductionReportEntity::class, parentColumns = ["key"], childColumns = ["dailyProductionReportKey"])])
data class SyncedDailyProductionItemEntity(
    @PrimaryKey
    val key: String,
    val tenantId: String,
    val storeNumber: String,
    val nomeStoreNumber: String,
    val dailyProductionReportKey: String,
    val itemKey: String,
    val menuKey: String?,
    val variantParentKey: String?,
    val unitPrice: Double,
    val reportDate: Date,
    val itemName: String,
    val submittedAt: Date,
    val shelfLife: Int,
    val made: Int,
    val badLabels: Int,
    val carriedOverFromPreviousDay: Int,
    // modifiable fields
    var eveningLeft: Int?, // The number of items left the night before
    var morningLeft: Int, // The number of items remaining in the morning
    var packagesSold: Int, // The number of items sold
    var salesAmount: Double, // How much did a store make
    var throwAway: Int, // items thrown away > shelf life or spoiled
    var carryOver: Int, // items put aside for another day
    var itemCode: String?, // store item code
    var categoryKey: String?, // the category of this report item
    var categoryName: String?, // name of category at time of creation
    var eveningLeftDate: Date?, // the day before report date, this is the date the store is reporting morning for


    // sync status fields
    var syncStatus: Int,
    val createdDate: Date,
    val updatedDate: Date
) {
    /**
     * Arguments are passed by position, so their order must match the SyncedDailyProductionItem
     * constructor exactly. Many neighbours share a type (Int, String?, Date), so a reordering
     * still compiles but silently swaps values, such as made and badLabels.
     */
    fun mapToDomainModel() = SyncedDailyProductionItem(
        key, tenantId, storeNumber, nomeStoreNumber, dailyProductionReportKey, itemKey,
        menuKey,variantParentKey, unitPrice, reportDate, itemName,submittedAt, shelfLife,
        made, badLabels, carriedOverFromPreviousDay, eveningLeft, morningLeft,
        packagesSold, salesAmount, throwAway, carryOver, itemCode, categoryKey,
        categoryName, eveningLeftDate, syncStatus,
        createdDate, updatedDate
    )

}
