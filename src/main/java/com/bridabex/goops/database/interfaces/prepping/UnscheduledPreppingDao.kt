/*
 * Room access to UnscheduledPrepping rows, each with a key, a store and a revisionKey. Rows are
 * read by key, by key list, or split by whether they belong to a given revision.
 * updateUnscheduledPreppingItem moves one row to another revision and sets its sync state,
 * alongside the status-based sync read and bulk update and a lookup of keys by age.
 */
package com.bridabex.goops.database.interfaces.prepping

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.bridabex.goops.database.entity.sync.UnscheduledPrepping

@Dao
interface UnscheduledPreppingDao {

    /**
     * Observable lookup; the Sync variant below returns the row, or null when it does not exist.
     */
    @Query("SELECT * FROM UnscheduledPrepping WHERE `key` = :scheduleKey AND storeNumber=:storeNumber")
    fun getUnscheduledPreppingByKey(scheduleKey: String, storeNumber: String): LiveData<UnscheduledPrepping>

    @Query("SELECT * FROM UnscheduledPrepping WHERE `key` = :scheduleKey AND storeNumber=:storeNumber")
    fun getUnscheduledPreppingByKeySync(scheduleKey: String, storeNumber: String): UnscheduledPrepping?

    @Query("SELECT * FROM UnscheduledPrepping WHERE `key` In (:scheduleKey)")
    fun getUnscheduledPreppingsByKeys(scheduleKey: List<String>): List<UnscheduledPrepping>

    /**
     * A null revisionKey makes <> yield NULL, so no row is returned; rows whose own revisionKey is
     * NULL are left out as well.
     */
    @Query("SELECT * FROM UnscheduledPrepping WHERE storeNumber = :storeNumber AND revisionKey <> :revisionKey")
    fun fetchUnscheduledNotByRevision(storeNumber: String, revisionKey: String?): List<UnscheduledPrepping>

    @Query("SELECT * FROM UnscheduledPrepping WHERE storeNumber = :storeNumber AND revisionKey = :revisionKey")
    fun fetchUnscheduledByRevision(storeNumber: String, revisionKey: String): List<UnscheduledPrepping>


    /**
     * Uses the default ABORT conflict strategy, so saving a row that breaks a unique or primary
     * key throws instead of overwriting.
     */
    @Insert
    fun saveUnscheduledInStorage(setting: UnscheduledPrepping)

    @Insert
    fun saveUnscheduledInStorage(setting: List<UnscheduledPrepping>)

    @Query("SELECT * FROM UnscheduledPrepping WHERE syncStatus = :syncStatus")
    fun fetchUnsyncedUnscheduledPrepping(syncStatus: Int? = 0): List<UnscheduledPrepping>

    /**
     * Moves the unscheduled item [key] to [revisionKey].
     */
    @Query("Update UnscheduledPrepping SET syncStatus=:syncStatus, updatedDateLong=:updateDate, revisionKey = :revisionKey WHere `key` = :key")
    fun updateUnscheduledPreppingItem(syncStatus: Int?, updateDate: Long, revisionKey: String?, key: String): Int

    /**
     * Rewrites every row in oldSync to newSyncStatus and returns how many changed; e.g. five rows
     * at status 0 updated to 1 give 5.
     */
    @Query("UPDATE UnscheduledPrepping SET syncStatus=:newSyncStatus WHERE syncStatus = :oldSync")
    fun updateUnscheduledPreppingSync(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * [date] and updatedDateLong are both epoch milliseconds.
     */
    @Query("SELECT `key` FROM UnscheduledPrepping WHERE updatedDateLong <= :date")
    fun getUnscheduledKeysBeforeDate(date: Long): List<String>

}
