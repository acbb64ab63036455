/*
 * Room access to PreppingThawingItem rows, each tied to a store, a schedule key and an inventory
 * key. Items are replace-inserted, deleted by schedule keys, and read per schedule, per schedule
 * and inventory item, or per set of keys, several queries existing in observed (LiveData or RxJava
 * Maybe) and blocking forms. Count queries group items by schedule and summarize completion over a
 * time range, and the sync queries read and relabel rows by syncStatus.
 */
package com.bridabex.goops.database.interfaces.prepping

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingThawingScheduleCount
import io.reactivex.Maybe

@Dao
interface PreppingThawingItemDao {

    /**
     * A row matches if its scheduleKey is in either list, so the two lists act as one set; returns
     * the number of rows deleted.
     */
    @Query("Delete From PreppingThawingItem WHERE (scheduleKey IN (:scheduleKey) OR scheduleKey IN (:unscheduledKeys)) AND storeNumber = :storeNumber")
    fun deletePreppingThawingItems(scheduleKey: List<String>, unscheduledKeys: List<String>,storeNumber: String): Int

    /**
     * REPLACE: an item that conflicts with an existing row's key replaces it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPreppingThawingItem(preppingThawingItem: PreppingThawingItem)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPreppingThawingItems(preppingThawingItem: List<PreppingThawingItem>)

    /**
     * Null when no item of that inventory key in the store has a completion time; with several,
     * Room reads the first row returned.
     */
    @Query("SELECT completedTimeLong From PreppingThawingItem WHERE inventoryKey = :itemKey AND storeNumber = :storeNumber AND completedTimeLong NOT NULL")
    fun checkCompletedTimeLong(itemKey: String, storeNumber: String): Int?
    @Query("SELECT * From PreppingThawingItem WHERE scheduleKey = :scheduleKey AND storeNumber = :storeNumber")
    fun getAllPreppingThawingItem(scheduleKey: String, storeNumber: String): List<PreppingThawingItem>

    @Query("SELECT * From PreppingThawingItem WHERE scheduleKey IN (:scheduleKey) AND storeNumber = :storeNumber")
    fun getAllPreppingThawingItems(scheduleKey: List<String>, storeNumber: String): List<PreppingThawingItem>

    @Query("SELECT * From PreppingThawingItem WHERE scheduleKey = :scheduleKey AND inventoryKey = :inventoryKey AND storeNumber = :storeNumber LIMIT 1")
    fun getPreppingThawingItem(scheduleKey: String, inventoryKey: String, storeNumber: String): LiveData<PreppingThawingItem>

    @Query("SELECT * From PreppingThawingItem WHERE scheduleKey = :scheduleKey AND inventoryKey = :inventoryKey AND storeNumber = :storeNumber LIMIT 1")
    fun getPreppingThawingItemSync(scheduleKey: String, inventoryKey: String, storeNumber: String): PreppingThawingItem

    /**
     * Rows come oldest first and a single-object return keeps the first row, so this yields the
     * earliest-created item for the keys.
     */
    @Query("SELECT * From PreppingThawingItem WHERE scheduleKey = :scheduleKey AND inventoryKey = :inventoryKey AND storeNumber = :storeNumber ORDER BY createdDateLong ASC")
    fun getUnscheduledPreppingThawingItem(scheduleKey: String, inventoryKey: String, storeNumber: String): LiveData<PreppingThawingItem>

    @Query("SELECT * From PreppingThawingItem WHERE scheduleKey = :scheduleKey AND inventoryKey = :inventoryKey AND storeNumber = :storeNumber ORDER BY createdDateLong ASC")
    fun getUnscheduledPreppingThawingItemSync(scheduleKey: String, inventoryKey: String, storeNumber: String): PreppingThawingItem

    @Query("SELECT * From PreppingThawingItem WHERE scheduleKey = :scheduleKey AND inventoryKey IN (:inventoryKeys) AND storeNumber = :storeNumber")
    fun getUnscheduledPreppingThawingItems(scheduleKey: String, inventoryKeys: List<String>, storeNumber: String): LiveData<List<PreppingThawingItem>>

    /**
     * COUNT(*) counts the items of each schedule.
     */
    @Query("SELECT COUNT(*) AS `count`, scheduleKey \n" +
            "  AS scheduleKey FROM PreppingThawingItem WHERE scheduleKey IN (:scheduleKeys) AND storeNumber = :storeNumber GROUP BY scheduleKey" )
    /**
     * Each result pairs a scheduleKey with its item count; e.g. schedules A with 3 items and B
     * with none give only (3, A), since an empty schedule forms no group.
     */
    fun getPreppingThawingCount(scheduleKeys: List<String>, storeNumber: String): Maybe<List<PreppingThawingScheduleCount>>

    /**
     * Runs the same grouping query as getPreppingThawingCount; the keys passed in decide which
     * schedules are counted.
     */
    @Query("SELECT COUNT(*) AS `count`, scheduleKey \n" +
            "  AS scheduleKey FROM PreppingThawingItem WHERE scheduleKey IN (:scheduleKeys) AND storeNumber = :storeNumber GROUP BY scheduleKey")
    fun getUnscheduledPreppingThawingCount(scheduleKeys: List<String>, storeNumber: String): Maybe<List<PreppingThawingScheduleCount>>

    @Query("SELECT * FROM PreppingThawingItem WHERE syncStatus = :syncStatus")
    fun fetchUnsyncedPreppingThawingItem(syncStatus: Int? = 0): List<PreppingThawingItem>

    @Query("UPDATE PreppingThawingItem SET syncStatus=:newSyncStatus WHERE syncStatus = :oldSync")
    fun updatePreppingThawingItemSync(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * Gives "completed/total" for the items of the store in the time range, e.g. "3/10"; the range
     * includes both ends.
     */
    @Query("SELECT count(completedTimeLong) || '/' || count(*) AS session " +
            "FROM PreppingThawingItem WHERE storeNumber = :storeNumber AND createdDateLong BETWEEN :startOfDay AND :endOfDay")
    /**
     * count(completedTimeLong) skips NULL completion times, which is how the first number counts
     * only completed items; with no items in range the string is "0/0".
     */
    fun getActivePreppingSession(startOfDay: Long, endOfDay: Long, storeNumber: String): Maybe<String?>

    /**
     * [keys] is a single String, so IN (:keys) binds one value and matches exactly one schedule
     * key.
     */
    @Query("SELECT * FROM PreppingThawingItem WHERE scheduleKey IN (:keys) AND inventoryKey IN (:inventoryKeys) AND storeNumber = :storeNumber")
    fun getPreppingItemsByKeys(keys: String, inventoryKeys: List<String>, storeNumber: String): LiveData<List<PreppingThawingItem>>

    @Query("SELECT * FROM PreppingThawingItem WHERE scheduleKey IN (:keys) AND inventoryKey IN (:inventoryKeys) AND storeNumber = :storeNumber")
    fun getPreppingItemsByKeysSync(keys: String, inventoryKeys: List<String>, storeNumber: String): List<PreppingThawingItem>
    /**
     * Returns every row of the table, for all stores and schedules.
     */
    @Query("SELECT * FROM PreppingThawingItem")
    fun getPreppingItemsByKeys(): List<PreppingThawingItem>

    /**
     * Selects rows whose syncStatus is anything but 0, including NULL, which the != test alone
     * would skip.
     */
    @Query("SELECT * FROM PreppingThawingItem WHERE (scheduleKey in (:scheduleKeys)) AND ( syncStatus != 0 OR syncStatus IS NULL) AND storeNumber = :storeNumber")
    fun fetchUnsyncedPreppingThawingItemForScheduleKeys(storeNumber: String, scheduleKeys: List<String>): List<PreppingThawingItem>

}
