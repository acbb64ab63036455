/*
 * Reads suspicious activity rows of a location, by task execution or by syncstate, and moves them
 * between syncstate values in bulk.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.SuspiciousActivity

@Dao
abstract class SuspiciousActivityDao : BaseDao<SuspiciousActivity> {
    /**
     * The task execution key is matched against the taskExecutionKey column.
     */
    @Query("SELECT * FROM suspiciousActivity WHERE taskExecutionKey = :taskExecutionkey AND locationId = :locationId")
    abstract fun getByTaskExecutionKey(taskExecutionkey: String, locationId: String): List<SuspiciousActivity>

    /**
     * Returns every row of the location at the given state; getSyncing passes 1.
     */
    @Query("SELECT * FROM suspiciousActivity WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<SuspiciousActivity>

    /**
     * One statement changes all rows of the location that are still at fromSyncstate.
     */
    @Query("UPDATE suspiciousActivity SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    fun getSyncing(locationId: String): List<SuspiciousActivity>{
        return getBy(1, locationId)
    }
}
