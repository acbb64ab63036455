/*
 * Reads task location rows, either by key or by name within a locationId.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskLocation

@Dao
abstract class TaskLocationDao : BaseDao<TaskLocation> {

    /**
     * Matches the key only, with no locationId filter, unlike getByValue.
     */
    @Query("SELECT * FROM locations WHERE `key` = :locationKey")
    abstract fun getLocation(locationKey: String): TaskLocation

    @Query("SELECT * FROM locations WHERE name = :value AND locationId = :locationId")
    abstract fun getByValue(value: String, locationId: String): TaskLocation
}
