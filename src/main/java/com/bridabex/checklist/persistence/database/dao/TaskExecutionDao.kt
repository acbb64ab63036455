package com.bridabex.checklist.persistence.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

@Dao
abstract class TaskExecutionDao : BaseDao<TaskExecution> {

    /**
     * Executions with an employee, created on the calendar day of occurrenceDate (date() of both
     * sides).
     */
    @Query("SELECT * FROM TaskExecution WHERE employeeKey IS NOT NULL AND date(createdDate)= date(:occurrenceDate) AND checklistMetaExecKey = :checklistMetaExecKey")
    abstract fun getExecutionForDate(occurrenceDate: LocalDate, checklistMetaExecKey: String): LiveData<List<TaskExecution>>

    @Query("SELECT * FROM TaskExecution WHERE `key`=:taskExecutionKey AND locationId = :locationId")
    abstract fun get(taskExecutionKey: String, locationId: String): TaskExecution?

    /**
     * The executions with these keys in the location; removed ones are left out.
     */
    @Query("SELECT * FROM TaskExecution WHERE `key` IN (:executionKeys) AND locationId = :locationId AND isRemoved = 0")
    abstract fun getExecutionsForUser(executionKeys: List<String>, locationId: String): List<TaskExecution>

    /**
     * The newest of these executions created inside the occurrence window (both ends included)
     * whose scheduledCreatedDate equals the given one or is NULL.
     */
    @Query("SELECT * FROM TaskExecution WHERE `key` IN (:executionKeys) AND datetime(createdDate) BETWEEN datetime(:startOccurrenceDate) AND datetime(:endOccurrenceDate) AND locationId = :locationId AND (scheduledCreatedDate = :scheduledCreatedDate or scheduledCreatedDate IS NULL) ORDER BY createdDate DESC LIMIT 1")
    abstract fun getNomeTaskExecutionsBetweenDates(executionKeys: List<String>, startOccurrenceDate: LocalDateTime, endOccurrenceDate: LocalDateTime, locationId: String, scheduledCreatedDate: LocalDate): List<TaskExecution>

    /**
     * The newest execution of the task (found through its TaskMetaExec) created inside the
     * occurrence window, with scheduledCreatedDate equal to the given one or NULL.
     */
    @Query("SELECT execution.* FROM TaskExecution execution INNER JOIN TaskMetaExec metaExec ON metaExec.`key` = execution.taskMetaExecKey WHERE metaExec.taskKey =:taskKey AND (datetime(execution.createdDate) BETWEEN datetime(:startOccurrenceDate) AND datetime(:endOccurrenceDate)) AND (execution.scheduledCreatedDate = :scheduledCreatedDate or execution.scheduledCreatedDate IS NULL) AND execution.locationId = :locationId AND metaExec.locationId = :locationId ORDER BY execution.createdDate DESC LIMIT 1")
    abstract fun getTaskExecutionBetweenDates(taskKey: String, startOccurrenceDate: LocalDateTime, endOccurrenceDate: LocalDateTime, locationId: String, scheduledCreatedDate: LocalDate): TaskExecution?

    /**
     * One execution with an employee per day of the checklist, newest day first, paged: limit 20
     * with offset 40 returns the third page.
     */
    @Query("SELECT mTaskExecutions.* FROM TaskExecution mTaskExecutions LEFT JOIN ChecklistMetaExec mCheckListMetaExecs ON mTaskExecutions.checklistMetaExecKey= mCheckListMetaExecs.`key` WHERE mCheckListMetaExecs.locationId=:locationId AND mTaskExecutions.locationId=:locationId AND mCheckListMetaExecs.checklistKey=:checklistKey AND mTaskExecutions.employeeKey IS NOT NULL  AND mCheckListMetaExecs.isRemoved=0  AND mTaskExecutions.isRemoved =0 GROUP BY Date(mTaskExecutions.createdDate) ORDER BY mTaskExecutions.createdDate DESC LIMIT :limit OFFSET :offset")
    abstract fun getExecutionsForChecklist(locationId: String, checklistKey: String, limit: Int, offset: Int): List<TaskExecution>

    @Query("SELECT * FROM taskExecution WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskExecution>

    /**
     * Bulk sync-state move for every row of this location.
     */
    @Query("UPDATE TaskExecution set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * Rows in sync state 1 for this location.
     */
    fun getSyncing(locationId: String): List<TaskExecution>{
        return getBy(1, locationId)
    }

    /**
     * Executions of the location started on the calendar day of occurrenceDate and still
     * InProgress, latest start first.
     */
    @Query("SELECT * FROM TaskExecution WHERE locationId = :locationId AND date(startDate)= date(:occurrenceDate) AND status like 'InProgress' order by startDate desc")
    abstract fun getRunningTasks(locationId: String, occurrenceDate: LocalDate = LocalDate.now()): List<TaskExecution>

    /**
     * Deletes the executions created before date (compared as text), whatever their status. Returns
     * the number of rows removed.
     */
    @Query("DELETE FROM TaskExecution WHERE createdDate < :date")
    abstract fun deleteTaskExecutionBeforeDate(date: String): Int
}
