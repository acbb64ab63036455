/*
 * Reads roll modules and removes them softly. A removal sets isRemoved, stamps updateDate and
 * writes a sync status, so removed rows stay in the table for later status-based reads. Rows can
 * then be fetched by status and moved from one status to another in bulk.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeRollModule

@Dao
abstract class NomeRollModuleDao : BaseDao<NomeRollModule> {

    @Query("SELECT * FROM NomeRollModule")
    abstract fun getAll(): List<NomeRollModule>

    /**
     * Removed rolls are not filtered out, so callers must check isRemoved. A null configPresetId
     * matches nothing.
     */
    @Query("SELECT * FROM NomeRollModule WHERE configPresetId = :configPresetId ORDER BY `order`")
    abstract fun getRolls(configPresetId: String?): List<NomeRollModule>

    /**
     * Only the roll row is marked. Its selections are marked separately through
     * removeSelectionForRoll.
     */
    @Query("UPDATE NomeRollModule SET isRemoved = 1, updateDate = :updatedDate, syncStatus = :notSyncedStatus WHERE id = :rollId")
    abstract fun removeRollById(rollId: String, updatedDate: Long?, notSyncedStatus: Int? = 0)

    /**
     * Marks every roll of the preset with the same updateDate and status, including rolls that
     * were already removed.
     */
    @Query("UPDATE NomeRollModule SET isRemoved = 1, updateDate = :updatedDate, syncStatus = :notSyncedStatus WHERE configPresetId = :configPresetId")
    abstract fun removeRolls(configPresetId: String?, updatedDate: Long?, notSyncedStatus: Int? = 0)

    /**
     * The status defaults to 2. A null status matches no row.
     */
    @Query("SELECT * FROM NomeRollModule WHERE syncStatus = :syncingStatus")
    abstract fun fetchSyncingRolls(syncingStatus: Int? = 2): List<NomeRollModule>

    /**
     * Moves every row whose status equals oldSync, whatever its preset. A null oldSync updates
     * nothing.
     */
    @Query("UPDATE NomeRollModule SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateRollSyncState(oldSync: Int?, newSyncStatus: Int?)
}
