package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.SessionDayMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class SessionDayMetaExecDao : BaseDao<SessionDayMetaExec> {

    /**
     * Selects sessions whose span, from timeStarted to endOfDay, contains endOfDate on the given
     * weekday number, skipping soft-deleted rows.
     */
    @Query("SELECT sessionKey FROM sessionDayMetaExec WHERE locationId = :locationId AND day = :day AND timeStarted <= :endOfDate AND endOfDay >= :endOfDate AND deleted = 0")
    abstract fun getAllSessionKeysForDate(locationId: String, day: Int, endOfDate: LocalDateTime): List<String>

    @Query("SELECT * FROM sessionDayMetaExec WHERE locationId = :locationId AND deleted = 0")
    abstract fun getAll(locationId: String): List<SessionDayMetaExec>

    /**
     * Bulk sync-state move for every row of this location.
     */
    @Query("UPDATE sessionDayMetaExec SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

   @Query("SELECT * FROM sessionDayMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
   abstract fun getBy(syncState: Int, locationId: String): List<SessionDayMetaExec>

    /**
     * Rows in sync state 1 for this location.
     */
    fun getSyncing(locationId: String): List<SessionDayMetaExec>{
        return getBy(1, locationId)
    }
}
