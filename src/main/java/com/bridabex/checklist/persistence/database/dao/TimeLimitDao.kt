package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TimeLimit

@Dao
abstract class TimeLimitDao : BaseDao<TimeLimit> {
    /**
     * Looked up by key within one location, whatever the sync state. The return type is non-null,
     * so a missing key is not signalled by the type.
     */
    @Query("SELECT * FROM timeLimits WHERE `key` = :timeLimitKey AND locationId = :locationId")
    abstract fun getTimeLimit(timeLimitKey: String, locationId: String): TimeLimit
}
