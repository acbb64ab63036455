/*
 * Reads and updates the file rows attached to task input executions, by key, by execution, by
 * fileKey or by syncState. It also deletes rows created before a cutoff. update moves every row of
 * a location from one syncstate to another, while updateSingle does the same for one key.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskInputExecutionFile

@Dao
abstract class TaskInputExecutionFileDao : BaseDao<TaskInputExecutionFile> {
    /**
     * Looked up by key within a location; getByFileKey looks up by fileKey in every location.
     */
    @Query("SELECT * FROM taskInputExecutionFiles WHERE `key`=:key AND locationId =:locationId")
    abstract fun get(key: String, locationId: String): TaskInputExecutionFile

    /**
     * Skips removed rows and sorts by displayOrder, ascending, so the order is stable for each
     * sync pass.
     */
    @Query("SELECT * FROM taskInputExecutionFiles WHERE syncState=:syncState AND locationId = :locationId AND isRemoved = 0 ORDER BY displayOrder ASC")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskInputExecutionFile>

    /**
     * All files of one input execution, removed ones included.
     */
    @Query("SELECT * FROM taskInputExecutionFiles WHERE taskInputExecutionKey=:taskInputExecutionKey AND locationId =:locationId")
    abstract fun getExecutionOfInput(taskInputExecutionKey: String, locationId: String): List<TaskInputExecutionFile>

    /**
     * No location filter; if several rows share the fileKey, Room returns the first one it reads.
     */
    @Query("SELECT * FROM taskInputExecutionFiles WHERE fileKey =:fileKey")
    abstract fun getByFileKey( fileKey: String): TaskInputExecutionFile

    @Query("UPDATE taskInputExecutionFiles set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * Changes the row only while it is still at fromSyncstate, so a row already moved to another
     * state is left alone.
     */
    @Query("UPDATE taskInputExecutionFiles set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId AND key = :key")
    abstract fun updateSingle(key: String, fromSyncstate: Int, toSyncState: Int, locationId: String)

    /**
     * Deletes by createdDate compared as text; returns the number of rows deleted.
     */
    @Query("DELETE FROM taskInputExecutionFiles WHERE createdDate < :date")
    abstract fun deleteTaskInputExecutionFilesBeforeDate(date: String): Int
}
