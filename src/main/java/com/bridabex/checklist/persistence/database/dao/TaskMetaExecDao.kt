/*
 * Reads TaskMetaExec rows, where one taskKey can have several rows told apart by UpdatedDate, and
 * finds which row applies as of a date. The latest-row queries group by taskKey, take the largest
 * UpdatedDate at or before the date, join back on it, and then drop removed or disabled rows. So a
 * task whose newest row is disabled drops out, even if an older row is enabled. getBy, update and
 * getSyncing move rows between syncstate values.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskMetaExecDao : BaseDao<TaskMetaExec> {

    /**
     * The newest version of each task updated on or before date in the location; removed and
     * disabled versions are left out.
     */
    @Query("select me.* from TaskMetaExec me\ninner join (\n    select taskKey ID, Max(UpdatedDate) as maxdate\n    from TaskMetaExec \n    where LocationId = :locationId\n  and UpdatedDate <= DateTime(:date)     group by taskKey) gme\n    on me.taskKey = gme.ID\n    and me.UpdatedDate = gme.maxdate and me.isRemoved = 0 and me.isEnabled = 1 and me.LocationId = :locationId    ORDER BY me.createdDate DESC")
    abstract fun getLatestTasksMetaExecs(locationId: String, date: LocalDateTime): List<TaskMetaExec>

    /**
     * Like getLatestTasksMetaExecs but only the versions that belong to one checklist execution.
     */
    @Query("select me.* from TaskMetaExec me\ninner join (\n    select taskKey ID, Max(UpdatedDate) as maxdate\n    from TaskMetaExec \n    where LocationId = :locationId\n AND checklistMetaExecKey =:checklistMetaExecKey and UpdatedDate <= DateTime(:date)     group by taskKey) gme\n    on me.taskKey = gme.ID\n    and me.UpdatedDate = gme.maxdate and me.isRemoved = 0 and me.isEnabled = 1 and me.LocationId = :locationId    ORDER BY me.createdDate DESC")
    abstract fun getLatestTasksMetaExec(checklistMetaExecKey: String, locationId: String, date: LocalDateTime): List<TaskMetaExec>

    /**
     * Every row of the location, older versions and removed rows included.
     */
    @Query("SELECT * FROM taskMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskMetaExec>

    /**
     * Joins on UpdatedDate <= maxdate rather than equality, so it returns the keys of every
     * enabled, non-removed row of the task up to the cutoff, newest first. For example, rows at
     * 08:00 and 10:00 with a date of 12:00 give both keys.
     */
    @Query("SELECT me.key FROM TaskMetaExec me\n   INNER JOIN (\n   SELECT taskKey ID, Max(UpdatedDate) as maxdate\n   FROM TaskMetaExec\n   WHERE LocationId = :locationId and taskKey = :taskKey AND UpdatedDate <= DateTime(:date)\n   GROUP BY taskKey) gme\n   ON me.taskKey = gme.ID\n   AND me.UpdatedDate <= gme.maxdate AND me.isRemoved = 0 AND me.isEnabled = 1 AND me.LocationId = :locationId\n   ORDER BY me.updatedDate DESC")
    abstract fun getLatestTaskMetaExecsKeysForTask(taskKey: String, locationId: String, date: LocalDateTime): List<String>

    /**
     * Same cutoff as getLatestTasksMetaExecs, for one task; with a single-row return type, Room
     * returns the first row if several share the newest UpdatedDate.
     */
    @Query("SELECT me.* FROM TaskMetaExec me\n                        INNER JOIN (\n                            SELECT taskKey ID, Max(UpdatedDate) as maxdate\n                            FROM TaskMetaExec\n                            WHERE LocationId = :locationId and taskKey = :taskKey AND UpdatedDate <= DateTime(:date)\n                            GROUP BY taskKey) gme\n                            ON me.taskKey = gme.ID\n                            AND me.UpdatedDate = gme.maxdate AND me.isRemoved = 0 AND me.isEnabled = 1 AND me.LocationId = :locationId\n                            ORDER BY me.createdDate DESC")
    abstract fun getLatestTaskMetaExecFromTaskMeta(taskKey: String, locationId: String, date: LocalDateTime): TaskMetaExec

    @Query("SELECT * FROM taskMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskMetaExec>

    /**
     * Only rows of the location at fromSyncstate change.
     */
    @Query("UPDATE TaskMetaExec set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    fun getSyncing(locationId: String): List<TaskMetaExec>{
        return getBy(1, locationId)
    }
}
