/*
 * Reads SessionDayMetaExec rows, where one sessionDayKey can have several rows told apart by
 * UpdatedDate, and moves them between syncstate values. getAllSessionKeysForDate first takes the
 * newest row of each session day as of a date and only then checks weekday, removed and enabled.
 * So if that newest row is disabled, the session day gives no key, even when an older enabled row
 * exists.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.SessionDayMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class SessionDayMetaExecDao : BaseDao<SessionDayMetaExec> {

    /**
     * Session keys from the newest version of each session day updated on or before endOfDate, for
     * the given weekday number; removed and disabled versions are left out.
     */
    @Query("SELECT sessionDayMetaExec.sessionKey FROM SessionDayMetaExec sessionDayMetaExec\nINNER JOIN (\n    SELECT sessionDayKey ID, Max(UpdatedDate) as maxdate\n    FROM SessionDayMetaExec\n    WHERE LocationId = :locationId AND UpdatedDate <= DateTime(:endOfDate)\n    GROUP BY sessionDayKey) groupedSessionDayMetaExec\nON sessionDayMetaExec.sessionDayKey = groupedSessionDayMetaExec.ID\nAND sessionDayMetaExec.UpdatedDate = groupedSessionDayMetaExec.maxdate AND sessionDayMetaExec.day = :day AND sessionDayMetaExec.isRemoved = 0 AND sessionDayMetaExec.isEnabled = 1 AND sessionDayMetaExec.LocationId = :locationId\nORDER BY sessionDayMetaExec.createdDate DESC")
    abstract fun getAllSessionKeysForDate(locationId: String, day: Int, endOfDate: LocalDateTime): List<String>

    /**
     * All rows of the location, older versions and removed rows included.
     */
    @Query("SELECT * FROM SessionDayMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<SessionDayMetaExec>

    /**
     * Rows of the location at fromSyncstate move to toSyncState; the others stay as they are.
     */
    @Query("UPDATE SessionDayMetaExec set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

   @Query("SELECT * FROM sessionDayMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
   abstract fun getBy(syncState: Int, locationId: String): List<SessionDayMetaExec>

    fun getSyncing(locationId: String): List<SessionDayMetaExec>{
        return getBy(1, locationId)
    }
}
