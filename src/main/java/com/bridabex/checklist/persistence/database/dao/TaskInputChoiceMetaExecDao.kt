/*
 * Reads TaskInputChoiceMetaExec rows, where one taskInputMetaExecKey can have several rows told
 * apart by UpdatedDate, and moves them between syncstate values. The latest-choice query filters
 * to one key before grouping, so it keeps every non-removed choice that shares the single newest
 * UpdatedDate at or before date. For example, with saves at 09:00 and 11:00 and a date of 10:00,
 * all choices saved at 09:00 are returned.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskInputChoiceMetaExecDao : BaseDao<TaskInputChoiceMetaExec> {
    /**
     * Looks up one choice row by its own key within the location.
     */
    @Query("SELECT * FROM TaskInputChoiceMetaExec WHERE `key`=:taskInputChoiceMetaExecKey  AND locationId = :locationId")
    abstract fun get(taskInputChoiceMetaExecKey: String, locationId: String): TaskInputChoiceMetaExec

    /**
     * The choices of the newest version of the input updated on or before date, newest first;
     * removed choices are left out.
     */
    @Query("select me.* from TaskInputChoiceMetaExec me\ninner join (\n    select taskInputMetaExecKey ID, Max(UpdatedDate) as maxdate\n    from TaskInputChoiceMetaExec \n    where LocationId = :locationId AND taskInputMetaExecKey =:taskInputMetaExecKey  and UpdatedDate <= DateTime(:date)\n    group by taskInputMetaExecKey) gme\non me.taskInputMetaExecKey = gme.ID\nand me.UpdatedDate = gme.maxdate AND me.isRemoved = 0 AND me.LocationId = :locationId ORDER BY me.createdDate DESC\n")
    abstract fun getLatestTaskInputChoiceMetaExec(taskInputMetaExecKey: String, locationId: String, date: LocalDateTime): List<TaskInputChoiceMetaExec>

    /**
     * Every row of the location, older and removed ones included.
     */
    @Query("SELECT * FROM taskInputChoiceMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskInputChoiceMetaExec>

    /**
     * Only rows of the location at fromSyncstate change.
     */
    @Query("UPDATE TaskInputChoiceMetaExec set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    @Query("SELECT * FROM taskInputChoiceMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskInputChoiceMetaExec>

    fun getSyncing(locationId: String): List<TaskInputChoiceMetaExec>{
        return getBy(1, locationId)
    }
}
