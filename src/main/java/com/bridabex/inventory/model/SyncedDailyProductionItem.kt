/*
 * Holds one item line of a synced daily production report: counts made, left over, sold, thrown
 * away and carried over, plus price, category and sync bookkeeping. Some fields are var, so
 * callers can update them in place. mapToDTO turns the item into a service transfer object, with
 * dates converted to strings. mapToDBEntity turns it into a persistence entity that keeps every
 * field as is. itemCompositeKey is computed once at construction, but it reads only val fields, so
 * it cannot go stale.
 */
package com.bridabex.inventory.model

import com.bridabex.inventory.persistence.database.entity.SyncedDailyProductionItemEntity
import com.bridabex.inventory.service.dto.SyncedDailyProductionItemDto
import com.bridabex.inventory.toIso8601UTCString
import java.util.Date
import java.util.UUID

/**
 * key defaults to a new random UUID string only when none is passed; copy() reuses the current
 * key, so copies keep the same identity.
 */
data class SyncedDailyProductionItem(
    val key: String = UUID.randomUUID().toString(),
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
    var eveningLeft: Int?,
    val morningLeft: Int,
    var packagesSold: Int,
    var salesAmount: Double,
    var throwAway: Int,
    var carryOver: Int,
    var itemCode: String?,
    var categoryKey: String?,
    var categoryName: String?,
    var eveningLeftDate: Date?,
    var syncStatus: Int,
    val createdDate: Date,
    var updatedDate: Date
) {
    /**
     * Leaves out key, tenantId, dailyProductionReportKey, syncStatus, createdDate and updatedDate.
     * A null menuKey or variantParentKey becomes an empty string. Each date goes through
     * toIso8601UTCString, and a null eveningLeftDate stays null.
     */
    fun mapToDTO(): SyncedDailyProductionItemDto {
        return SyncedDailyProductionItemDto(
            storeNumber = storeNumber,
            nomeStoreNumber = nomeStoreNumber,
            itemKey = itemKey,
            menuKey = menuKey ?: "",
            variantParentKey = variantParentKey ?: "",
            unitPrice = unitPrice,
            reportDate = reportDate.toIso8601UTCString(),
            itemName = itemName,
            submittedAt = submittedAt.toIso8601UTCString(),
            shelfLife = shelfLife,
            made = made,
            badLabels = badLabels,
            carriedOverFromPreviousDay = carriedOverFromPreviousDay,
            eveningLeft = eveningLeft,
            morningLeft = morningLeft,
            packagesSold = packagesSold,
            salesAmount = salesAmount,
            throwAway = throwAway,
            carryOver = carryOver,
            itemCode = itemCode,
            categoryKey = categoryKey,
            categoryName = categoryName,
            eveningLeftDate = eveningLeftDate?.toIso8601UTCString()
        )
    }

    /**
     * Copies every field one-to-one, keeping nulls and Date values unchanged, so the entity keeps
     * the key and the sync bookkeeping that the DTO drops.
     */
    fun mapToDBEntity(): SyncedDailyProductionItemEntity {
        return SyncedDailyProductionItemEntity(
            key = key,
            tenantId = tenantId,
            storeNumber = storeNumber,
            nomeStoreNumber = nomeStoreNumber,
            dailyProductionReportKey = dailyProductionReportKey,
            itemKey = itemKey,
            menuKey = menuKey,
            variantParentKey = variantParentKey,
            unitPrice = unitPrice,
            reportDate = reportDate,
            itemName = itemName,
            submittedAt = submittedAt,
            shelfLife = shelfLife,
            made = made,
            badLabels = badLabels,
            carriedOverFromPreviousDay = carriedOverFromPreviousDay,
            eveningLeft = eveningLeft,
            morningLeft = morningLeft,
            packagesSold = packagesSold,
            salesAmount = salesAmount,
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

    // Identifies an item by its keys and its unit price in hundredths
    val itemCompositeKey: String = "$itemKey-${menuKey ?: ""}-${variantParentKey ?: ""}-${(unitPrice * 100).toInt()}"
}
