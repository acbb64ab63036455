/*
 * Reads TaskRecurrenceMetaExec rows for one locationId and rewrites their syncState in bulk;
 * writes come from BaseDao. getAllForDate gives a point-in-time view. For each taskRecurrenceKey
 * it finds the newest UpdatedDate on or before endOfDate and keeps that version only if it is not
 * removed. A removed newest version therefore hides the key instead of falling back to an older
 * one.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskRecurrenceMetaExecDao : BaseDao<TaskRecurrenceMetaExec> {
    @Query("SELECT * FROM TaskRecurrenceMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskRecurrenceMetaExec>

    /**
     * Exact match on syncState within the location; a state with no rows gives an empty list.
     */
    @Query("SELECT * FROM TaskRecurrenceMetaExec WHERE syncState=:syncState AND  locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskRecurrenceMetaExec>

    /**
     * The newest version of each recurrence updated on or before endOfDate; removed versions are
     * left out.
     */
    @Query("SELECT taskRecurrenceMetaExec.* FROM TaskRecurrenceMetaExec taskRecurrenceMetaExec\n    INNER JOIN (\n    SELECT taskRecurrenceKey ID, Max(UpdatedDate) as maxdate\n    FROM TaskRecurrenceMetaExec\n    WHERE LocationId = :locationId AND UpdatedDate <= DateTime(:endOfDate)\n    GROUP BY taskRecurrenceKey) groupedTaskRecurrenceMetaExec\n    ON taskRecurrenceMetaExec.taskRecurrenceKey = groupedTaskRecurrenceMetaExec.ID\n    AND taskRecurrenceMetaExec.UpdatedDate = groupedTaskRecurrenceMetaExec.maxdate AND taskRecurrenceMetaExec.isRemoved = 0 AND taskRecurrenceMetaExec.LocationId = :locationId\n    ORDER BY taskRecurrenceMetaExec.createdDate DESC")
    abstract fun getAllForDate(locationId: String, endOfDate: LocalDateTime): List<TaskRecurrenceMetaExec>

    /**
     * One statement moves every row of the location from one state to another. For example,
     * update(1, 2, loc) turns all state-1 rows of loc into state 2.
     */
    @Query("UPDATE TaskRecurrenceMetaExec set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int,  toSyncState: Int, locationId: String)

    /**
     * Shortcut for getBy with state 1.
     */
    fun getSyncing(locationId: String): List<TaskRecurrenceMetaExec> {
        return getBy(1, locationId)
    }
}
