package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class ChecklistScheduleMetaExecDao : BaseDao<ChecklistScheduleMetaExec> {

    /**
     * Nullable return: a missing schedule gives null instead of failing.
     */
    @Query("SELECT * FROM checklistScheduleMetaExec WHERE checklistMetaExecKey = :checklistMetaExecKey AND locationId = :locationId")
    abstract fun getSchedule(checklistMetaExecKey: String, locationId: String): ChecklistScheduleMetaExec?

    @Query("SELECT timeStarted, timeFinished, displayDate, scheduleVisibilityEndDate, scheduledTime, scheduleTimeEndDate, scheduleTime2, scheduleEndsTime, userKey, checklistMetaExecKey, scheduleKey, scheduleMetaExecKey, unionTypeValue, SUM(isMetScheduleRequirement) as isMet " +
            "FROM checklistScheduleMetaExec " +
            "WHERE creDate <= :date AND locationId = :locationId " +
            "GROUP BY timeStarted, timeFinished, displayDate, scheduleVisibilityEndDate, scheduledTime, scheduleTimeEndDate, scheduleTime2, scheduleEndsTime, userKey, " +
            "checklistMetaExecKey, scheduleKey, scheduleMetaExecKey, unionTypeValue " +
            "UNION " +
            "SELECT * FROM checklistScheduleMetaExec WHERE checklistMetaExecKey IN (SELECT checklistMetaExecKey FROM checklistMetaExec WHERE checklistKey IN " +
            "(SELECT checklistKey FROM checklistMetaExec WHERE checklistMetaExecKey IN (SELECT checklistMetaExecKey FROM checklistMetaExec WHERE " +
            "checklistKey IN (SELECT checklistKey FROM checklistMetaExec WHERE checklistMetaExecKey IN (SELECT checklistMetaExecKey FROM checklistMetaExec WHERE " +
            "checklistKey IN (SELECT checklistKey FROM checklistMetaExec WHERE locationId = :locationId AND creDate <= :date) " +
            "AND locationId = :locationId AND creDate <= :date ORDER BY creDate DESC LIMIT 1) AND locationId = :locationId AND creDate <= :date " +
            "ORDER BY creDate DESC LIMIT 1) AND locationId = :locationId AND creDate <= :date ORDER BY creDate DESC LIMIT 1) AND locationId = :locationId " +
            "AND creDate <= :date ORDER BY creDate DESC LIMIT 1)")
    /**
     * Both halves of the UNION must return the same number of columns, so the table column layout
     * and the grouped column list must stay aligned.
     */
    abstract fun getLatestScheduleList(locationId: String, date: LocalDateTime): List<ChecklistScheduleMetaExec>

    @Query("SELECT * FROM checklistScheduleMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<ChecklistScheduleMetaExec>

    /**
     * Bulk sync-state move for every row of this location.
     */
    @Query("UPDATE checklistScheduleMetaExec SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    @Query("SELECT * FROM checklistScheduleMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<ChecklistScheduleMetaExec>

    /**
     * Rows in sync state 1 for this location.
     */
    fun getSyncing(locationId: String): List<ChecklistScheduleMetaExec>{
        return getBy(1, locationId)
    }
}
