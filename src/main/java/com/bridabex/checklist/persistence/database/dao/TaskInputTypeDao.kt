/*
 * Reads one task input type by key within a location.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskInputType

@Dao
abstract class TaskInputTypeDao : BaseDao<TaskInputType> {

    @Query("SELECT * FROM taskInputTypes WHERE `key` = :taskInputTypeKey AND locationId = :locationId")
    abstract fun get(taskInputTypeKey: String, locationId: String): TaskInputType
}
