package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.SessionMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class SessionMetaExecDao : BaseDao<SessionMetaExec> {

    /**
     * Keeps executions displayed by endOfDate but drops any whose meta finished on or before
     * endOfDate, so only sessions still open at that moment remain.
     */
    @Query("SELECT timeStarted, dateProduced, timeFinished, displayDate, scheduledTime, scheduleEndsTime, userKey, sessionKey, sessionDayKey, sessionMetaExecKey, locationId, deleted FROM sessionMetaExec WHERE displayDate <= :endOfDate AND sessionMetaExecKey NOT IN (SELECT sessionMetaExecKey FROM sessionMetaExec WHERE sessionMetaId IN (SELECT metaId FROM sessionMeta WHERE timeFinished <= :endOfDate AND locationId = :locationId)) AND locationId = :locationId AND deleted = 0")
    abstract fun getAllForDate(locationId: String, endOfDate: LocalDateTime): List<SessionMetaExec>

    @Query("SELECT * FROM sessionMetaExec WHERE locationId = :locationId AND deleted = 0")
    abstract fun getAll(locationId: String): List<SessionMetaExec>

    /**
     * Bulk sync-state move for every row of this location.
     */
    @Query("UPDATE sessionMetaExec SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    @Query("SELECT * FROM sessionMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<SessionMetaExec>

    /**
     * Rows in sync state 1 for this location.
     */
    fun getSyncing(locationId: String): List<SessionMetaExec>{
        return getBy(1, locationId)
    }
}
