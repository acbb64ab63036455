package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskStep

@Dao
abstract class TaskStepDao : BaseDao<TaskStep> {
    /**
     * No syncState filter, so rows in state 2 are returned too.
     */
    @Query("SELECT * FROM TaskStep WHERE taskKey = :taskKey  AND locationId = :locationId ORDER BY displayOrder ASC")
    abstract fun getSteps(taskKey: String, locationId: String): List<TaskStep>
}
