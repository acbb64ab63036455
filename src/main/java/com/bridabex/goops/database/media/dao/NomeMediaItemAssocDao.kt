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
     * Runs against the category tables, not NomeMediaItemAssoc. Links are filtered only by
     * isRemoved and not by store.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND storeNumber = :storeNumber AND id IN (SELECT categoryId FROM NomeMediaCategoryAssoc WHERE isRemoved = 0)")
    abstract fun getCategoryBy(storeNumber: String): List<NomeMediaCategory>
}
