package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskStepMetaExecDao : BaseDao<TaskStepMetaExec> {
    /**
     * Oldest first by created_date, so callers get rows in creation order.
     */
    @Query("SELECT * FROM task_step_metaexec WHERE location_id = :locationId ORDER BY created_date ASC")
    abstract fun getAll(locationId: String): List<TaskStepMetaExec>

    @Query("UPDATE task_step_metaexec SET sync_state = :toSyncState WHERE sync_state = :fromSyncstate AND location_id = :locationId")
    abstract fun update(fromSyncstate: Int,  toSyncState: Int, locationId: String)

    @Query("SELECT * FROM task_step_metaexec WHERE sync_state = :syncState AND location_id = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskStepMetaExec>

    /**
     * Exact match on created_date, so the date passed must equal the stored timestamp, not just
     * fall on the same day.
     */
    @Query("SELECT * FROM task_step_metaexec WHERE task_metaexec_key= :taskMetaExecKey AND location_id = :locationId AND created_date = :date")
    abstract fun getLatestTaskStepsMetaExec(taskMetaExecKey : String, locationId: String, date: LocalDateTime): List<TaskStepMetaExec>

    /**
     * Rows in sync state 1 for this location.
     */
    fun getSyncing(locationId: String): List<TaskStepMetaExec> {
        return getBy(1, locationId)
    }
}
