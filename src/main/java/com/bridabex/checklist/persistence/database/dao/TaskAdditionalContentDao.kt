/*
 * Reads the NomeTaskAdditionalContent row of one task in a location.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.checklist.persistence.database.entity.NomeTaskAdditionalContent

@Dao
abstract class TaskAdditionalContentDao : BaseDao<NomeTaskAdditionalContent> {
    /**
     * locationId comes first here, then taskKey; if several rows match, Room returns the first
     * one.
     */
    @Query("SELECT * FROM TaskAdditionalContent WHERE taskKey = :taskKey AND locationId = :locationId")
    abstract fun getByTaskKey(locationId: String, taskKey: String): NomeTaskAdditionalContent
}
