package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSessionMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskRecurrenceSessionMetaExecDao : BaseDao<TaskRecurrenceSessionMetaExec> {
    @Query("SELECT * FROM task_recurrencesession_metaexec WHERE location_id = :locationId")
    abstract fun getAll(locationId: String): List<TaskRecurrenceSessionMetaExec>

    @Query("SELECT * FROM task_recurrencesession_metaexec WHERE sync_state = :syncState AND location_id = :locationId ")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskRecurrenceSessionMetaExec>

    /**
     * Filters on start_date, not created_date, with only an upper bound, so earlier sessions are
     * included.
     */
    @Query("SELECT * FROM task_recurrencesession_metaexec WHERE start_date <= :endOfDate AND location_id = :locationId")
    abstract fun getAllForDate(locationId: String, endOfDate: LocalDateTime): List<TaskRecurrenceSessionMetaExec>

    /**
     * Bulk sync-state transition for one location; rows in any other state are left untouched.
     */
    @Query("UPDATE task_recurrencesession_metaexec SET sync_state = :toSyncState WHERE sync_state = :fromSyncstate AND location_id = :locationId")
    abstract fun update(fromSyncstate: Int,  toSyncState: Int, locationId: String)

    /**
     * Returns rows in sync state 1, the same literal used by the other getSyncing methods.
     */
    fun getSyncing(locationId: String): List<TaskRecurrenceSessionMetaExec> {
        return getBy(1, locationId)
    }
}
