/*
 * Moves epc rows through their sync states. Batches are picked by status, moved in bulk from one
 * status to another, and stamped with a request id. The rows are then listed for display, joined
 * with their print report. Status updates compare against an old value, so each one touches only
 * rows still in the expected state.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.EPC
import com.bridabex.goops.database.kiosk.result.EPCReportResult

/**
 * Encoded RFID tags (EPC). syncStatus follows the post to the tag service, atmaSyncStatus the
 * state that service reports back and deviceSyncStatus the device reporting sync; 2 means syncing.
 */
@Dao
abstract class EPCDao : BaseDao<EPC> {

    /**
     * EXISTS yields 0 or 1, which Room maps to false or true. It stops at the first row instead of
     * counting the table.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM epc)")
    abstract fun hasData(): Boolean

    @Query("SELECT * FROM epc WHERE id IN (:ids)")
    abstract fun fetchAllEpc(ids: List<String>): List<EPC>

    /**
     * Returns rows whose post is in flight (syncStatus 2), such as rows to check or to reset after
     * an interrupted run.
     */
    @Query("SELECT * FROM epc WHERE syncStatus = 2")
    abstract fun fetchAllSyncing(): List<EPC>

    @Query("SELECT * FROM epc WHERE deviceSyncStatus = 2")
    abstract fun fetchAllDeviceSyncing(): List<EPC>

    /**
     * Moves every row in one status to another in one statement. For example, (2, x) moves all
     * rows still marked syncing to x.
     */
    @Query("UPDATE epc SET syncStatus = :newStatus WHERE syncStatus = :oldStatus")
    abstract fun updateEPCStatus(oldStatus: Int, newStatus: Int)

    /**
     * Sets the reported state and syncStatus in the same statement for the listed ids, so both
     * change together.
     */
    @Query("UPDATE epc SET atmaSyncStatus = :atmaSyncStatus, syncStatus = :syncStatus WHERE id IN (:ids)")
    abstract fun updateAtmaStatus(atmaSyncStatus: Int, syncStatus: Int, ids: List<String>)

    @Query("UPDATE epc SET requestId = :requestId WHERE id IN (:ids)")
    abstract fun updateRequestID(ids: List<String>, requestId: String)

    @Query("UPDATE epc SET deviceSyncStatus = :newStatus WHERE deviceSyncStatus = :oldStatus")
    abstract fun updateDevicePushStatus(oldStatus: Int, newStatus: Int)

    /**
     * Limited to the given ids. Listed rows that are no longer at oldStatus are left alone, so a
     * stale id list cannot overwrite a status set in the meantime.
     */
    @Query("UPDATE epc SET deviceSyncStatus = :newStatus WHERE deviceSyncStatus = :oldStatus AND id IN (:ids)")
    abstract fun updateDevicePushStatus(ids: List<String>, oldStatus: Int, newStatus: Int)

    /**
     * EPCs encoded between the two times, newest first, with their print report's item names and
     * dates.
     */
    @Query("SELECT epc.id AS id, report.itemName AS productName, report.variantParentName AS variantParentName, IFNULL(report.date, epc.date) AS printDate, IFNULL(report.expiryDate, 0) AS expiryDate, epc.atmaSyncStatus AS atmaSyncStatus, epc.syncStatus AS syncStatus, IFNULL(epc.reportId, '') AS reportId, epc.gtin AS gtin FROM epc LEFT JOIN PrintReportEntity report ON report.id = epc.reportId WHERE epc.date BETWEEN :startDate AND :endDate AND epc.isRemoved = 0 ORDER BY epc.date DESC")
    abstract fun getEpcDataDisplay(startDate: Long, endDate: Long): List<EPCReportResult>
}
