/*
 * Reads the session day rows of one location, or the keys of every stored session day across all
 * locations.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.SessionDay

@Dao
abstract class SessionDayDao : BaseDao<SessionDay> {

    @Query("SELECT * FROM SessionDays WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<SessionDay>

    @Query("SELECT `key` FROM SessionDays")
    abstract fun getAllKeys(): List<String>

}
