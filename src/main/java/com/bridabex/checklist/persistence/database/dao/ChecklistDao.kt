package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.Checklist

@Dao
abstract class ChecklistDao : BaseDao<Checklist> {

    /**
     * Returns every checklist of the location; an unknown locationId gives an empty list.
     */
    @Query("SELECT * FROM checklist WHERE locationId = :locationId")
    abstract fun getByLocationKey(locationId: String): List<Checklist>

    @Query("SELECT * FROM checklist WHERE checklistKey = :checklistKey AND locationId = :locationId")
    abstract fun get(checklistKey: String, locationId: String): Checklist

    /**
     * Counts in SQL rather than loading rows, so the result is 0 for a location with no
     * checklists.
     */
    @Query("SELECT COUNT(*) FROM checklist WHERE locationId = :locationId")
    abstract fun getChecklistCount(locationId: String): Int

    /**
     * checklistPerReport is stored as 0 or 1, so comparing with 1 selects only the flagged
     * checklists.
     */
    @Query("SELECT * FROM checklist WHERE checklistPerReport = 1 AND locationId = :locationId")
    abstract fun getChecklistPerEmployee(locationId: String): List<Checklist>
}
