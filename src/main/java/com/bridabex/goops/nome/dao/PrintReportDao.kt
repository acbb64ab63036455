package com.bridabex.goops.nome.dao

import androidx.lifecycle.LiveData
import androidx.paging.ExperimentalPagingApi
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.bridabex.goops.nome.models.PrintReportEntity

import java.util.Date

@Dao
abstract class PrintReportDao : BohaBaseDao<PrintReportEntity> {


    /**
     * A null syncStatus returns nothing, because "=" never matches NULL.
     */
    @Transaction
    @Query("SELECT * FROM PrintReportEntity WHERE syncStatus = :syncStatus")
    abstract fun fetchAllNotSynced(syncStatus: Int?): List<PrintReportEntity>


    /**
     * Default 2 plus the fixed 0 returns rows in either status.
     */
    @Transaction
    @Query("SELECT * FROM PrintReportEntity WHERE syncStatus = :syncingStatus OR syncStatus = 0")
    abstract fun fetchAllSyncing(syncingStatus: Int? = 2): List<PrintReportEntity>

    /**
     * Reports of the store (tenantId carries the store number) and location printed in the range,
     * newest first. LiveData re-emits whenever the table changes; BETWEEN includes both startDate
     * and endDate.
     */
    @ExperimentalPagingApi
    @Query("""
                SELECT * FROM PrintReportEntity
                WHERE storeNumber = :tenantId
                AND nomeStoreNumber = :locationId
                AND date BETWEEN :startDate AND :endDate
                ORDER BY date DESC
                """
    )
    abstract fun getPrintReportsBetweenDates(
        locationId: String,
        tenantId: String,
        startDate: Date,
        endDate: Date
    ): LiveData<List<PrintReportEntity>>

    /**
     * Same range as the LiveData query, read once and with no ordering, so row order is not
     * guaranteed.
     */
    @Query("""
        SELECT * FROM PrintReportEntity 
        WHERE storeNumber = :tenantId 
        AND nomeStoreNumber = :locationId 
        AND date BETWEEN :startDate AND :endDate 
    """)
    abstract suspend fun getPrintReportsBetweenDatesSync(
        locationId: String,
        tenantId: String,
        startDate: Date,
        endDate: Date
    ): List<PrintReportEntity>

    /**
     * Removes every report regardless of store or location.
     */
    @Query("DELETE FROM PrintReportEntity")
    abstract fun deleteAllPrintReports()

    /**
     * The newest report strictly before dateStartOfDay, or null.
     */
    @Query("SELECT * FROM PrintReportEntity WHERE date < :dateStartOfDay AND storeNumber = :tenantId AND nomeStoreNumber = :locationId ORDER BY date DESC LIMIT 1")
    abstract fun getLastPrintReportBeforeDate(
        locationId: String,
        tenantId: String,
        dateStartOfDay: Date
    ): PrintReportEntity?

    @Query("SELECT * FROM PrintReportEntity WHERE date < :dateStartOfDay AND date > :earliestStartOfDay AND storeNumber = :tenantId AND nomeStoreNumber = :locationId ORDER BY date DESC LIMIT 1")
    abstract fun getLastPrintReportBeforeDate(
        locationId: String,
        tenantId: String,
        dateStartOfDay: Date,
        earliestStartOfDay: Date
    ): PrintReportEntity?

    @Query("DELETE FROM PrintReportEntity WHERE date < :date")
    abstract suspend fun purgeReportsBeforeDate(date: Date)

    /**
     * IS also matches when both sides are NULL, unlike "=".
     */
    @Query("SELECT * FROM PrintReportEntity WHERE date >= :mDate AND variantParentId IS :variantParentId")
    abstract fun getPrintReportsByShelfLife(mDate: Long, variantParentId: String): List<PrintReportEntity>

    /**
     * Reports from mDate onward printed as extras of the report itemUUID.
     */
    @Transaction
    @Query("SELECT * FROM PrintReportEntity WHERE date >= :mDate AND parentId = :itemUUID")
    abstract fun getPrintExtras(mDate: Long, itemUUID: String): List<PrintReportEntity>

    /**
     * Returns a single row; when several share the itemId only one of them is returned.
     */
    @Query("SELECT * FROM PrintReportEntity WHERE itemID = :itemID")
    abstract fun getPrintReportByItemID(itemID: String?): PrintReportEntity?

    @Query("SELECT * FROM PrintReportEntity WHERE id = :reportId")
    abstract fun getPrintReportById(reportId: String?): PrintReportEntity?


    /**
    * @param syncStatus sync status, see [com.bridabex.goops.nome.models.NomeSyncStatus]
    * @param dateNow is current datetime as timestamp (epoch) (System.currentTimeMillis())
     */
    @Query("SELECT * FROM PrintReportEntity WHERE syncStatus = :syncStatus AND expiryDate < :dateNow")
    abstract fun fetchSyncedAndExpiredReports(syncStatus: Int, dateNow: Long): List<PrintReportEntity>
    
    /**
     * Returns the count of changed rows so callers can tell whether anything moved.
     */
    @Transaction
    @Query("UPDATE PrintReportEntity SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updatePrintReportStatus(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * Limits the move to the given ids still in oldSync; an empty keys list changes nothing.
     */
    @Transaction
    @Query("UPDATE PrintReportEntity SET syncStatus = :newSyncStatus WHERE id in (:keys) AND syncStatus = :oldSync")
    abstract fun updatePrintReportStatus(keys: List<String>, oldSync: Int?, newSyncStatus: Int?): Int
}
