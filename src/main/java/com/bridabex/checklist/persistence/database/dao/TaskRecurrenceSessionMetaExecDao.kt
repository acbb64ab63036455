/*
 * Reads TaskRecurrenceSessionMetaExec rows per locationId, filters them by syncState, and rewrites
 * that state in bulk; writes come from BaseDao. getAllForDate is the dated view. Per
 * taskRecurrenceKey it keeps only rows whose UpdatedDate equals the newest one on or before
 * endOfDate, and drops them if removed. If a key's versions at 09:00 and 10:00 exist and the 10:00
 * one is removed, that key is missing from the result rather than showing the 09:00 version. Two
 * rows sharing the newest timestamp are both returned.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSessionMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskRecurrenceSessionMetaExecDao : BaseDao<TaskRecurrenceSessionMetaExec> {
    @Query("SELECT * FROM TaskRecurrenceSessionMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskRecurrenceSessionMetaExec>

    /**
     * Returns an empty list when no row of the location has that state.
     */
    @Query("SELECT * FROM TaskRecurrenceSessionMetaExec WHERE syncState=:syncState AND  locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskRecurrenceSessionMetaExec>

    /**
     * The newest version per recurrence (grouped by taskRecurrenceKey) updated on or before
     * endOfDate; removed versions are left out.
     */
    @Query("SELECT taskRecurrenceSessionMetaExec.* FROM TaskRecurrenceSessionMetaExec taskRecurrenceSessionMetaExec\n    INNER JOIN (\n    SELECT taskRecurrenceKey ID, Max(UpdatedDate) as maxdate\n    FROM TaskRecurrenceSessionMetaExec\n    WHERE LocationId = :locationId AND UpdatedDate <= DateTime(:endOfDate)\n    GROUP BY taskRecurrenceKey) groupedTaskRecurrenceSessionMetaExec\n    ON taskRecurrenceSessionMetaExec.taskRecurrenceKey = groupedTaskRecurrenceSessionMetaExec.ID\n    AND taskRecurrenceSessionMetaExec.UpdatedDate = groupedTaskRecurrenceSessionMetaExec.maxdate AND taskRecurrenceSessionMetaExec.isRemoved = 0 AND taskRecurrenceSessionMetaExec.LocationId = :locationId\n    ORDER BY taskRecurrenceSessionMetaExec.createdDate DESC")
    abstract fun getAllForDate(locationId: String, endOfDate: LocalDateTime): List<TaskRecurrenceSessionMetaExec>

    /**
     * Changes every matching row of the location at once; rows in other states or locations keep
     * theirs.
     */
    @Query("UPDATE TaskRecurrenceSessionMetaExec SET syncState = :toSyncState WHERE syncState = :fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int,  toSyncState: Int, locationId: String)

    /**
     * Fixed-state shortcut: equivalent to getBy(1, locationId).
     */
    fun getSyncing(locationId: String): List<TaskRecurrenceSessionMetaExec> {
        return getBy(1, locationId)
    }
}
