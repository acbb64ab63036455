package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TimeLimit

@Dao
abstract class TimeLimitDao : BaseDao<TimeLimit> {
    /**
     * State 2 rows are excluded. The return type is non-null, so a missing key is not signalled by
     * the type.
     */
    @Query("SELECT * FROM time_limits WHERE key = :timeLimitKey AND sync_state <> 2  AND location_id = :locationId")
    abstract fun getTimeLimit(timeLimitKey: String, locationId: String): TimeLimit
}
