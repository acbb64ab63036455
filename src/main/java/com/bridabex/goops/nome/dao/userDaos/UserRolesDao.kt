/*
 * Room queries over user-role rows: reading them by store, by user or all at once, marking a
 * user's rows removed, and reading and moving rows by sync status.
 */
package com.bridabex.goops.nome.dao.userDaos

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.nome.models.UsersRoles

@Dao
abstract class UserRolesDao :
    BaseDao<UsersRoles> {

    // UserRoles
    @Transaction
    @Query("SELECT * FROM usersRoles WHERE storeNumber = :storeNumber")
    abstract fun getAllUserRoles(storeNumber: String): List<UsersRoles>

    @Transaction
    @Query("SELECT * FROM usersRoles")
    abstract fun getAllUserRolesNoFilter(): List<UsersRoles>

    @Transaction
    @Query("SELECT * FROM usersRoles WHERE storeNumber = :storeNumber AND userKey = :currentUserId")
    abstract fun getCurrentUserRoles(storeNumber: String, currentUserId: String): List<UsersRoles>

    @Transaction
    @Query("DELETE FROM usersRoles")
    abstract fun nukeTable()

    /**
     * Marks the rows rather than deleting them, so they still appear in getAllUserRoles and
     * getCurrentUserRoles, which do not filter on isRemoved.
     */
    @Transaction
    @Query("UPDATE usersRoles SET isRemoved = 1 WHERE storeNumber = :storeNumber AND userKey = :currentUserId")
    abstract fun setIsRemoved(storeNumber: String, currentUserId: String)

    @Transaction
    @Query("SELECT * FROM usersRoles WHERE syncStatus = :syncStatus")
    abstract fun fetchUnsyncedUserRoles(syncStatus: Int? = 0): List<UsersRoles>

    /**
     * Moves every row at oldSync to newSyncStatus and returns how many changed.
     */
    @Transaction
    @Query("UPDATE usersRoles SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateStatusSync(oldSync: Int?, newSyncStatus: Int?): Int
}
