/*
 * Room access to PreppingProductsConfiguration rows: the newest configuration of a store as
 * LiveData, lookups by key in observed and blocking forms, inserts that replace conflicting rows,
 * and the status-based sync read and bulk status update.
 */
package com.bridabex.goops.database.interfaces.prepping

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration

@Dao
interface PreppingProductsConfigurationDao {

    /**
     * Sorting by createdDateLong descending and keeping one row makes the LiveData emit the
     * store's newest configuration, and Room re-runs the query whenever the table changes.
     */
    @Query("SELECT * FROM PreppingProductsConfiguration WHERE storeNumber = :storeNumber ORDER BY createdDateLong DESC LIMIT 1")
    fun fetchLatestProductsConfiguration(storeNumber: String): LiveData<PreppingProductsConfiguration>

    @Query("SELECT * FROM PreppingProductsConfiguration where `key` IN (:keys)")
    fun fetchPreppingProductsConfigurationByKeys(keys: List<String>): LiveData<List<PreppingProductsConfiguration>>

    @Query("SELECT * FROM PreppingProductsConfiguration where `key` IN (:keys)")
    fun fetchPreppingProductsConfigurationByKeysSync(keys: List<String>): List<PreppingProductsConfiguration>

    /**
     * With REPLACE, a row that conflicts on a primary or unique key is deleted and this one
     * inserted, so saving the same key again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPreppingProductsConfiguration(preppingProductsConfiguration: PreppingProductsConfiguration)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPreppingProductsConfigurations(preppingProductsConfigurations: List<PreppingProductsConfiguration>)

    @Query("SELECT * FROM PreppingProductsConfiguration where syncStatus = :syncStatus")
    fun fetchUnSyncedPreppingProductsConfiguration(syncStatus: Int? = 0): List<PreppingProductsConfiguration>

    /**
     * Relabels every row in oldSync and returns how many changed; a null oldSync changes nothing.
     */
    @Query("UPDATE PreppingProductsConfiguration set syncStatus = :newSyncStatus where syncStatus = :oldSync")
    fun updatePreppingProductsConfigurationSync(oldSync: Int?, newSyncStatus: Int?): Int



}
