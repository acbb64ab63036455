/*
 * Room access to UpdatableEntity rows: lookup by a list of ids, paged reads by limit and offset,
 * and batch insert.
 */
package com.bridabex.goops.database.interfaces

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.bridabex.goops.database.entity.UpdatableEntity

@Dao
interface UpdatableDao {

    @Query("SELECT * FROM updatableentity WHERE id IN (:ids)")
    fun findInIds(ids: List<String>): List<UpdatableEntity>


    /**
     * For example, limit 100 with offset 200 skips 200 rows and returns at most the next 100.
     */
    @Query("SELECT * FROM updatableentity LIMIT :limit OFFSET :offset")
    fun findLimitOffset(limit: Int, offset: Int): List<UpdatableEntity>


    @Insert
    fun insertAllEntities(allEntities: List<UpdatableEntity>)
}
