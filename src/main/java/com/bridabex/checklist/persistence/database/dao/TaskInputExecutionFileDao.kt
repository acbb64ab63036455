package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskInputExecutionFile

@Dao
abstract class TaskInputExecutionFileDao : BaseDao<TaskInputExecutionFile> {
    /**
     * Looked up by fileKey within a location; getByFileKey drops the location filter.
     */
    @Query("SELECT * FROM taskInputExecutionFile WHERE fileKey = :key AND locationId = :locationId")
    abstract fun get(key: String, locationId: String): TaskInputExecutionFile

    @Query("SELECT * FROM taskInputExecutionFile WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskInputExecutionFile>

    @Query("SELECT * FROM taskInputExecutionFile WHERE taskInputExecutionKey = :taskInputExecutionKey AND locationId = :locationId")
    abstract fun getExecutionOfInput(taskInputExecutionKey: String, locationId: String): List<TaskInputExecutionFile>

    @Query("SELECT * FROM taskInputExecutionFile WHERE fileKey = :fileKey")
    abstract fun getByFileKey( fileKey: String): TaskInputExecutionFile

    @Query("UPDATE taskInputExecutionFile SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * Moves a single file row, and only if it is still in fromSyncstate.
     */
    @Query("UPDATE taskInputExecutionFile SET syncstate = :toSyncState WHERE locationId = :locationId AND syncstate = :fromSyncstate AND fileKey = :key")
    abstract fun updateSingle(key: String, fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * Deletes by addedDate compared as text; returns the number of rows deleted.
     */
    @Query("DELETE FROM taskInputExecutionFile WHERE addedDate < :date")
    abstract fun deleteTaskInputExecutionFilesBeforeDate(date: String): Int
}
