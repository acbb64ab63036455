package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskMetaExecDao : BaseDao<TaskMetaExec> {

    /**
     * Returns task executions of live checklist executions (checklistMetaId > -1, not deleted) up
     * to date, minus tasks whose meta was deleted by then. Rows with a NULL locationId are also
     * kept.
     */
    @Query("SELECT * FROM taskMetaExec WHERE modifiedDate <= :date AND checklistMetaExecKey IN (SELECT checklistMetaExecKey FROM checklistMetaExec WHERE creDate <= :date AND locationId = :locationId AND deleted = 0 AND checklistMetaId > -1 AND modifiedDate <= :date AND locationId = :locationId AND deleted = 0) AND taskMetaExecKey NOT IN (SELECT taskMetaExecKey FROM taskMetaExec WHERE taskMetaId IN (SELECT metaId FROM taskMeta WHERE deleted = 1 AND locationId = :locationId AND modifiedDate <= :date)) AND (locationId = :locationId OR locationId IS NULL)")
    abstract fun getLatestTasksMetaExecs(locationId: String, date: LocalDateTime): List<TaskMetaExec>

    /**
     * Like getLatestTasksMetaExecs but for one checklist execution; it also requires deleted = 0
     * and a matching locationId, so NULL-location rows are excluded.
     */
    @Query("SELECT * FROM taskMetaExec WHERE modifiedDate <= :date AND checklistMetaExecKey IN (SELECT checklistMetaExecKey FROM checklistMetaExec WHERE modifiedDate <= :date AND locationId = :locationId AND deleted = 0 AND checklistMetaExecKey = :checklistMetaExecKey) AND taskMetaExecKey NOT IN (SELECT taskMetaExecKey FROM taskMetaExec WHERE taskMetaId IN (SELECT metaId FROM taskMeta WHERE deleted = 1 AND locationId = :locationId AND modifiedDate <= :date)) AND (locationId = :locationId AND deleted = 0)")
    abstract fun getLatestTasksMetaExec(checklistMetaExecKey: String, locationId: String, date: LocalDateTime): List<TaskMetaExec>

    @Query("SELECT * FROM taskMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskMetaExec>

    /**
     * All keys for a task up to date, newest first; index 0 matches
     * getLatestTaskMetaExecFromTaskMeta.
     */
    @Query("SELECT taskMetaExecKey FROM taskMetaExec WHERE taskKey = :taskKey AND locationId = :locationId AND modifiedDate <= :date  ORDER BY modifiedDate DESC")
    abstract fun getLatestTaskMetaExecsKeysForTask(taskKey: String, locationId: String, date: LocalDateTime): List<String>

    @Query("SELECT * FROM taskMetaExec WHERE taskKey = :taskKey AND locationId = :locationId AND modifiedDate <= :date  ORDER BY modifiedDate DESC LIMIT 1")
    abstract fun getLatestTaskMetaExecFromTaskMeta(taskKey: String, locationId: String, date: LocalDateTime): TaskMetaExec

    @Query("SELECT * FROM taskMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskMetaExec>

    /**
     * Bulk sync-state move for every row of this location.
     */
    @Query("UPDATE taskMetaExec SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * Rows in sync state 1 for this location.
     */
    fun getSyncing(locationId: String): List<TaskMetaExec>{
        return getBy(1, locationId)
    }
}
