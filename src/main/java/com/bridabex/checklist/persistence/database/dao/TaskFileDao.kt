/*
 * Reads the file rows linked to one task in a location.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskFile

@Dao
abstract class TaskFileDao : BaseDao<TaskFile> {

    @Query("SELECT * FROM taskFiles WHERE taskKey =:taskKey  AND locationId = :locationId")
    abstract fun getTaskFiles(taskKey: String, locationId: String): List<TaskFile>
}
