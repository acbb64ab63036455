/*
 * Room DAO that lists the tag rows of one task at one location.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.bridabex.checklist.persistence.database.entity.TaskTag

@Dao
internal abstract class TaskTagDao : BaseDao<TaskTag> {
    /**
     * No matching row yields an empty list, not null.
     */
    @Transaction
    @Query("SELECT * FROM tasktags WHERE taskKey=:taskKey  AND locationId = :locationId")
    abstract fun getTaskTags(taskKey: String, locationId: String): List<TaskTag>?
}
