package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentChanges
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

@Dao
abstract class TaskUserAssignmentChangesDao : BaseDao<TaskUserAssignmentChanges> {
    /**
     * Only staged changes in sync state 1, and not scoped by location.
     */
    @Query("SELECT * FROM unsaved_task_user_assignment_assoc WHERE sync_state = 1")
    abstract fun getUnsavedChanges(): List<TaskUserAssignmentChanges>

    @Query("SELECT * FROM unsaved_task_user_assignment_assoc WHERE task_to_task_therapyhr_key = :taskKey")
    abstract fun getUnsavedChangesForTask(taskKey: String): List<TaskUserAssignmentChanges>

    /**
     * Matches either the scheduled or the manual start time.
     */
    @Query("SELECT * FROM unsaved_task_user_assignment_assoc WHERE task_to_task_therapyhr_key = :taskKey AND (scheduled_time = :startTime OR manual_start_time = :startTime)")
    abstract fun getUnsavedChangesForTask(taskKey: String, startTime: LocalTime): List<TaskUserAssignmentChanges>

    /**
     * Clears every staged change for all locations. getNumberOfUnsavedChanges reads 0 afterwards.
     */
    @Query("DELETE FROM unsaved_task_user_assignment_assoc")
    abstract fun deleteUnsavedChanges()

    /**
     * Reads the saved table task_user_assignment_assoc, not the unsaved one, with the same rows as
     * the matching query in TaskUserAssignmentAssocDao.
     */
    @Query("SELECT * FROM task_user_assignment_assoc WHERE created_date >= :createdDate AND created_date <= :endOfCreatedDate AND location_id = :locationId AND sync_state <> 2")
    abstract fun getTaskAssignmentChangesByCreatedDate(locationId: String, createdDate: LocalDateTime, endOfCreatedDate: LocalDateTime): List<TaskUserAssignmentAssoc>

    @Query("SELECT * FROM task_user_assignment_assoc WHERE task_to_task_therapyhr_key IN (:taskKeyList) AND created_date >= :startOfMonth AND created_date <= :endOfMonth AND location_id = :locationId AND sync_state <> 2")
    abstract fun getTaskAssignmentByTaskID(taskKeyList: List<String>, locationId: String, startOfMonth: LocalDateTime, endOfMonth: LocalDateTime): List<TaskUserAssignmentAssoc>

    @Query("SELECT COUNT(*) FROM unsaved_task_user_assignment_assoc")
    abstract fun getNumberOfUnsavedChanges(): Int
}
