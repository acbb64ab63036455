package com.bridabex.inventory.persistence.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.bridabex.inventory.model.enums.ProductionReportStatus
import com.bridabex.inventory.persistence.database.entity.DailyProductionReportEntity
import com.bridabex.inventory.persistence.database.entity.ReportOccurrenceEntity
import java.util.Date

@Dao
abstract class DailyProductionReportDao : BaseDao<DailyProductionReportEntity> {
    /**
     * Find a daily production report by report key
     *
     * @param tenantId
     * @param storeNumber
     * @param locationNumber
     * @param key
     */
    @Query("SELECT * FROM `DailyProductionReport` WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `locationNumber`=:locationNumber AND `key`=:key")
    /**
     * Returns null when no report matches every one of the four filters.
     */
    abstract suspend fun getDailyProductionReportByKey(
        tenantId: String,
        storeNumber: String,
        locationNumber: String,
        key: String): DailyProductionReportEntity?

    /**
     * Find a daily production report by reportDate
     *
     * @param tenantId
     * @param storeNumber
     * @param locationNumber
     * @param reportDate
     */
    @Query("SELECT * FROM `DailyProductionReport` dpr1 WHERE dpr1.`tenantId`=:tenantId AND dpr1.`storeNumber`=:storeNumber AND dpr1.`locationNumber`=:locationNumber AND dpr1.`reportDate`=:reportDate ORDER by submittedAt DESC Limit 1")
    /**
     * Matches reportDate exactly, so the stored and passed dates must have the same millisecond
     * value. Of several reports for the date, the last submitted one is returned.
     */
    abstract suspend fun getDailyProductionReportForStoreForDate(
        tenantId: String,
        storeNumber: String,
        locationNumber: String,
        reportDate: Date): DailyProductionReportEntity?

    /**
     * Find a daily production report by daily production report date
     *
     * @param tenantId
     * @param storeNumber
     * @param locationNumber
     * @param reportDate
     */
    @Query("SELECT * FROM `DailyProductionReport` dpr1 WHERE dpr1.`tenantId`=:tenantId AND dpr1.`storeNumber`=:storeNumber AND dpr1.`locationNumber`=:locationNumber AND dpr1.`reportDate`=:reportDate ORDER by submittedAt DESC Limit 1")
    /**
     * The LiveData emits again whenever the table changes. It can emit null when no row matches.
     */
    abstract fun getDailyProductionReportForStoreForDateAsync(
        tenantId: String,
        storeNumber: String,
        locationNumber: String,
        reportDate: Date): LiveData<DailyProductionReportEntity>

    /**
     * Find the latest daily production report of the store, if it is not empty and its report
     * date is on or after the given date
     *
     * @param tenantId
     * @param storeNumber
     * @param locationNumber
     * @param earliestReportDate
     * @param statusEmpty
     */
    @Query("SELECT * FROM `DailyProductionReport` dpr1 WHERE dpr1.`tenantId`=:tenantId AND dpr1.`storeNumber`=:storeNumber AND dpr1.`locationNumber`=:locationNumber AND dpr1.`status` <> :statusEmpty AND dpr1.`reportDate` >= :earliestReportDate AND dpr1.`reportDate`=(SELECT MAX(dpr2.`reportDate`) FROM `DailyProductionReport` dpr2 WHERE dpr2.`tenantId`=:tenantId AND dpr2.`storeNumber`=dpr1.`storeNumber` AND dpr2.`locationNumber`=dpr1.`locationNumber`) ORDER BY dpr1.submittedAt DESC LIMIT 1")
    /**
     * The statusEmpty default keeps Empty reports out. Only the store's newest report date is
     * considered; null when that report is empty or older than earliestReportDate.
     */
    abstract suspend fun getLatestNonEmptyDailyProductionReportForStore(
        tenantId: String,
        storeNumber: String,
        locationNumber: String,
        earliestReportDate: Date,
        statusEmpty: Int = ProductionReportStatus.Empty.value):
            DailyProductionReportEntity?

    /**
     * Get daily production reports between start date and end date
     *
     * @param tenantId
     * @param storeNumber
     * @param locationNumber
     * @param startDate
     * @param endDate
     * @param reportStatusEmpty
     *
     * @return LiveData<List<DailyProductionReportEntity>>
     */
    @Query("SELECT * FROM `DailyProductionReport` dpr1 WHERE dpr1.`tenantId`=:tenantId AND dpr1.`storeNumber`=:storeNumber AND dpr1.`locationNumber`=:locationNumber AND dpr1.`reportDate`>=:startDate AND dpr1.`reportDate`<=:endDate AND dpr1.`status`!=:reportStatusEmpty")
    /**
     * reportDate and both bounds are compared as stored milliseconds. Bounds are inclusive; the
     * rows come in table order.
     */
    abstract fun getDailyProductionReportsForStoreBetweenDates(
        tenantId: String,
        storeNumber: String,
        locationNumber: String,
        startDate: Date,
        endDate: Date,
        reportStatusEmpty: Int = ProductionReportStatus.Empty.value):
            LiveData<List<DailyProductionReportEntity>>

    /**
     * Update the daily production report status
     *
     * @param tenantId
     * @param storeNumber
     * @param locationNumber
     * @param key
     * @param status
     */
    @Query("UPDATE `DailyProductionReport` set status=:status WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `locationNumber`=:locationNumber AND `key`=:key")
    /**
     * Updates nothing when the key does not match under the given tenant and store.
     */
    abstract suspend fun updateDailyProductionReportStatus(
        tenantId: String,
        storeNumber: String,
        locationNumber: String,
        key: String,
        status: Int)

    /**
     * Get daily production reports from oldest to newest with a report date before the
     * given date
     *
     * @param tenantId
     * @param storeNumber
     * @param locationNumber
     * @param beforeDate
     */
    @Query("SELECT * FROM `DailyProductionReport` WHERE `tenantId`=:tenantId AND `storeNumber`=:storeNumber AND `locationNumber`=:locationNumber AND `reportDate`<:beforeDate ORDER BY `reportDate` ASC")
    /**
     * The cutoff is strict, so a report on beforeDate itself is kept.
     */
    abstract suspend fun getDailyProductionReportsToPurge(
        tenantId: String,
        storeNumber: String,
        locationNumber: String,
        beforeDate: Date): List<DailyProductionReportEntity>

    /**
     * Find the latest daily production reports for multiple report dates
     *
     * @param tenantId
     * @param storeNumber
     * @param locationNumber
     * @param reportDates
     */
    @Query("SELECT * FROM `DailyProductionReport` dpr1 WHERE dpr1.`tenantId`=:tenantId AND dpr1.`storeNumber`=:storeNumber AND dpr1.`locationNumber`=:locationNumber AND dpr1.`reportDate` IN (:reportDates) ORDER BY `dpr1`.reportDate DESC")
    /**
     * Every report on any of the dates, newest date first; a date with several reports gives several
     * rows. Dates with no report are left out of the result.
     */
    abstract suspend fun getLatestDailyProductionReportsForStoreForDates(
        tenantId: String,
        storeNumber: String,
        locationNumber: String,
        reportDates: List<Date>): List<DailyProductionReportEntity>

    /**
     * Lists each store, location and date that has more than one report, across all tenants.
     */
    @Query("SELECT tenantId, storeNumber, locationNumber, reportDate, COUNT(*) AS numberOfOccurrences FROM `DailyProductionReport` GROUP BY tenantId, storeNumber, locationNumber, reportDate HAVING COUNT(*) > 1")
    abstract suspend fun getDuplicateReportOccurrences(): List<ReportOccurrenceEntity>

    /**
     * Find all daily production reports that use the inventory as one of their four counts
     *
     * @param inventoryKey
     */
    @Query("SELECT * FROM `DailyProductionReport` WHERE `eveningCountKey`=:inventoryKey OR `morningCountKey`=:inventoryKey OR `throwAwayCountKey`=:inventoryKey OR `carryOverCountKey`=:inventoryKey")
    /**
     * Matches inventoryKey against the evening, morning, throw-away and carry-over count keys.
     */
    abstract suspend fun getDailyProductionReportsForInventory(
        inventoryKey: String): List<DailyProductionReportEntity>
}
