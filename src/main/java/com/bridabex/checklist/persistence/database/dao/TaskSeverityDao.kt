package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskSeverity

@Dao
abstract class TaskSeverityDao : BaseDao<TaskSeverity> {
    /**
     * Looked up by key within one location, whatever the sync state. The return type is non-null,
     * so a missing row is not signalled by the type.
     */
    @Query("SELECT * FROM taskSeverities WHERE `key` = :taskSeverityKey AND locationId = :locationId")
    abstract fun getTaskSeverity(taskSeverityKey: String, locationId: String): TaskSeverity

    /**
     * Looks up by the name column value instead of the key.
     */
    @Query("SELECT * FROM taskSeverities WHERE name = :value AND locationId = :locationId")
    abstract fun getByValue(value: String, locationId: String): TaskSeverity
}
