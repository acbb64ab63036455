/*
 * Room access to employee off-duty rows. It lists rows, removes them by store and key, moves them
 * between syncStatus values, and gives a live list of who is off on a given day.
 */
package com.bridabex.goops.database.interfaces

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.bridabex.goops.database.entity.sync.EmployeeOffDuty

import org.threeten.bp.LocalDate

@Dao
abstract class EmployeeOffDutyDao: BaseDao<EmployeeOffDuty> {

    @Query("SELECT * FROM employeeOffDuty")
    abstract fun getAllEmployees(): List<EmployeeOffDuty>

    @Query("DELETE FROM `employeeOffDuty` WHERE `storeNumber` = :locationId AND `key` IN(:keys)")
    abstract fun removeEmployeesOffDuty(locationId: String, keys: List<String>)

    /**
     * Only the given store's rows change, and only those currently in fromSyncState.
     */
    @Query("UPDATE `employeeOffDuty` set syncStatus = :toSyncState WHERE syncStatus = :fromSyncState AND storeNumber = :locationId")
    abstract fun update(fromSyncState: Int, toSyncState: Int, locationId: String)

    /**
     * The defaults select statuses 0 and 2. Passing null for either makes that comparison never
     * match, because = NULL is never true in SQL.
     */
    @Query("SELECT * FROM `employeeOffDuty` WHERE (syncStatus = :notSyncedStatus OR syncStatus = :syncingStatus)")
    abstract fun fetchUnsyncedEmployees(notSyncedStatus: Int? = 0, syncingStatus: Int? = 2): List<EmployeeOffDuty>

    /**
     * Unlike update, this changes rows in every store. It returns the number of rows changed.
     */
    @Query("UPDATE `employeeOffDuty` set syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateEmployeeSyncStatus(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * Both sides go through SQLite date(), so only the day part is compared. The default date is
     * taken when the call is made, and the LiveData re-emits as the table changes.
     */
    @Query("SELECT * FROM `employeeOffDuty` WHERE date(`offDutyDate`) = date(:date) AND `storeNumber` = :locationId")
    abstract fun getOffEmployeesByDate(locationId: String, date: LocalDate = LocalDate.now()): LiveData<List<EmployeeOffDuty>>
}
