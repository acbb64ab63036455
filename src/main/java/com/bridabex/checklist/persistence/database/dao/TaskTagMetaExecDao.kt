/*
 * Room DAO for task tag meta-exec rows. Reads go by key, by sync state, by task meta-exec, or as
 * the newest tags of one task meta-exec up to a time; update moves a batch of one location between
 * sync states.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.bridabex.checklist.persistence.database.entity.TaskTagMetaExec

import org.threeten.bp.LocalDateTime

/**
 * getUnsyncedTaskTagMetaExecs is the only read here that ignores location, returning the syncState
 * 0 rows of every location.
 */
@Dao
internal abstract class TaskTagMetaExecDao : BaseDao<TaskTagMetaExec> {
    /**
     * Returns null when no row has this key at this location.
     */
    @Query("SELECT * FROM taskTagMetaExecs WHERE `key` = :taskTagMetaExecKey  AND locationId = :locationId")
    @Transaction
    abstract fun get(taskTagMetaExecKey: String, locationId: String): TaskTagMetaExec?

    @Query("SELECT * FROM tasktagmetaexecs WHERE syncState=:syncState AND locationId = :locationId")
    @Transaction
    abstract fun getBy(syncState: Int, locationId: String): List<TaskTagMetaExec>?

    @Query("SELECT * FROM tasktagmetaexecs WHERE taskMetaExecKey = :taskMetaExecKey AND locationId =:locationId")
    @Transaction
    abstract fun getTaskTagMetaExecsByTask(taskMetaExecKey: String, locationId: String): List<TaskTagMetaExec>?

    @Query("SELECT * FROM tasktagmetaexecs WHERE syncState=0")
    @Transaction
    abstract fun getUnsyncedTaskTagMetaExecs(): List<TaskTagMetaExec>?

    // syncState 1 marks rows that are being synced
    fun getSyncing(locationId: String): List<TaskTagMetaExec>? =
        getBy(1, locationId)

    /**
     * Rewrites syncState for every matching row of the location in a single statement; rows in
     * other locations keep their state.
     */
    @Query("UPDATE tasktagmetaexecs set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * Here the date is checked before the maximum is taken, so only rows edited up to the date
     * count. It is compared raw, without DateTime().
     */
    @Query("select me.* from tasktagmetaexecs me\n" +
            "inner join (\n" +
            "    select taskMetaExecKey ID, Max(UpdatedDate) as maxdate\n" +
            "    from tasktagmetaexecs \n" +
            "    where LocationId = :locationId " +
            " AND taskMetaExecKey =:taskMetaExecKey AND UpdatedDate <= :date\n" +
            "    group by taskMetaExecKey) gme\n" +
            "on me.taskMetaExecKey = gme.ID\n" +
            "and me.UpdatedDate = gme.maxdate\n" +
            "and me.UpdatedDate <= :date and me.LocationId = :locationId and me.isRemoved = 0 ORDER BY me.createdDate DESC")
    /**
     * Only rows with the latest UpdatedDate up to date and isRemoved 0 come back, newest created
     * first; for example, A at 9:00 and a removed B at 10:00 give nothing for 10:30 but A for
     * 9:30.
     */
    @Transaction
    abstract fun getLatestTaskTagsMetaExec(taskMetaExecKey: String, locationId: String, date: LocalDateTime): List<TaskTagMetaExec>?
}
