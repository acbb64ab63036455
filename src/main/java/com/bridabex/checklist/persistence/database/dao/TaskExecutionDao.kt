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
     * Uses the same date for both bounds, so creDate must equal occurrenceDate exactly as stored.
     * Rows with a time part do not match a bare date.
     */
    @Query("SELECT * FROM taskExecution WHERE creDate BETWEEN :occurrenceDate AND :occurrenceDate AND checklistMetaExecKey = :checklistMetaExecKey")
    abstract fun getExecutionForDate(occurrenceDate: LocalDate, checklistMetaExecKey: String): LiveData<List<TaskExecution>>

    @Query("SELECT * FROM taskExecution WHERE taskExecutionKey = :taskExecutionKey AND locationId = :locationId")
    abstract fun get(taskExecutionKey: String, locationId: String): TaskExecution

    /**
     * A task counts as open when endOccurrenceDate is either the empty string or NULL.
     */
    @Query("SELECT * FROM taskExecution WHERE taskExecutionKey IN (:executionKeys) AND (endOccurrenceDate = '' OR endOccurrenceDate IS NULL) AND locationId = :locationId")
    abstract fun getExecutionsForUser(executionKeys: List<String>, locationId: String): List<TaskExecution>

    /**
     * A row matches if it was created inside the occurrence window or on or after
     * scheduledCreatedDate. For example, a window from the 1st to the 2nd with
     * scheduledCreatedDate on the 10th also returns rows created on the 12th.
     */
    @Query("SELECT * FROM taskExecution WHERE taskExecutionKey IN (:executionKeys) AND ((creDate BETWEEN :startOccurrenceDate AND :endOccurrenceDate) OR creDate >= :scheduledCreatedDate) AND deleted = 0 AND locationId = :locationId")
    abstract fun getNomeTaskExecutionsBetweenDates(executionKeys: List<String>, startOccurrenceDate: LocalDateTime, endOccurrenceDate: LocalDateTime, locationId: String, scheduledCreatedDate: LocalDate): List<TaskExecution>

    /**
     * The single-key form of getNomeTaskExecutionsBetweenDates, comparing taskExecutionKey with
     * taskKey.
     */
    @Query("SELECT * FROM taskExecution WHERE taskExecutionKey = :taskKey AND ((creDate BETWEEN :startOccurrenceDate AND :endOccurrenceDate) OR creDate >= :scheduledCreatedDate) AND deleted = 0 AND locationId = :locationId")
    abstract fun getTaskExecutionBetweenDates(taskKey: String, startOccurrenceDate: LocalDateTime, endOccurrenceDate: LocalDateTime, locationId: String, scheduledCreatedDate: LocalDate): TaskExecution

    /**
     * Paged newest first. For example, limit 20 with offset 40 returns the third page.
     */
    @Query("SELECT * FROM taskExecution WHERE checklistKey = :checklistKey AND locationId = :locationId  ORDER BY creDate DESC LIMIT :limit OFFSET :offset")
    abstract fun getExecutionsForChecklist(locationId: String, checklistKey: String, limit: Int, offset: Int): List<TaskExecution>

    @Query("SELECT * FROM taskExecution WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskExecution>

    /**
     * Bulk sync-state move for every row of this location.
     */
    @Query("UPDATE taskExecution SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * Rows in sync state 1 for this location.
     */
    fun getSyncing(locationId: String): List<TaskExecution>{
        return getBy(1, locationId)
    }

    /**
     * Running means endOccurrenceDate is empty or later than occurrenceDate, which defaults to
     * today. NULL endOccurrenceDate is not matched here, unlike getExecutionsForUser.
     */
    @Query("SELECT * FROM taskExecution WHERE (endOccurrenceDate = '' OR endOccurrenceDate > :occurrenceDate) AND locationId = :locationId AND deleted = 0")
    abstract fun getRunningTasks(locationId: String, occurrenceDate: LocalDate = LocalDate.now()): List<TaskExecution>

    /**
     * Deletes only finished executions, those with a non-empty end, created before date. Returns
     * the number of rows removed.
     */
    @Query("DELETE FROM taskExecution WHERE endOccurrenceDate != '' AND creDate < :date")
    abstract fun deleteTaskExecutionBeforeDate(date: String): Int
}
