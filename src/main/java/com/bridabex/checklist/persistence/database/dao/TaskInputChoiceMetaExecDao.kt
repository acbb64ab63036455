package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskInputChoiceMetaExecDao : BaseDao<TaskInputChoiceMetaExec> {
    @Query("SELECT * FROM taskInputChoiceMetaExec WHERE taskInputChoiceMetaExecKey = :taskInputChoiceMetaExecKey AND locationId = :locationId")
    abstract fun get(taskInputChoiceMetaExecKey: String, locationId: String): TaskInputChoiceMetaExec

    /**
     * Returns every choice created on or before date, not just the newest, with no ordering.
     */
    @Query("SELECT * FROM taskInputChoiceMetaExec WHERE taskInputMetaExecKey = :taskInputMetaExecKey AND locationId = :locationId AND creDate <= :date")
    abstract fun getLatestTaskInputChoiceMetaExec(taskInputMetaExecKey: String, locationId: String, date: LocalDateTime): List<TaskInputChoiceMetaExec>

    @Query("SELECT * FROM taskInputChoiceMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskInputChoiceMetaExec>

    /**
     * Bulk sync-state move for every row of this location.
     */
    @Query("UPDATE taskInputChoiceMetaExec SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    @Query("SELECT * FROM taskInputChoiceMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskInputChoiceMetaExec>

    /**
     * Rows in sync state 1 for this location.
     */
    fun getSyncing(locationId: String): List<TaskInputChoiceMetaExec>{
        return getBy(1, locationId)
    }
}
