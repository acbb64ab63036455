/*
 * Reads the checklists stored for one location: all of them, one by key, their count, or only
 * those flagged per employee; inserts and updates come from BaseDao.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.Checklist

@Dao
abstract class ChecklistDao : BaseDao<Checklist> {

    /**
     * The argument is matched against the locationId column, so every checklist of that location
     * is returned.
     */
    @Query("SELECT * FROM checklists WHERE locationId = :locationId")
    abstract fun getByLocationKey(locationId: String): List<Checklist>

    @Query("SELECT * FROM checklists WHERE `key` = :checklistKey AND locationId = :locationId")
    abstract fun get(checklistKey: String, locationId: String): Checklist

    /**
     * COUNT(*) yields 0 for a location with no checklists, never null.
     */
    @Query("SELECT COUNT(*) FROM checklists WHERE locationId = :locationId")
    abstract fun getChecklistCount(locationId: String): Int

    /**
     * isPerEmployee is stored as 0 or 1 (NULL when unset), so comparing with 1 selects only the
     * flagged checklists.
     */
    @Query("SELECT * FROM checklists WHERE isPerEmployee = 1 AND locationId = :locationId")
    abstract fun getChecklistPerEmployee(locationId: String): List<Checklist>
}
