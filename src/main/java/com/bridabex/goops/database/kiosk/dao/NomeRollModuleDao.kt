package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeRollModule

/**
 * Room DAO for roll modules within a configuration preset.
 */
@Dao
abstract class NomeRollModuleDao : BaseDao<NomeRollModule> {

    @Query("SELECT * FROM NomeRollModule")
    abstract fun getAll(): List<NomeRollModule>

    /**
     * Deleted rolls are included; callers filter them out if needed.
     */
    @Query("SELECT * FROM NomeRollModule WHERE configurationPresetUniqueNumber = :configPresetId ORDER BY rollNumber")
    abstract fun getRolls(configPresetId: String): List<NomeRollModule>

    /**
     * Soft delete: the row stays, is flagged with its deletion time and gets sync status 0 by
     * default.
     */
    @Query("UPDATE NomeRollModule SET isDeleted = 1, deletedOn = :updatedDate, synced = :notSyncedStatus WHERE uniqueNumber = :rollId")
    abstract fun removeRollById(rollId: String, updatedDate: Long?, notSyncedStatus: Int? = 0)

    @Query("UPDATE NomeRollModule SET isDeleted = 1, deletedOn = :updatedDate, synced = :notSyncedStatus WHERE configurationPresetUniqueNumber = :configPresetId")
    abstract fun removeRolls(configPresetId: String, updatedDate: Long?, notSyncedStatus: Int? = 0)

    /**
     * Status 2 is the default filter here; it must match whatever value the sync code writes.
     */
    @Query("SELECT * FROM NomeRollModule WHERE synced = :syncingStatus")
    abstract fun fetchSyncingRolls(syncingStatus: Int? = 2): List<NomeRollModule>

    /**
     * Moves every roll from one sync status to another in a single update.
     */
    @Query("UPDATE NomeRollModule SET synced = :newSyncStatus WHERE synced = :oldSync")
    abstract fun updateRollSyncState(oldSync: Int?, newSyncStatus: Int?)
}
