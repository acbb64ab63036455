/*
 * Room DAO for media-to-item link rows that also queries the category table for a store's
 * top-level categories holding live media. That inner NomeMedia subquery spans every store, and
 * only the outer query filters by storeNumber.
 */
package com.bridabex.goops.database.media.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.media.NomeMediaCategory
import com.bridabex.goops.database.media.NomeMediaItemAssoc

@Dao
abstract class NomeMediaItemAssocDao : BaseDao<NomeMediaItemAssoc>{
    @Query("DELETE FROM NomeMediaItemAssoc")
    abstract fun nukeTable()
    @Query("SELECT * FROM NomeMediaItemAssoc")
    abstract fun findAll(): List<NomeMediaItemAssoc>

    /**
     * Top-level categories of the store that hold media which is not removed.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND storeNumber = :storeNumber AND id IN (SELECT mediaCategoryId FROM NomeMedia WHERE isRemoved = 0)")
    abstract fun getCategoryBy(storeNumber: String): List<NomeMediaCategory>
}
