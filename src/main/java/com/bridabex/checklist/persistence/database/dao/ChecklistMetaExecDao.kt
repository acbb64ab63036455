/*
 * Queries ChecklistMetaExec rows, which point at a checklist through checklistKey and carry a
 * createdDate, within one location. getLatestChecklistKey and getLatestChecklistKeys pick rows
 * created on or before a date, newest first. getBy, update and getSyncing work on the syncstate
 * column: getSyncing reads state 1, and update moves every row of a location from one state to
 * another in one statement.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class ChecklistMetaExecDao : BaseDao<ChecklistMetaExec> {
    @Query("SELECT * FROM ChecklistMetaExec WHERE `key` = :checklistMetaExecKey AND locationId = :locationId")
    abstract fun get(checklistMetaExecKey: String, locationId: String): ChecklistMetaExec

    /**
     * Keeps only the newest row created on or before date; with rows at 09:00 and 11:00 and a date
     * of 10:00, the 09:00 row is returned.
     */
    @Query("SELECT * FROM ChecklistMetaExec WHERE checklistKey = :checklistKey AND locationId = :locationId AND createdDate <= :date ORDER BY createdDate DESC LIMIT 1")
    abstract fun getLatestChecklistKey(checklistKey: String, locationId: String, date: LocalDateTime): ChecklistMetaExec

    /**
     * Soft-deleted rows (isRemoved = 1) are excluded here, unlike get, which returns them too.
     */
    @Query("SELECT * FROM ChecklistMetaExec WHERE locationId = :locationId AND isRemoved = 0")
    abstract fun getAll(locationId: String): List<ChecklistMetaExec>

    /**
     * Same filter as getLatestChecklistKey but without LIMIT, so every matching key comes back,
     * newest first.
     */
    @Query("SELECT `key` FROM ChecklistMetaExec WHERE checklistKey = :checklistKey AND locationId = :locationId AND createdDate <= :date ORDER BY createdDate DESC")
    abstract fun getLatestChecklistKeys(checklistKey: String, locationId: String, date: LocalDateTime): List<String>

    /**
     * Parameters are key, locationId, checklistKey, in a different order from the SQL.
     */
    @Query("SELECT * FROM ChecklistMetaExec WHERE `key` = :checklistMetaExecKey AND checklistKey = :checklistKey AND locationId = :locationId")
    abstract fun getByChecklistKey(checklistMetaExecKey: String, locationId: String, checklistKey: String): ChecklistMetaExec

    @Query("SELECT * FROM checklistMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<ChecklistMetaExec>

    /**
     * Only rows of the location currently at fromSyncstate change; rows in other states stay as
     * they are.
     */
    @Query("UPDATE checklistMetaExec SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    fun getSyncing(locationId: String): List<ChecklistMetaExec>{
        return getBy(1, locationId)
    }
}
