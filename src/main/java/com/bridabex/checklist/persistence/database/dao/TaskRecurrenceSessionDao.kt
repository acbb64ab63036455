package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSession

@Dao
abstract class TaskRecurrenceSessionDao : BaseDao<TaskRecurrenceSession> {
    /**
     * Each key is task_recurrence_key joined to created_date with an underscore. UNION ALL keeps
     * duplicates across the two tables, and neither part filters by location.
     */
    @Query("SELECT DISTINCT(task_recurrence_key||'_'||created_date) FROM task_user_assignment_assoc WHERE sync_state = 3 UNION ALL SELECT DISTINCT(task_recurrence_key||'_'||created_date) FROM unsaved_task_user_assignment_assoc")
    abstract fun getAllKeys(): List<String>

    /**
     * Unlike getAllKeys, this reads the session table itself, scoped to one location.
     */
    @Query("SELECT * FROM task_recurrence_session WHERE location_id = :locationId")
    abstract fun getAll(locationId: String): List<TaskRecurrenceSession>
}
