/*
 * Room access to PreppingThawingSchedule rows keyed by `key` and store. Inserts keep the stored
 * row on conflict, so later changes go through the update queries, which set times and syncStatus
 * by key. Reads fetch one or several schedules by key, started schedules outside one revision,
 * rows by sync status, and keys of schedules starting before a date; deletion goes by key.
 */
package com.bridabex.goops.database.interfaces.prepping

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bridabex.goops.database.entity.sync.PreppingThawingSchedule

@Dao
interface PreppingThawingScheduleDao {
    /**
     * IGNORE skips a schedule that conflicts with an existing row and leaves the stored one
     * unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPreppingThawingSchedule(preppingThawingSchedule: PreppingThawingSchedule)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPreppingThawingSchedules(preppingThawingSchedule: List<PreppingThawingSchedule>)

    @Query("SELECT * FROM PreppingThawingSchedule where `key` = :scheduleKey and storeNumber = :storeNumber LIMIT 1")
    fun getPreppingThawingSchedule(scheduleKey: String, storeNumber: String): PreppingThawingSchedule

    @Query("SELECT * FROM PreppingThawingSchedule where `key` = :scheduleKey and storeNumber = :storeNumber")
    fun getPreppingThawingSchedules(scheduleKey: String, storeNumber: String): LiveData<PreppingThawingSchedule>

    @Query("DELETE FROM PreppingThawingSchedule WHERE `key` IN(:keys)")
    fun deleteSchedulesByKeys(keys: List<String>): Int

    /**
     * A null startTime clears startTimeLong; endTimeLong stays as it is, unlike the WithEndTime
     * variant.
     */
    @Query("UPDATE PreppingThawingSchedule set updatedDateLong = :updatedTime, startTimeLong = :startTime, syncStatus = :newSyncStatus where `key` = :key")
    fun updatePreppingThawingSchedule(key: String, updatedTime: Long, startTime: Long?, newSyncStatus: Int)

    @Query("UPDATE PreppingThawingSchedule set updatedDateLong = :updatedTime, startTimeLong = :startTime, endTimeLong= :endTime, syncStatus = :newSyncStatus where `key` = :key")
    fun updatePreppingThawingScheduleWithEndTime(key : String, updatedTime: Long,startTime: Long?, endTime : Long?, newSyncStatus: Int)

    /**
     * Only started schedules qualify; rows whose revisionKey is NULL fail the != test and are also
     * left out.
     */
    @Query("SELECT * FROM PreppingThawingSchedule where storeNumber = :storeNumber AND revisionKey != :excludedRevisionKey AND startTimeLong is not null")
    fun getStartedPreppingThawingSchedules(excludedRevisionKey: String, storeNumber: String): List<PreppingThawingSchedule>

    @Query("SELECT * FROM PreppingThawingSchedule where `key` IN (:keys)")
    fun fetchPreppingThawingSchedulesByKeys(keys: List<String>): List<PreppingThawingSchedule>

    /**
     * Non-null return type: the caller must pass a key that exists.
     */
    @Query("SELECT * FROM PreppingThawingSchedule where `key` = :key")
    fun fetchPreppingThawingScheduleByKey(key: String): PreppingThawingSchedule

    @Query("SELECT * FROM PreppingThawingSchedule where syncStatus = :syncStatus")
    fun fetchUnsyncedPreppingThawingSchedule(syncStatus: Int? = 0): List<PreppingThawingSchedule>

    @Query("UPDATE PreppingThawingSchedule set syncStatus = :newSyncStatus where syncStatus = :oldSync")
    fun updatePreppingThawingScheduleSync(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * Strict less-than: a schedule whose scheduledStartDate equals [date] is not returned.
     */
    @Query("SELECT `key` FROM PreppingThawingSchedule WHERE `scheduledStartDate` < :date")
    fun getSchedulesBeforeDate(date: String): List<String>
}
