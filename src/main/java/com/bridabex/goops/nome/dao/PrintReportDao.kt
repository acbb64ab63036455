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
    @Query("SELECT * FROM print_report_table WHERE nomeSync = :syncStatus")
    abstract fun fetchAllNotSynced(syncStatus: Int?): List<PrintReportEntity>


    /**
     * Default 2 plus the fixed 0 returns rows in either status.
     */
    @Transaction
    @Query("SELECT * FROM print_report_table WHERE nomeSync = :syncingStatus OR nomeSync = 0")
    abstract fun fetchAllSyncing(syncingStatus: Int? = 2): List<PrintReportEntity>

    /**
     * Only the listed columns are selected; other fields of the returned entities are not filled
     * from this query.
     */
    @ExperimentalPagingApi
    @Query("""
                SELECT 
                    report_storeNumber,
                    report_item_id,
                    id,
                    createdAt,
                    labelTitle,
                    locationName,
                    menuName
                    
                FROM print_report_table 

                WHERE  report_storeNumber = :storeNumber
                AND report_location_number = :locationNumber
                AND createdAt BETWEEN :startDate AND :endDate
                ORDER BY createdAt DESC
                """
    )
    /**
     * LiveData re-emits whenever the table changes; BETWEEN includes both startDate and endDate.
     */
    abstract fun getPrintReportsBetweenDates(
        storeNumber: String,
        locationNumber: String,
        startDate: Date,
        endDate: Date
    ): LiveData<List<PrintReportEntity>>

    /**
     * Same range as the LiveData query but all columns and no ordering, so row order is not
     * guaranteed.
     */
    @Query("""
        SELECT * FROM print_report_table 
        WHERE report_storeNumber = :storeNumber 
        AND report_location_number = :locationNumber 
        AND createdAt BETWEEN :startDate AND :endDate 
    """)
    abstract suspend fun getPrintReportsBetweenDatesSync(
        storeNumber: String,
        locationNumber: String,
        startDate: Date,
        endDate: Date
    ): List<PrintReportEntity>

    /**
     * Removes every report regardless of store or location.
     */
    @Query("DELETE FROM print_report_table")
    abstract fun deleteAllPrintReports()

    /**
     * Only reports without an item id count; the newest one strictly before beforeDate is
     * returned, or null.
     */
    @Query("SELECT * FROM print_report_table WHERE report_item_id IS NULL AND createdAt < :beforeDate AND report_storeNumber = :storeNumber AND report_location_number = :locationNumber ORDER BY createdAt DESC LIMIT 1")
    abstract fun getLastPrintReportBeforeDate(
        storeNumber: String,
        locationNumber: String,
        beforeDate: Date
    ): PrintReportEntity?

    @Query("SELECT * FROM print_report_table WHERE report_item_id IS NULL AND createdAt < :beforeDate AND createdAt > :earliestDate AND report_storeNumber = :storeNumber AND report_location_number = :locationNumber ORDER BY createdAt DESC LIMIT 1")
    abstract fun getLastPrintReportBeforeDate(
        storeNumber: String,
        locationNumber: String,
        beforeDate: Date,
        earliestDate: Date
    ): PrintReportEntity?

    @Query("DELETE FROM print_report_table WHERE createdAt < :date")
    abstract suspend fun purgeReportsBeforeDate(date: Date)

    /**
     * IS also matches when both sides are NULL, unlike "="; createdAt is compared with a Long
     * here.
     */
    @Query("SELECT * FROM print_report_table WHERE createdAt >= :mDate AND item_variant_parent_uuid IS :variantParentId")
    abstract fun getPrintReportsByShelfLife(mDate: Long, variantParentId: String): List<PrintReportEntity>

    /**
     * itemUUID is not used by the query, so every report from mDate onward is returned.
     */
    @Transaction
    @Query("SELECT * FROM print_report_table WHERE createdAt >= :mDate")
    abstract fun getPrintExtras(mDate: Long, itemUUID: String): List<PrintReportEntity>

    /**
     * Returns a single row; when several share the itemId only one of them is returned.
     */
    @Query("SELECT * FROM print_report_table WHERE itemId = :itemID")
    abstract fun getPrintReportByItemID(itemID: String): PrintReportEntity?

    @Query("SELECT * FROM print_report_table WHERE id = :reportId")
    abstract fun getPrintReportById(reportId: String): PrintReportEntity?


    /**
    * @param syncStatus sync status, see [com.bridabex.goops.nome.models.NomeSyncStatus]
    * @param dateNow is current datetime as timestamp (epoch) (System.currentTimeMillis())
     */
    @Query("SELECT * FROM print_report_table WHERE nomeSync  < :syncStatus AND expirationDate < :dateNow")
    abstract fun fetchSyncedAndExpiredReports(syncStatus: Int, dateNow: Long): List<PrintReportEntity>
    
    /**
     * Returns the count of changed rows so callers can tell whether anything moved.
     */
    @Transaction
    @Query("UPDATE print_report_table SET nomeSync = :newSyncStatus WHERE nomeSync = :oldSync")
    abstract fun updatePrintReportStatus(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * Limits the move to the given ids still in oldSync; an empty keys list changes nothing.
     */
    @Transaction
    @Query("UPDATE print_report_table SET nomeSync = :newSyncStatus WHERE id in (:keys) AND nomeSync = :oldSync")
    abstract fun updatePrintReportStatus(keys: List<String>, oldSync: Int?, newSyncStatus: Int?): Int
}
