/*
 * Room DAO for checklist tag meta-exec rows, with every query filtered by location. Single rows
 * are read by key, and batches by sync state or as the newest tags of one checklist meta-exec up
 * to a time; update moves a whole batch between sync states.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.bridabex.checklist.persistence.database.entity.ChecklistTagMetaExec

import org.threeten.bp.LocalDateTime

@Dao
internal abstract class ChecklistTagMetaExecDao : BaseDao<ChecklistTagMetaExec> {
    /**
     * The operator form allows dao[key, locationId] and returns null when no row matches.
     */
    @Transaction
    @Query("SELECT * FROM checklistTagMetaExecs WHERE `key` = :checklistTagMetaExecKey  AND locationId = :locationId")
    abstract operator fun get(
        checklistTagMetaExecKey: String,
        locationId: String
    ): ChecklistTagMetaExec?

    @Transaction
    @Query("SELECT * FROM checklistTagMetaExecs WHERE syncState=:syncState AND  locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<ChecklistTagMetaExec>?


    // syncState 1 marks rows that are being synced
    fun getSyncing(locationId: String): List<ChecklistTagMetaExec>? =
        getBy(1, locationId)

    /**
     * Changes every row of the location that has the from state, in one statement; SQLite column
     * names ignore case, so syncstate matches syncState.
     */
    @Query("UPDATE checklistTagMetaExecs set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * Takes the latest UpdatedDate at or before date and keeps the rows with exactly that time
     * unless they are removed, newest created first; for example, A and B at 10:00 and a removed C
     * at 12:00 give A and B for 11:00 but nothing for 13:00.
     */
    @Transaction
    @Query("select me.* from checklistTagMetaExecs me\n" +
            "inner join (\n" +
            "    select checklistMetaExecKey ID, Max(UpdatedDate) as maxdate\n" +
            "    from checklistTagMetaExecs \n" +
            "    where LocationId = :locationId\n" +
            "  AND checklistMetaExecKey =:checklistMetaExecKey " +
            " and UpdatedDate <= DateTime(:date)" +
            "    group by checklistMetaExecKey) gme\n" +
            "on me.checklistMetaExecKey = gme.ID\n" +
            "and me.UpdatedDate = gme.maxdate AND me.isRemoved = 0 AND me.LocationId = :locationId ORDER BY me.createdDate DESC\n")
    abstract fun getLatestTagsMetaExec(checklistMetaExecKey: String, locationId: String, date: LocalDateTime): List<ChecklistTagMetaExec>?
}
