/*
 * Reads SessionMetaExec rows, where one sessionKey can have several rows told apart by
 * UpdatedDate, and moves them between syncstate values. getAllForDate keeps the newest row of each
 * session as of endOfDate, ordered by displayOrder: if the row updated at 08:00 is active and the
 * removed one is at 18:00, an endOfDate of 12:00 still returns the 08:00 row. getAll instead
 * returns every non-removed row, older versions included.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.SessionMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class SessionMetaExecDao : BaseDao<SessionMetaExec> {

    /**
     * The newest version of each session updated on or before endOfDate; a session whose newest
     * version is removed is left out.
     */
    @Query("SELECT sessionMetaExec.* FROM SessionMetaExec sessionMetaExec\nINNER JOIN (\n    SELECT sessionKey ID, Max(UpdatedDate) as maxdate\n    FROM SessionMetaExec\n    WHERE LocationId = :locationId AND UpdatedDate <= DateTime(:endOfDate)\n    GROUP BY sessionKey) groupedSessionMetaExec\nON sessionMetaExec.sessionKey = groupedSessionMetaExec.ID\nAND sessionMetaExec.UpdatedDate = groupedSessionMetaExec.maxdate AND sessionMetaExec.isRemoved = 0 AND sessionMetaExec.LocationId = :locationId\nORDER BY sessionMetaExec.displayOrder")
    abstract fun getAllForDate(locationId: String, endOfDate: LocalDateTime): List<SessionMetaExec>

    @Query("SELECT * FROM SessionMetaExec WHERE locationId = :locationId AND isRemoved = 0")
    abstract fun getAll(locationId: String): List<SessionMetaExec>

    /**
     * Only rows of the location at fromSyncstate change.
     */
    @Query("UPDATE sessionMetaExec SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    @Query("SELECT * FROM sessionMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<SessionMetaExec>

    fun getSyncing(locationId: String): List<SessionMetaExec>{
        return getBy(1, locationId)
    }
}
