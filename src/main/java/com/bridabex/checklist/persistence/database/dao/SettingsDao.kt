/*
 * Reads the settings of a location by key, either once or as LiveData, and moves settings rows
 * between syncstate values.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.Settings

@Dao
abstract class SettingsDao : BaseDao<Settings> {

    @Query("SELECT * FROM settings WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<Settings>

    @Query("SELECT * FROM settings WHERE locationId = :locationId AND `key` = :key")
    abstract fun getSettings(key: String, locationId: String): Settings

    /**
     * Same query as getSettings, but Room runs it off the calling thread and emits again whenever
     * the settings table changes.
     */
    @Query("SELECT * FROM settings WHERE locationId = :locationId AND `key` = :key")
    abstract fun getSettingsAsync(key: String, locationId: String): LiveData<Settings>

    /**
     * Every row of the location at fromSyncState is set to toSyncState in one statement.
     */
    @Query("UPDATE settings SET syncstate = :toSyncState WHERE syncstate = :fromSyncState AND locationId = :locationId")
    abstract fun update(fromSyncState: Int, toSyncState: Int, locationId: String)

    fun getSyncing(locationId: String): List<Settings>{
        return getBy(1, locationId)
    }
}
