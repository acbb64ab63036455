package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskInputExecutionDao : BaseDao<TaskInputExecution> {
    /**
     * Lookup by key alone, with no location filter.
     */
    @Query("SELECT * FROM taskinputexecutions WHERE `key`=:inputExecutionKey")
    abstract fun get(inputExecutionKey: String): TaskInputExecution

    /**
     * The execution of one input within one task execution and location.
     */
    @Query("SELECT * FROM taskinputexecutions WHERE taskExecutionKey=:taskExecutionKey AND taskInputMetaExecKey=:taskInputMetaExecKey AND locationId =:locationId ")
    abstract fun getExecutionOfInput(taskExecutionKey: String, taskInputMetaExecKey: String, locationId: String): TaskInputExecution

    /**
     * Executions of one input within one task execution created within the inclusive range from
     * startOfDate to endOfDate.
     */
    @Query("SELECT * FROM taskinputexecutions WHERE taskExecutionKey=:taskExecutionKey AND taskInputMetaExecKey = :taskInputMetaExecKey AND locationId = :locationId AND createdDate >= :startOfDate AND createdDate <= :endOfDate")
    abstract fun getInputExecutionByDate(taskExecutionKey: String, taskInputMetaExecKey: String, locationId: String, startOfDate: LocalDateTime, endOfDate: LocalDateTime): TaskInputExecution

    @Query("SELECT * FROM taskinputexecutions WHERE syncState=:syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskInputExecution>

    @Query("UPDATE taskinputexecutions set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * date is compared as text, so it must use the same string format as the stored createdDate.
     * Returns the number of rows deleted.
     */
    @Query("DELETE FROM taskinputexecutions WHERE createdDate < :date")
    abstract fun deleteTaskInputExecutionBeforeDate(date: String): Int

    /**
     * Rows in sync state 1 for this location.
     */
    fun getSyncing(locationId: String): List<TaskInputExecution>{
        return getBy(1, locationId)
    }
}
