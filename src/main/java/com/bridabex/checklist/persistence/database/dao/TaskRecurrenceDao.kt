/*
 * Reads the recurrence rows of a location, or the keys of every stored recurrence across all
 * locations.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskRecurrence

@Dao
abstract class TaskRecurrenceDao : BaseDao<TaskRecurrence> {

    /**
     * Every recurrence of the location, with no removed filter.
     */
    @Query("SELECT * FROM TaskRecurrence WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskRecurrence>

    /**
     * No location filter: keys from every location are returned.
     */
    @Query("SELECT `key` FROM TaskRecurrence")
    abstract fun getAllKeys(): List<String>

}
