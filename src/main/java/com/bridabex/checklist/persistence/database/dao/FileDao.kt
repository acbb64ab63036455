/*
 * Reads and updates file rows of a location by key or by syncstate; getAllKeys lists the keys from
 * every location.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.File

@Dao
abstract class FileDao : BaseDao<File> {

    @Query("SELECT * FROM files WHERE `key` = :key AND locationId = :locationId")
    abstract fun getFile(key: String, locationId: String): File

    @Query("SELECT * FROM files WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<File>

    /**
     * Changes only the rows of this location that are at fromSyncstate.
     */
    @Query("UPDATE files SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * No location filter: the keys of every stored file are returned.
     */
    @Query("SELECT `key` FROM files")
    abstract fun getAllKeys(): List<String>

    fun getSyncing(locationId: String): List<File>{
        return getBy(1, locationId)
    }
}
