/*
 * Queries and maintains taskUserAssignmentAssoc rows, each tied to a user, a task, a location and
 * a createdDate. Almost every read filters on locationId, hides removed rows and bounds
 * createdDate. Ranges given as two LocalDateTime arguments are inclusive at both ends. The deletes
 * differ: one purges by createdDate across all locations, and the other removes a user's rows in
 * one sync state inside a window. The syncState reads and update work like the other DAOs;
 * getSyncing fixes the state at 1.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

@Dao
abstract class TaskUserAssignmentAssocDao : BaseDao<TaskUserAssignmentAssoc> {
    /**
     * The key is the primary key, so at most one row matches; a removed row is not returned.
     */
    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE `key` = :taskAssignmentKey AND locationId = :locationId AND isRemoved = 0 LIMIT 1")
    abstract fun get(taskAssignmentKey: String, locationId: String): TaskUserAssignmentAssoc?

    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE locationId = :locationId AND syncState = :syncState")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskUserAssignmentAssoc>

    /**
     * Bulk state change within one location only; the number of rows changed is not returned.
     */
    @Query("UPDATE taskUserAssignmentAssoc SET syncState = :toSyncState WHERE syncState = :fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int,  toSyncState: Int, locationId: String)

    /**
     * Deletes across all locations and every sync state, including rows not yet synced. The date
     * is a String and is compared against the stored createdDate. Returns the number of rows
     * removed.
     */
    @Query("DELETE FROM taskUserAssignmentAssoc WHERE createdDate < :date")
    abstract fun deleteTaskUserAssignmentAssocBeforeDate(date: String): Int

    /**
     * The covered range is set entirely by the two arguments, both inclusive; the query itself
     * applies no month boundary.
     */
    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE userKey = :userID AND locationId = :locationId  AND createdDate >= :currentCreatedDate AND createdDate <= :currentCreatedDateEndOfDay AND isRemoved = 0")
    abstract fun getAssignmentsForThisMonth(userID: String, locationId: String, currentCreatedDate: LocalDateTime, currentCreatedDateEndOfDay: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * No upper bound: returns the ten earliest assignments of the user created on or after
     * futureCreatedDate, sorted by createdDate.
     */
    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE userKey = :userID AND locationId = :locationId  AND createdDate >= :futureCreatedDate AND isRemoved = 0 ORDER BY createdDate LIMIT 10")
    abstract fun getAssignmentsForFuture(userID: String, locationId: String, futureCreatedDate: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Same filter and order as getAssignmentsForFuture but without the limit of ten.
     */
    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE userKey = :userID AND locationId = :locationId  AND createdDate >= :futureCreatedDate AND isRemoved = 0 ORDER BY createdDate")
    abstract fun getAssignmentsForFutureNome(userID: String, locationId: String, futureCreatedDate: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Counts the rows getAssignmentsForFutureNome returns for the same arguments.
     */
    @Query("SELECT COUNT(*) FROM taskUserAssignmentAssoc WHERE userKey = :userID AND locationId = :locationId  AND createdDate >= :currentCreatedDate AND isRemoved = 0")
    abstract fun getNumberAssignmentsForFuture(userID: String, locationId: String, currentCreatedDate: LocalDateTime): Int

    /**
     * All non-removed assignments of one task in the window, whatever the user.
     */
    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE taskKey = :taskKey AND locationId = :locationId  AND createdDate >= :startOfMonth AND createdDate <= :endOfMonth AND isRemoved = 0")
    abstract fun getTaskAssignee(taskKey: String, locationId: String, startOfMonth: LocalDateTime, endOfMonth: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Matches only rows whose startTime equals startTime.
     */
    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE taskKey = :taskKey AND locationId = :locationId AND startTime = :startTime AND createdDate >= :startOfMonth AND createdDate <= :endOfMonth AND isRemoved = 0")
    abstract fun getTaskAssignee(taskKey: String, locationId: String, startTime: LocalTime, startOfMonth: LocalDateTime, endOfMonth: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Returns every non-removed assignment of the location in the window, for any task or user.
     */
    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE createdDate >= :createdDate AND createdDate <= :endOfCreatedDate AND locationId = :locationId AND isRemoved = 0")
    abstract fun getTaskAssignmentByCreatedDate(locationId: String, createdDate: LocalDateTime, endOfCreatedDate: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Deletes only rows whose syncState equals syncState, within the inclusive createdDate window.
     * It has no isRemoved filter, so removed rows in that state go too. Rows of the user in other
     * states are kept.
     */
    @Query("DELETE FROM taskUserAssignmentAssoc WHERE  userKey = :userID AND locationId = :locationId AND createdDate >= :updatedDate AND createdDate <= :nextMonthCreatedDate AND syncState = :syncState")
    abstract fun deleteAssignmentsForUser(userID: String, locationId: String, updatedDate: LocalDateTime, syncState: Int, nextMonthCreatedDate: LocalDateTime)

    /**
     * Rows with no user key are left out. Results are sorted by createdDate.
     */
    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE createdDate >= :startOfMonth AND createdDate <= :endOfMonth AND locationId = :locationId AND isRemoved = 0 AND userKey IS NOT NULL ORDER BY createdDate")
    abstract fun getAssignmentForDays(locationId: String, startOfMonth: LocalDateTime, endOfMonth: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Matches any task listed in taskKeyList; the list is bound as a variable-length IN clause.
     */
    @Query("SELECT * FROM taskUserAssignmentAssoc WHERE taskKey IN (:taskKeyList) AND createdDate >= :startOfMonth AND createdDate <= :endOfMonth AND locationId = :locationId AND isRemoved = 0")
    abstract fun getTaskAssignmentByTaskID(taskKeyList: List<String>, locationId: String, startOfMonth: LocalDateTime, endOfMonth: LocalDateTime): List<TaskUserAssignmentAssoc>

    /**
     * Shortcut for getBy with state 1.
     */
    fun getSyncing(locationId: String): List<TaskUserAssignmentAssoc> {
        return getBy(1, locationId)
    }
}
