/*
 * Reads and bulk-updates TaskStepMetaExec rows for one locationId. getLatestTaskStepsMetaExec
 * finds the single newest UpdatedDate, on or before date, among one task execution's step rows. It
 * then returns the non-removed steps carrying exactly that timestamp. For example, if steps A and
 * B were updated at 10:00 and only A again at 11:00, the result is A at 11:00 alone; B is left
 * out.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskStepMetaExecDao : BaseDao<TaskStepMetaExec> {
    /**
     * Every row of the location, in table order.
     */
    @Query("SELECT * FROM TaskStepMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskStepMetaExec>

    /**
     * Moves all rows of the location in fromSyncstate to toSyncState in one statement.
     */
    @Query("UPDATE TaskStepMetaExec set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int,  toSyncState: Int, locationId: String)

    /**
     * Exact match on syncState; no isRemoved filter, so removed rows are included.
     */
    @Query("SELECT * FROM TaskStepMetaExec WHERE syncState=:syncState AND  locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskStepMetaExec>

    /**
     * The steps of the newest version of one task execution updated on or before date; removed
     * steps are left out.
     */
    @Query("select me.* from TaskStepMetaExec me\ninner join (\n    select taskMetaExecKey ID, Max(UpdatedDate) as maxdate\n    from TaskStepMetaExec \n    where LocationId = :locationId\n AND taskMetaExecKey = :taskMetaExecKey and UpdatedDate <= DateTime(:date)     group by taskMetaExecKey) gme\non me.taskMetaExecKey = gme.ID\nand me.UpdatedDate = gme.maxdate and me.isRemoved = 0 and me.LocationId = :locationId ORDER BY me.createdDate DESC\n")
    abstract fun getLatestTaskStepsMetaExec(taskMetaExecKey : String, locationId: String, date: LocalDateTime): List<TaskStepMetaExec>

    /**
     * Same as getBy(1, locationId).
     */
    fun getSyncing(locationId: String): List<TaskStepMetaExec> {
        return getBy(1, locationId)
    }
}
