package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

@Dao
abstract class TaskUserAssignmentAssocDao : BaseDao<TaskUserAssignmentAssoc> {
    /**
     * LIMIT 1 picks any one matching row if several share the key.
     */
    @Query("SELECT * FROM task_user_assignment_assoc WHERE key = :taskAssignmentKey AND location_id = :locationId AND sync_state <> 2 LIMIT 1")
    abstract fun get(taskAssignmentKey: String, locationId: String): TaskUserAssignmentAssoc

    @Query("SELECT * FROM task_user_assignment_assoc WHERE location_id = :locationId AND sync_state = :syncState")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskUserAssignmentAssoc>

    @Query("UPDATE task_user_assignment_assoc SET sync_state = :toSyncState WHERE sync_state = :fromSyncstate AND location_id = :locationId")
    abstract fun update(fromSyncstate: Int,  toSyncState: Int, locationId: String)

    /**
     * Deletes across all locations and every sync state, including rows not yet synced. The date
     * is a String and is compared against the stored created_date. Returns the number of rows
     * removed.
     */
    @Query("DELETE FROM task_user_assignment_assoc WHERE created_date < :date")
    abstract fun deleteTaskUserAssignmentAssocBeforeDate(date: String): Int

    /**
     * Despite the name, the range is whatever the two bounds give, and both ends are inclusive.
     * Passing the start and end of one day selects one day.
     */
    @Query("SELECT * FROM task_user_assignment_assoc WHERE user_to_task_therapyhr_key = :userID AND location_id = :locationId  AND created_date >= :currentCreatedDate AND created_date <= :currentCreatedDateEndOfDay AND sync_state <> 2")
    abstract fun getAssignmentsForThisMonth(userID: String, locationId: String, currentCreatedDate: LocalDateTime, currentCreatedDateEndOfDay: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Capped at the 10 earliest rows from futureCreatedDate on; getAssignmentsForFutureNome is the
     * same query without the cap.
     */
    @Query("SELECT * FROM task_user_assignment_assoc WHERE user_to_task_therapyhr_key = :userID AND location_id = :locationId  AND created_date >= :futureCreatedDate AND sync_state <> 2 ORDER BY created_date LIMIT 10")
    abstract fun getAssignmentsForFuture(userID: String, locationId: String, futureCreatedDate: LocalDateTime): List<TaskUserAssignmentAssoc>

    @Query("SELECT * FROM task_user_assignment_assoc WHERE user_to_task_therapyhr_key = :userID AND location_id = :locationId  AND created_date >= :futureCreatedDate AND sync_state <> 2 ORDER BY created_date")
    abstract fun getAssignmentsForFutureNome(userID: String, locationId: String, futureCreatedDate: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Counts the same rows as getAssignmentsForFutureNome without loading them.
     */
    @Query("SELECT COUNT(*) FROM task_user_assignment_assoc WHERE user_to_task_therapyhr_key = :userID AND location_id = :locationId  AND created_date >= :currentCreatedDate AND sync_state <> 2")
    abstract fun getNumberAssignmentsForFuture(userID: String, locationId: String, currentCreatedDate: LocalDateTime): Int

    @Query("SELECT * FROM task_user_assignment_assoc WHERE task_to_task_therapyhr_key = :taskKey AND location_id = :locationId  AND created_date >= :startOfMonth AND created_date <= :endOfMonth AND sync_state <> 2")
    abstract fun getTaskAssignee(taskKey: String, locationId: String, startOfMonth: LocalDateTime, endOfMonth: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Matches when either the scheduled or the manual start time equals startTime.
     */
    @Query("SELECT * FROM task_user_assignment_assoc WHERE task_to_task_therapyhr_key = :taskKey AND location_id = :locationId AND (scheduled_time = :startTime OR manual_start_time = :startTime) AND created_date >= :startOfMonth AND created_date <= :endOfMonth AND sync_state <> 2")
    abstract fun getTaskAssignee(taskKey: String, locationId: String, startTime: LocalTime, startOfMonth: LocalDateTime, endOfMonth: LocalDateTime): List<TaskUserAssignmentAssoc>

    @Query("SELECT * FROM task_user_assignment_assoc WHERE created_date >= :createdDate AND created_date <= :endOfCreatedDate AND location_id = :locationId AND sync_state <> 2")
    abstract fun getTaskAssignmentByCreatedDate(locationId: String, createdDate: LocalDateTime, endOfCreatedDate: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Removes only rows in the given syncState, within the inclusive range from updatedDate to
     * nextMonthCreatedDate. Other states survive, so choose syncState with care.
     */
    @Query("DELETE FROM task_user_assignment_assoc WHERE  user_to_task_therapyhr_key = :userID AND location_id = :locationId AND created_date >= :updatedDate AND created_date <= :nextMonthCreatedDate AND sync_state = :syncState")
    abstract fun deleteAssignmentsForUser(userID: String, locationId: String, updatedDate: LocalDateTime, syncState: Int, nextMonthCreatedDate: LocalDateTime)

    /**
     * Rows with no user key are left out. Results are sorted by created_date.
     */
    @Query("SELECT * FROM task_user_assignment_assoc WHERE created_date >= :startOfMonth AND created_date <= :endOfMonth AND location_id = :locationId AND sync_state <> 2 AND user_to_task_therapyhr_key IS NOT NULL ORDER BY created_date")
    abstract fun getAssignmentForDays(locationId: String, startOfMonth: LocalDateTime, endOfMonth: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Room expands taskKeyList into the IN clause, so an empty list matches no rows.
     */
    @Query("SELECT * FROM task_user_assignment_assoc WHERE task_to_task_therapyhr_key IN (:taskKeyList) AND created_date >= :startOfMonth AND created_date <= :endOfMonth AND location_id = :locationId AND sync_state <> 2")
    abstract fun getTaskAssignmentByTaskID(taskKeyList: List<String>, locationId: String, startOfMonth: LocalDateTime, endOfMonth: LocalDateTime): List<TaskUserAssignmentAssoc>

    fun getSyncing(locationId: String): List<TaskUserAssignmentAssoc> {
        return getBy(1, locationId)
    }
}
