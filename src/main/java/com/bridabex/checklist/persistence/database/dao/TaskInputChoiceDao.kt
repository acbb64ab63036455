/*
 * Reads the choice rows of one task input in a location.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskInputChoice

@Dao
abstract class TaskInputChoiceDao : BaseDao<TaskInputChoice> {

    @Query("SELECT * FROM taskInputChoices WHERE taskInputKey=:taskInputKey AND locationId = :locationId")
    abstract fun getInputChoices(taskInputKey: String, locationId: String): List<TaskInputChoice>

}
