/*
 * Reads the task complexities of one location, by key or by name.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskComplexity

@Dao
abstract class TaskComplexityDao : BaseDao<TaskComplexity> {

    @Query("SELECT * FROM taskComplexities WHERE `key` = :taskComplexityKey AND locationId = :locationId")
    abstract fun getTaskComplexity(taskComplexityKey: String, locationId: String): TaskComplexity

    /**
     * Lookup by name; if several rows share a name, Room returns the first one it reads.
     */
    @Query("SELECT * FROM taskComplexities WHERE name = :value AND locationId = :locationId")
    abstract fun getByValue(value: String, locationId: String): TaskComplexity
}
