/*
 * Reads TaskFileMetaExec rows of a location, either for one task meta row or all at once, and
 * moves them between syncstate values in bulk. getFiles skips removed rows; getAll, getBy and
 * getSyncing do not.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.TaskFileMetaExec

@Dao
abstract class TaskFileMetaExecDao : BaseDao<TaskFileMetaExec> {

    /**
     * Files for one task execution meta row; removed ones are left out.
     */
    @Query("SELECT * FROM TaskFileMetaExec WHERE  taskMetaExecKey = :taskMetaExecKey AND locationId = :locationId AND isRemoved = 0")
    abstract fun getFiles(taskMetaExecKey: String, locationId: String): List<TaskFileMetaExec>

    /**
     * Every row of the location, removed ones included.
     */
    @Query("SELECT * FROM TaskFileMetaExec WHERE locationId = :locationId")
    abstract fun getAll(locationId: String): List<TaskFileMetaExec>


    /**
     * No removed filter, so removed rows at this state are returned as well.
     */
    @Query("SELECT * FROM taskFileMetaExec WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<TaskFileMetaExec>

    /**
     * All rows of the location at fromSyncstate are set to toSyncState.
     */
    @Query("UPDATE TaskFileMetaExec set syncstate=:toSyncState WHERE syncstate=:fromSyncstate AND locationId = :locationId")
    abstract fun update(fromSyncstate: Int, toSyncState: Int, locationId: String)

    fun getSyncing(locationId: String): List<TaskFileMetaExec>{
        return getBy(1, locationId)
    }
}
