/*
 * Reads ChecklistScheduleMetaExec rows of one location, where one checklistScheduleKey can have
 * several rows told apart by UpdatedDate. getLatestScheduleList keeps one row per schedule as of a
 * date: with rows updated at 08:00 and 12:00 and a date of 10:00, only the 08:00 row is kept.
 * getSchedule looks a row up by checklistMetaExecKey, and getBy, update and getSyncing work on
 * syncstate.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class ChecklistScheduleMetaExecDao : BaseDao<ChecklistScheduleMetaExec> {

    /**
     * Nullable return, so a missing row gives null rather than an entity.
     */
    @Query("SELECT * FROM ChecklistScheduleMetaExec WHERE checklistMetaExecKey = :checklistMetaExecKey AND locationId = :locationId")
    abstract fun getSchedule(checklistMetaExecKey: String, locationId: String): ChecklistScheduleMetaExec?

    @Query("SELECT me.* FROM ChecklistScheduleMetaExec me " +
            "INNER JOIN (" +
            "SELECT checklistScheduleKey ID, Max(UpdatedDate) as maxdate " +
            "FROM ChecklistScheduleMetaExec " +
            "WHERE LocationId = :locationId AND UpdatedDate <= DateTime(:date) " +
            "GROUP BY checklistScheduleKey) gme " +
            "ON me.checklistScheduleKey = gme.ID " +
            "AND me.UpdatedDate = gme.maxdate AND me.isRemoved = 0 AND me.LocationId = :locationId " +
            "ORDER BY me.createdDate DESC")
    /**
     * The newest version of each schedule updated on or before date; a schedule whose newest
     * version is removed is left out.
     */
    abstract fun getLatestScheduleList(locationId: String, date: LocalDateTime): List<ChecklistScheduleMetaExec>

    /**
     * Every row of the location, including removed rows and older versions of each schedule.
     */
    @Query("SELECT * FROM checklistScheduleMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<ChecklistScheduleMetaExec>

    /**
     * Bulk state change; only rows of the location at fromSyncstate are touched.
     */
    @Query("UPDATE checklistScheduleMetaExec SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    @Query("SELECT * FROM checklistScheduleMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<ChecklistScheduleMetaExec>

    fun getSyncing(locationId: String): List<ChecklistScheduleMetaExec>{
        return getBy(1, locationId)
    }
}
