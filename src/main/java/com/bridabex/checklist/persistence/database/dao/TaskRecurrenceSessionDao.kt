/*
 * Room DAO for TaskRecurrenceSession rows: one query lists keys from every location, the other
 * returns whole rows for one location.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSession

@Dao
abstract class TaskRecurrenceSessionDao : BaseDao<TaskRecurrenceSession> {
    /**
     * Has no WHERE clause, so keys of all locations are returned.
     */
    @Query("SELECT `key` FROM TaskRecurrenceSessions")
    abstract fun getAllKeys(): List<String>

    /**
     * Unlike getAllKeys, this is scoped to one location.
     */
    @Query("SELECT * FROM TaskRecurrenceSessions WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskRecurrenceSession>
}
