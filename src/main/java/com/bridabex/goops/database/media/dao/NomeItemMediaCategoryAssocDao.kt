/*
 * Room DAO for item-to-category link rows: it keeps the inherited writes and adds clearing the
 * whole table and reading every row unfiltered.
 */
package com.bridabex.goops.database.media.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.media.NomeItemMediaCategoryAssoc

@Dao
abstract class NomeItemMediaCategoryAssocDao : BaseDao<NomeItemMediaCategoryAssoc>{
    @Query("DELETE FROM NomeItemMediaCategoryAssoc")
    abstract fun nukeTable()
    @Query("SELECT * FROM NomeItemMediaCategoryAssoc")
    abstract fun findAll(): List<NomeItemMediaCategoryAssoc>
}
