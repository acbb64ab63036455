/*
 * Fetches one timerFile row by id, with no store or tenant filter.
 */
package com.bridabex.goops.database.interfaces

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.entity.TimerFile

@Dao
abstract class TimerFileDao: BaseDao<TimerFile> {

    @Query("SELECT * FROM timerFile " +
        "WHERE id = :id")
    abstract fun get(id: String): TimerFile
}
