/*
 * Reads the session rows of one location, or the keys of every stored session across all
 * locations.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.Session

@Dao
abstract class SessionDao : BaseDao<Session> {

    @Query("SELECT * FROM Sessions WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<Session>

    @Query("SELECT `key` FROM Sessions")
    abstract fun getAllKeys(): List<String>

}
