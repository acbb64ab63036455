/*
 * Room queries over the nomeUsers table: listing users by store and type sorted by last name,
 * checking a pin, counting managers, and moving rows between sync states. Removal takes two forms:
 * deleteUser marks one row removed and leaves it in the table, while nukeTable deletes every row.
 * Most type filters default to 2, so callers that omit the argument read or update only that type.
 */
package com.bridabex.goops.nome.dao.userDaos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.nome.models.NomeUser

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

@Dao
abstract class UsersDao :
    BaseDao<NomeUser> {

    /**
     * The only read in this DAO that leaves out removed users; a null storeNumber matches no row.
     */
    @Query("SELECT * FROM nomeUsers WHERE isRemoved = 0 AND storeNumber = :storeNumber ORDER BY lastName ASC")
    abstract fun getAllUsers(storeNumber: String?): List<NomeUser>

    @Query("SELECT * FROM nomeUsers WHERE storeNumber = :storeNumber AND type = :portalUserType ORDER BY lastName ASC")
    abstract fun getAllDeviceUsers(storeNumber: String, portalUserType: Int? = 2): List<NomeUser>

    /**
     * Reads users of every store, removed ones included.
     */
    @Query("SELECT * FROM nomeUsers ORDER BY lastName ASC")
    abstract fun getAllUsersAtLogin(): List<NomeUser>

    @Query("SELECT * FROM nomeUsers WHERE storeNumber = :storeNumber ORDER BY lastName ASC")
    abstract fun getAllUsersNoFilterForStore(storeNumber: String): List<NomeUser>

    /**
     * The user of the store with this id and pin; null when the pin is not theirs.
     */
    @Transaction
    @Query("SELECT * FROM nomeUsers WHERE pin = :pin AND storeNumber = :storeNumber AND id = :userPublicId")
    abstract fun getUserToValidatePin(storeNumber: String?, pin: String?, userPublicId: String?): NomeUser?

    @Query("SELECT * FROM nomeUsers")
    abstract fun getAllUsersNoFilter(): List<NomeUser>

    @Query("DELETE FROM nomeUsers")
    abstract fun nukeTable()

    /**
     * REPLACE overwrites a stored user with the same key instead of keeping it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAllUsers(usersList: List<NomeUser>)

    /**
     * Runs the same update as the three-argument updateUserNomeSync; both return the number of
     * rows changed.
     */
    @Transaction
    @Query("UPDATE nomeUsers SET nomeSyncState = :newSyncStatus WHERE nomeSyncState = :oldSync AND type = :portalUserType")
    abstract fun updateUserSync(oldSync: Int?, newSyncStatus: Int?, portalUserType: Int? = 2): Int

    /**
     * Returns 0 when the user has already moved off oldSync or is of another type, so concurrent
     * status changes are not overwritten.
     */
    @Transaction
    @Query("UPDATE nomeUsers SET nomeSyncState = :newSyncStatus WHERE id = :id AND nomeSyncState = :oldSync AND type = :portalUserType")
    abstract fun updateUserNomeSync(id: String, oldSync: Int?, newSyncStatus: Int?, portalUserType: Int? = 2): Int

    @Transaction
    @Query("UPDATE nomeUsers SET nomeSyncState = :newSyncStatus WHERE nomeSyncState = :oldSync AND type = :portalUserType")
    abstract fun updateUserNomeSync(oldSync: Int?, newSyncStatus: Int?, portalUserType: Int? = 2): Int

    /**
     * Removed managers are included, since isRemoved is not checked.
     */
    @Query("SELECT * FROM nomeUsers WHERE storeNumber = :storeNumber AND role = 'Manager' AND type = :managerUser")
    abstract fun getManagers(storeNumber: String, managerUser: Int? = 2): List<NomeUser>

    /**
     * Uses the same filter as getManagers, so for the same arguments it equals the size of that
     * list.
     */
    @Query("SELECT COUNT(*) FROM nomeUsers WHERE role = 'Manager' AND type = :managerUser AND storeNumber = :storeNumber")
    abstract fun getManagersCount(storeNumber: String, managerUser: Int? = 2): Int

    /**
     * Does not delete the row; it marks it removed (isRemoved = 1), stamps updatedDate with the
     * current UTC time and sets the given status.
     */
    @Query("UPDATE nomeUsers SET isRemoved = 1, updatedDate = :newUpdatedDate, nomeSyncState = :syncStatus WHERE id = :id")
    abstract fun deleteUser(id: String, syncStatus: Int, newUpdatedDate: LocalDateTime = LocalDateTime.now(
        ZoneOffset.UTC))

    /**
     * Matches either status in any store and of any type, removed users included.
     */
    @Transaction
    @Query("SELECT * FROM nomeUsers WHERE nomeSyncState IN (:notSyncedStatus, :syncingStatus)")
    abstract fun fetchUnsyncedNewUsers(notSyncedStatus: Int? = 0, syncingStatus: Int? = 2): List<NomeUser>

    @Transaction
    @Query("SELECT * FROM nomeUsers WHERE nomeSyncState = :syncingStatus AND type = :portalUserType")
    abstract fun fetchSyncingLocalUsers(syncingStatus: Int? = 2, portalUserType: Int? = 2): List<NomeUser>

    /**
     * Null when no row has the id, and for a null id.
     */
    @Transaction
    @Query("SELECT * FROM nomeUsers WHERE id = :id")
    abstract fun getUserById(id: String?): NomeUser?

    @Transaction
    @Query("SELECT * FROM nomeUsers WHERE id in (:listOfIDs) AND storeNumber = :storeNumber")
    abstract fun getUsersFromListOfIDs(listOfIDs: List<String>, storeNumber: String): List<NomeUser>

    @Transaction
    @Query("SELECT * FROM nomeUsers WHERE type = :userType")
    abstract fun getUserByType(userType: Int): List<NomeUser>

    // Property forms of the queries above, as Kotlin callers read them.
    val allUsersNoFilter: List<NomeUser>
        /**
         * Each read runs the query again; the JvmName keeps this getter from clashing on the JVM
         * with the method getAllUsersNoFilter().
         */
        @JvmName("allUsersNoFilterProperty") get() = getAllUsersNoFilter()
    val allUsersAtLogin: List<NomeUser>
        @JvmName("allUsersAtLoginProperty") get() = getAllUsersAtLogin()
}
