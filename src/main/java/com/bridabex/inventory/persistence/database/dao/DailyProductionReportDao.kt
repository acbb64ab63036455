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
    @Query("Select * from DailyProductionReport Where tenantId = :tenantId AND storeNumber = " +
            ":storeNumber AND locationStoreNumber = :locationNumber AND " +
            "dailyProductionReportKey = :key")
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
    @Query("Select * from DailyProductionReport Where tenantId = :tenantId AND storeNumber = " +
            ":storeNumber AND locationStoreNumber = :locationNumber AND reportDate = " +
            ":reportDate")
    /**
     * Matches reportDate exactly, so the stored and passed dates must have the same millisecond
     * value.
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
    @Query("Select * from DailyProductionReport Where tenantId = :tenantId AND storeNumber = " +
            ":storeNumber AND locationStoreNumber = :locationNumber AND reportDate = " +
            ":reportDate")
    /**
     * The LiveData emits again whenever the table changes. It can emit null when no row matches.
     */
    abstract fun getDailyProductionReportForStoreForDateAsync(
        tenantId: String,
        storeNumber: String,
        locationNumber: String,
        reportDate: Date): LiveData<DailyProductionReportEntity>

    /**
     * Find latest non-empty daily production report with report date
     * on or before the given date
     *
     * @param tenantId
     * @param storeNumber
     * @param locationNumber
     * @param earliestReportDate
     * @param statusEmpty
     */
    @Query("SELECT * FROM Dailyproductionreport WHERE tenantId = :tenantId AND " +
            "storeNumber = :storeNumber AND " +
            "locationStoreNumber = :locationNumber AND " +
            "reportDate <= :earliestReportDate AND reportStatus != :statusEmpty " +
            "ORDER BY reportDate desc LIMIT 1")
    /**
     * The statusEmpty default keeps Empty reports out. Returns the newest date that is not after
     * the given one, or null.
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
    @Query("SELECT * FROM DailyProductionReport WHERE tenantId = :tenantId " +
            "AND storeNumber = :storeNumber AND locationStoreNumber = " +
            ":locationNumber AND reportDate BETWEEN date(:startDate) AND " +
            "date(:endDate) AND reportStatus != " +
            ":reportStatusEmpty ORDER BY reportDate asc")
    /**
     * reportDate is stored as milliseconds but is compared against the SQLite date() text of the
     * bounds. Bounds are inclusive and results are oldest first.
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
    @Query("UPDATE DailyProductionReport SET reportStatus = :status WHERE tenantId = " +
            ":tenantId AND storeNumber = :storeNumber AND locationStoreNumber = " +
            ":locationNumber AND dailyProductionReportKey = :key")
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
    @Query("SELECT * FROM DailyProductionReport WHERE tenantId = :tenantId " +
            "AND storeNumber = :storeNumber AND locationStoreNumber = " +
            ":locationNumber AND reportDate < :beforeDate ORDER BY " +
            "reportDate ASC")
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
    @Query(
        "SELECT * FROM (" +
            "SELECT *, ROW_NUMBER() OVER (PARTITION BY reportDate ORDER BY dailyProductionReportKey DESC) AS rn " +
            "FROM DailyProductionReport WHERE tenantId = :tenantId " +
            "AND storeNumber = :storeNumber " +
            "AND locationStoreNumber = :locationNumber " +
            "AND reportDate IN (:reportDates)" +
        ") AS sub WHERE rn = 1"
    )
    /**
     * Keeps one row per date, the one with the highest report key. Dates with no report are left
     * out of the result.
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
     * Find all daily production report that don't have a matching inventory (e.g. a result was
     * left after the inventory was deleted
     *
     * @param inventoryKey
     */
    @Query("SELECT * FROM DailyProductionReport WHERE inventoryKey not in (Select inventoryKey " +
            "from Inventory)")
    /**
     * The inventoryKey parameter is not used by the query. It returns every report whose
     * inventoryKey is not found in Inventory.
     */
    abstract suspend fun getDailyProductionReportsForInventory(
        inventoryKey: String): List<DailyProductionReportEntity>
}
