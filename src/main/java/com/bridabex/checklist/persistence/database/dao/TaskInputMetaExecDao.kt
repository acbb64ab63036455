package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskInputMetaExecDao : BaseDao<TaskInputMetaExec> {

    /**
     * Explicit columns, so syncstate and any unlisted fields are not loaded.
     */
    @Query("SELECT taskInputMetaExecKey, taskMetaExecKey, locationId, taskInputKey, taskInputMetaId, taskInputId, taskInputChoiceMetaId, creDate, deleted, taskInputTypeValue FROM taskInputMetaExec WHERE taskInputMetaExecKey = :taskInputMetaExecKey AND locationId = :locationId")
    abstract fun get(taskInputMetaExecKey: String, locationId: String): TaskInputMetaExec

    /**
     * Inputs of one task execution created on or before date, excluding those whose task meta was
     * deleted on or before date.
     */
    @Query("SELECT taskInputMetaExecKey, taskMetaExecKey, locationId, taskInputKey, taskInputMetaId, taskInputId, taskInputChoiceMetaId, creDate, deleted, taskInputTypeValue FROM taskInputMetaExec WHERE taskMetaExecKey = :taskMetaExecKey AND locationId = :locationId AND creDate <= :date AND taskInputMetaExecKey NOT IN (SELECT taskInputMetaExecKey FROM taskInputMetaExec WHERE taskMetaExecKey IN (SELECT taskMetaExecKey FROM taskMetaExec WHERE taskMetaId IN (SELECT metaId FROM taskMeta WHERE deleted = 1 AND locationId = :locationId AND modifiedDate <= :date)) AND locationId = :locationId AND creDate <= :date)")
    abstract fun getLatestTaskInputsMetaExec(taskMetaExecKey: String, locationId: String, date: LocalDateTime): List<TaskInputMetaExec>

    @Query("SELECT taskInputMetaExecKey, taskMetaExecKey, locationId, taskInputKey, taskInputMetaId, taskInputId, taskInputChoiceMetaId, creDate, deleted, taskInputTypeValue FROM taskInputMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskInputMetaExec>

    @Query("SELECT * FROM taskInputMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskInputMetaExec>

    /**
     * Bulk sync-state move for every row of this location.
     */
    @Query("UPDATE taskInputMetaExec SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * Rows in sync state 1 for this location.
     */
    fun getSyncing(locationId: String): List<TaskInputMetaExec>{
        return getBy(1, locationId)
    }
}
