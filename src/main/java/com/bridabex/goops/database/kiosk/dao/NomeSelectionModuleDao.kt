/*
 * Reads selection modules per roll and removes them softly, by setting isRemoved, updateDate and a
 * sync status. Rows can then be fetched and moved between statuses in bulk, in the same way as the
 * roll module DAO.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeSelectionModule

@Dao
abstract class NomeSelectionModuleDao : BaseDao<NomeSelectionModule> {

    @Query("SELECT * FROM NomeSelectionModule")
    abstract fun getAll(): List<NomeSelectionModule>

    /**
     * Selections come back oldest first by createdDate, and removed ones are not filtered out.
     */
    @Query("SELECT * FROM NomeSelectionModule WHERE rollId = :rollId ORDER BY createdDate")
    abstract fun getSelections(rollId: String): List<NomeSelectionModule>

    /**
     * Marks a single selection, and the notSyncedStatus argument defaults to 0.
     */
    @Query("UPDATE NomeSelectionModule SET isRemoved = 1, updateDate = :updatedDate, syncStatus = :notSyncedStatus WHERE id = :selectionId")
    abstract fun removeSelectionBy(selectionId: String, updatedDate: Long?, notSyncedStatus: Int? = 0)

    /**
     * Marks all selections of the roll, including ones already removed, so that they follow a roll
     * removed with removeRollById.
     */
    @Query("UPDATE NomeSelectionModule SET isRemoved = 1, updateDate = :updatedDate, syncStatus = :notSyncedStatus WHERE rollId = :rollId")
    abstract fun removeSelectionForRoll(rollId: String, updatedDate: Long?, notSyncedStatus: Int? = 0)

    /**
     * Selects rows whose status equals the argument, which defaults to 2.
     */
    @Query("SELECT * FROM NomeSelectionModule WHERE syncStatus = :syncingStatus")
    abstract fun fetchSyncingSelections(syncingStatus: Int? = 2): List<NomeSelectionModule>

    /**
     * Changes every row with status oldSync to newSyncStatus across all rolls. Passing null as
     * oldSync changes nothing.
     */
    @Query("UPDATE NomeSelectionModule SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateSelectionSyncState(oldSync: Int?, newSyncStatus: Int?)
}
