package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskRecurrence

@Dao
abstract class TaskRecurrenceDao : BaseDao<TaskRecurrence> {

    /**
     * Explicit columns, so any unlisted fields are left at their defaults.
     */
    @Query("SELECT taskRecurrenceKey, locationId, checklistPerTM, checklistPerLocation, checklistPerEmployee, fixedTime, expectedTimeStart, expectedTimeEnd FROM taskRecurrence WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskRecurrence>

    /**
     * Keys from every location, not only the current one.
     */
    @Query("SELECT taskRecurrenceKey FROM taskRecurrence")
    abstract fun getAllKeys(): List<String>

}
