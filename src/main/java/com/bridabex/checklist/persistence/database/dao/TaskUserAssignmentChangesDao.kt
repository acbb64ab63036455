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
     * Every staged change, whatever its sync state (copies of stored rows keep theirs), not scoped
     * by location.
     */
    @Query("SELECT * FROM taskUserAssignmentChanges")
    abstract fun getUnsavedChanges(): List<TaskUserAssignmentChanges>

    @Query("SELECT * FROM taskUserAssignmentChanges WHERE taskKey = :taskKey")
    abstract fun getUnsavedChangesForTask(taskKey: String): List<TaskUserAssignmentChanges>

    /**
     * Matches only staged changes whose startTime equals startTime.
     */
    @Query("SELECT * FROM taskUserAssignmentChanges WHERE taskKey = :taskKey AND startTime = :startTime")
    abstract fun getUnsavedChangesForTask(taskKey: String, startTime: LocalTime): List<TaskUserAssignmentChanges>

    /**
     * Clears every staged change for all locations. getNumberOfUnsavedChanges reads 0 afterwards.
     */
    @Query("DELETE FROM taskUserAssignmentChanges")
    abstract fun deleteUnsavedChanges()

    /**
     * Reads the saved table taskUserAssignmentAssoc, not the unsaved one, with the same rows as
     * the matching query in TaskUserAssignmentAssocDao.
     */
    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE createdDate >= :createdDate AND createdDate <= :endOfCreatedDate AND locationId = :locationId AND isRemoved = 0")
    abstract fun getTaskAssignmentChangesByCreatedDate(locationId: String, createdDate: LocalDateTime, endOfCreatedDate: LocalDateTime): List<TaskUserAssignmentAssoc>

    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE taskKey IN (:taskKeyList) AND createdDate >= :startOfMonth AND createdDate <= :endOfMonth AND locationId = :locationId AND isRemoved = 0")
    abstract fun getTaskAssignmentByTaskID(taskKeyList: List<String>, locationId: String, startOfMonth: LocalDateTime, endOfMonth: LocalDateTime): List<TaskUserAssignmentAssoc>

    @Query("SELECT COUNT(*) FROM taskUserAssignmentChanges")
    abstract fun getNumberOfUnsavedChanges(): Int
}
