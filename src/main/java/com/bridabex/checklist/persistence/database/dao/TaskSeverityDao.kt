package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskSeverity

@Dao
abstract class TaskSeverityDao : BaseDao<TaskSeverity> {
    /**
     * Sync state 2 rows are excluded, as in most lookups here. The return type is non-null, so a
     * missing row is not signalled by the type.
     */
    @Query("SELECT * FROM task_severity WHERE key = :taskSeverityKey AND sync_state <> 2 AND location_id = :locationId")
    abstract fun getTaskSeverity(taskSeverityKey: String, locationId: String): TaskSeverity

    /**
     * Looks up by the task_severity column value instead of the key.
     */
    @Query("SELECT * FROM task_severity WHERE task_severity = :value AND sync_state <> 2 AND location_id = :locationId")
    abstract fun getByValue(value: String, locationId: String): TaskSeverity
}
