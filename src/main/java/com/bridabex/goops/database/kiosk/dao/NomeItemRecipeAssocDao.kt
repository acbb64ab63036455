/*
 * Room DAO over NomeItemRecipeAssoc, whose itemId column is matched against an item's variant
 * parent id; its lookups count or fetch that item's live recipes, page through the whole table, or
 * load rows by a list of ids.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeItemRecipeAssoc

@Dao
abstract class NomeItemRecipeAssocDao : BaseDao<NomeItemRecipeAssoc> {
    /**
     * Counts live rows only; COUNT(*) always yields a single row, so no match gives 0 rather than
     * null.
     */
    @Query("SELECT Count(*) FROM NomeItemRecipeAssoc WHERE itemId = :variantParentId AND isRemoved=0")
    abstract fun getItemRecipeCount(variantParentId: String?): Int?

    @Query("SELECT * FROM NomeItemRecipeAssoc")
    abstract fun findAll(): List<NomeItemRecipeAssoc>

    @Query("SELECT * FROM NomeItemRecipeAssoc WHERE itemId = :variantParentId AND isRemoved = 0 LIMIT 1")
    abstract fun getItemRecipe(variantParentId: String?): NomeItemRecipeAssoc?

    @Query("SELECT * FROM NomeItemRecipeAssoc LIMIT :limit OFFSET :offset")
    abstract fun findAllLimitOffset(limit: Int, offset: Int): List<NomeItemRecipeAssoc>

    @Query("SELECT * FROM NomeItemRecipeAssoc WHERE (id) IN (:listOfIDs)")
    abstract fun getNomeItemRecipeAssocFromIds(listOfIDs: List<String>): List<NomeItemRecipeAssoc>
}
