/*
 * Reads and updates the employee requirement rows of a checklist in one store. The per-day query
 * returns LiveData, which Room refreshes when the table changes, while getBy, getByKeys and
 * getSyncing run once and return lists; update moves every row of a location from one syncState to
 * another.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.ChecklistRequiredEmployees
import org.threeten.bp.LocalDateTime

@Dao
abstract class ChecklistRequiredEmployeesDao : BaseDao<ChecklistRequiredEmployees> {
    /**
     * Compares the calendar day (yyyy-MM-dd) of executionDate with that of the given date, so any
     * time on that day matches; removed rows are left out.
     */
    @Query("SELECT * FROM checklistRequiredEmployees WHERE checklistKey = :checklistKey AND locationId = :storeNumber AND strftime('%Y-%m-%d', executionDate) = strftime('%Y-%m-%d', :executionDate) AND isRemoved = 0")
    abstract fun getChecklistRequiredEmployees(checklistKey: String, storeNumber: String, executionDate: LocalDateTime): LiveData<List<ChecklistRequiredEmployees>>

    @Query("SELECT * FROM checklistRequiredEmployees WHERE syncstate = :syncState AND locationId = :locationId")
    abstract fun getBy(syncState: Int, locationId: String): List<ChecklistRequiredEmployees>

    /**
     * Filters by key only, with no location or removed check; an empty list matches no rows.
     */
    @Query("SELECT * FROM checklistRequiredEmployees WHERE `key` IN(:keys)")
    abstract fun getByKeys(keys: List<String>): List<ChecklistRequiredEmployees>

    /**
     * Rows of the location at fromSyncState are set to toSyncState in one statement.
     */
    @Query("UPDATE checklistRequiredEmployees set syncState = :toSyncState WHERE syncState = :fromSyncState AND locationId = :locationId")
    abstract fun update(fromSyncState: Int, toSyncState: Int, locationId: String)

    fun getSyncing(locationId: String): List<ChecklistRequiredEmployees>{
        return getBy(1, locationId)
    }
}
