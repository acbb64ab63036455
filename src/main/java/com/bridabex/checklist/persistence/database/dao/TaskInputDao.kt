/*
 * Reads the input rows of one task in a location.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskInput

@Dao
abstract class TaskInputDao : BaseDao<TaskInput> {

    @Query("SELECT * FROM taskInputs WHERE taskKey=:taskKey AND locationId = :locationId")
    abstract fun getInputs(taskKey: String, locationId: String): List<TaskInput>

}
