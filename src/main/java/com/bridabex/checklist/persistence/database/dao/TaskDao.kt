/*
 * Reads the task rows of a location, for a set of checklists, by key or all at once; getAllKeys
 * spans every location.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.Task

@Dao
abstract class TaskDao : BaseDao<Task> {

    /**
     * Tasks of every listed checklist in one query; an empty list matches no rows.
     */
    @Query("SELECT * FROM tasks WHERE checklistKey IN(:checklistKeys) AND locationId = :locationId")
    abstract fun getTasks(checklistKeys: List<String>, locationId: String): List<Task>

    @Query("SELECT * FROM tasks WHERE `key` = :taskKey AND locationId = :locationId")
    abstract fun getTask(taskKey: String, locationId: String): Task

    @Query("SELECT * FROM tasks WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<Task>

    /**
     * No location filter: keys from every location are returned.
     */
    @Query("SELECT `key` FROM tasks")
    abstract fun getAllKeys(): List<String>

}
