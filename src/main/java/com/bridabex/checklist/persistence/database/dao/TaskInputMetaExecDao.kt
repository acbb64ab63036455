/*
 * Reads TaskInputMetaExec rows, where one taskMetaExecKey can have several rows told apart by
 * UpdatedDate, and moves them between syncstate values. getLatestTaskInputsMetaExec keeps, for one
 * task meta key, the non-removed inputs that share the newest UpdatedDate at or before date. For
 * example, with rows saved at 07:00 and 13:00 and a date of 12:00, the 07:00 set is returned.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskInputMetaExecDao : BaseDao<TaskInputMetaExec> {

    /**
     * Looks up one input row by its own key within the location.
     */
    @Query("SELECT * FROM TaskInputMetaExec WHERE `key`=:taskInputMetaExecKey  AND locationId = :locationId")
    abstract fun get(taskInputMetaExecKey: String, locationId: String): TaskInputMetaExec

    /**
     * The inputs of the newest version of one task execution updated on or before date, newest
     * first; removed inputs are left out.
     */
    @Query("select me.* from TaskInputMetaExec me\ninner join (\n    select taskMetaExecKey ID, Max(UpdatedDate) as maxdate\n    from TaskInputMetaExec \n    where LocationId = :locationId AND taskMetaExecKey =:taskMetaExecKey  and UpdatedDate <= DateTime(:date)\n    group by taskMetaExecKey) gme\non me.taskMetaExecKey = gme.ID\nand me.UpdatedDate = gme.maxdate AND me.LocationId = :locationId AND me.isRemoved = 0 ORDER BY me.createdDate DESC\n")
    abstract fun getLatestTaskInputsMetaExec(taskMetaExecKey: String, locationId: String, date: LocalDateTime): List<TaskInputMetaExec>

    /**
     * Every row of the location, older versions and removed rows included.
     */
    @Query("SELECT * FROM TaskInputMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskInputMetaExec>

    @Query("SELECT * FROM taskInputMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskInputMetaExec>

    /**
     * Only rows of the location at fromSyncstate are set to toSyncState.
     */
    @Query("UPDATE TaskInputMetaExec set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    fun getSyncing(locationId: String): List<TaskInputMetaExec>{
        return getBy(1, locationId)
    }
}
