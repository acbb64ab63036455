package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskStep

@Dao
abstract class TaskStepDao : BaseDao<TaskStep> {
    /**
     * No sync_state filter, so rows in state 2 are returned too.
     */
    @Query("SELECT * FROM task_steps WHERE task_key = :taskKey AND location_id = :locationId")
    abstract fun getSteps(taskKey: String, locationId: String): List<TaskStep>
}
