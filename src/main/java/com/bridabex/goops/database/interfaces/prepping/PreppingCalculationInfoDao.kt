/*
 * Room access to PreppingCalculationInfo rows: an observed lookup by revision key and store, batch
 * lookup by keys, plain inserts, a sync pass that reads rows of one syncStatus and relabels every
 * row of one status to another, and pruning by creation time.
 */
package com.bridabex.goops.database.interfaces.prepping

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.bridabex.goops.database.entity.sync.PreppingCalculationInfo

@Dao
interface PreppingCalculationInfoDao {

    @Query("SELECT * FROM PreppingCalculationInfo WHERE `key` = :revisionKey AND storeNumber=:storeNumber")
    fun getPreppingCalculationInfo(revisionKey: String, storeNumber: String): LiveData<List<PreppingCalculationInfo>>

    @Query("SELECT * FROM PreppingCalculationInfo WHERE `key` IN (:keys)")
    fun fetchPreppingCalculationInfoByKeys(keys: List<String>): List<PreppingCalculationInfo>

    @Insert
    fun insertPreppingCalculationInfo(preppingCalculationInfo: PreppingCalculationInfo)

    @Insert
    fun insertPreppingCalculationInfos(preppingCalculationInfo: List<PreppingCalculationInfo>)

    /**
     * Defaults to status 0; a null argument matches no row, because = NULL is never true in SQL.
     */
    @Query("SELECT * FROM PreppingCalculationInfo WHERE syncStatus = :syncStatus")
    fun fetchUnsyncedPreppingCalculationInfoArray(syncStatus: Int? = 0): List<PreppingCalculationInfo>

    @Query("UPDATE PreppingCalculationInfo SET syncStatus=:newSyncStatus WHERE syncStatus = :oldSync")
    fun updatePreppingCalculationInfoSync(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * The cutoff is inclusive, so a row created exactly at [date] is deleted too; returns the
     * number of rows removed, across all stores.
     */
    @Query("DELETE FROM PreppingCalculationInfo WHERE createdDateLong <= :date")
    fun deletePreppingCalculationInfoBeforeDate(date: Long): Int
}
