/*
 * Room DAO that reads the tag rows of one checklist at one location.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.bridabex.checklist.persistence.database.entity.ChecklistTag

@Dao
internal abstract class ChecklistTagDao : BaseDao<ChecklistTag> {
    /**
     * Both keys must match, and no match gives an empty list rather than null.
     */
    @Transaction
    @Query("SELECT * FROM checklisttags WHERE checklistKey=:checklistKey AND locationId = :locationId")
    abstract fun getByChecklist(checklistKey: String, locationId: String): List<ChecklistTag>?
}
