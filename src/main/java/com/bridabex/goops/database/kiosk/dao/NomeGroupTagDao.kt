/*
 * Three tag lookups share one shape. Each joins NomeGroupTag to one association table and keeps
 * tags of the given store or tags with no store. It drops removed tags and removed links,
 * collapses duplicates by tag id and sorts by ranking.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeGroupTag

/**
 * Group tags of items, recipes and ingredients, ordered by ranking. A tag without a store number
 * belongs to every store.
 */
@Dao
abstract class NomeGroupTagDao : BaseDao<NomeGroupTag> {

    @Query("SELECT * FROM NomeGroupTag")
    abstract fun findAll(): List<NomeGroupTag>

    /**
     * Example: with storeNumber "12", a tag with a null storeNumber and a tag with "12" both
     * appear, and a tag with "7" does not. A null storeNumber keeps only the store-less tags,
     * since `= NULL` never matches.
     */
    @Query("SELECT tag.* FROM NomeGroupTag tag INNER JOIN NomeItemGroupTagAssoc assoc ON assoc.groupTagId = tag.id WHERE assoc.variantParentId = :variantParentId AND (tag.storeNumber IS NULL OR tag.storeNumber = :storeNumber) AND tag.isRemoved = 0 AND assoc.isRemoved = 0 GROUP BY tag.id ORDER BY tag.ranking")
    abstract fun getItemGroupTag(variantParentId: String?, storeNumber: String?): List<NomeGroupTag>

    /**
     * Matches on the association's recipeKey column against the recipeId argument.
     */
    @Query("SELECT tag.* FROM NomeGroupTag tag INNER JOIN NomeRecipeGroupTagAssoc assoc ON assoc.groupTagId = tag.id WHERE assoc.recipeKey = :recipeId AND (tag.storeNumber IS NULL OR tag.storeNumber = :storeNumber) AND tag.isRemoved = 0 AND assoc.isRemoved = 0 GROUP BY tag.id ORDER BY tag.ranking")
    abstract fun getRecipeGroupTag(recipeId: String?, storeNumber: String?): List<NomeGroupTag>

    /**
     * Matches on ingredientId. The same store and removal rules apply.
     */
    @Query("SELECT tag.* FROM NomeGroupTag tag INNER JOIN NomeIngredientGroupTagAssoc assoc ON assoc.groupTagId = tag.id WHERE assoc.ingredientId = :ingredientId AND (tag.storeNumber IS NULL OR tag.storeNumber = :storeNumber) AND tag.isRemoved = 0 AND assoc.isRemoved = 0 GROUP BY tag.id ORDER BY tag.ranking")
    abstract fun getIngredientGroupTag(ingredientId: String?, storeNumber: String?): List<NomeGroupTag>
}
