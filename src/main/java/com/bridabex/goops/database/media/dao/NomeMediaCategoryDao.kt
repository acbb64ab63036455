/*
 * Room queries over the media category table, mostly scoped to one store and tenant and to
 * categories whose parentId is 'ROOT'. Item-based queries go through NomeItemMediaCategoryAssoc
 * and match the given id against either itemId or variantParentId. Name filters use a
 * case-insensitive substring LIKE. Writes come from BaseDao, and nukeTable clears every row.
 */
package com.bridabex.goops.database.media.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.media.NomeMediaCategory

@Dao
abstract class NomeMediaCategoryDao : BaseDao<NomeMediaCategory>{
    @Query("DELETE FROM NomeMediaCategory")
    abstract fun nukeTable()
    @Query("SELECT * FROM NomeMediaCategory")
    abstract fun findAll(): List<NomeMediaCategory>

    /**
     * A null tenantId matches no row, because SQL tenantId = NULL is never true. The same holds
     * for every tenant-scoped query here.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND storeNumber = :storeNumber AND tenantId = :tenantId")
    abstract fun getMediaCategories(storeNumber: String, tenantId: String?): List<NomeMediaCategory>

    /**
     * A category matches when the id is linked either as itemId or as variantParentId; removed
     * links are ignored.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND id IN (SELECT mediaCategoryId FROM NomeItemMediaCategoryAssoc WHERE (itemId = :variantParentId OR variantParentId = :variantParentId) AND isRemoved = 0) AND storeNumber = :storeNumber AND tenantId = :tenantId")
    abstract fun getCategoriesForItem(storeNumber: String, variantParentId: String?, tenantId: String?): List<NomeMediaCategory>

    /**
     * The query is wrapped as '%query%', so "pro" matches "Promo". An empty query keeps every
     * named category that is linked to the item.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND storeNumber = :storeNumber AND id IN (SELECT mediaCategoryId FROM NomeItemMediaCategoryAssoc WHERE (itemId = :itemId OR variantParentId = :itemId) AND isRemoved = 0) AND name LIKE '%' || :query || '%' COLLATE NOCASE AND tenantId = :tenantId")
    abstract fun filterCategoriesForItem(storeNumber: String, query: String, itemId: String?, tenantId: String?): List<NomeMediaCategory>

    /**
     * Same name filter as filterCategoriesForItem but without the item link. Here query comes
     * before storeNumber in the parameter order.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND storeNumber = :storeNumber AND name LIKE '%' || :query || '%' COLLATE NOCASE and tenantId = :tenantId")
    abstract fun filterCategoriesByQuery(query: String, storeNumber: String, tenantId: String?):  List<NomeMediaCategory>

    /**
     * Matches the categories linked to the item and the parents of those categories.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND storeNumber = :storeNumber AND (id IN (SELECT mediaCategoryId FROM NomeItemMediaCategoryAssoc WHERE itemId = :query OR variantParentId = :query) OR id IN (SELECT DISTINCT parentId FROM NomeMediaCategory WHERE id IN (SELECT mediaCategoryId FROM NomeItemMediaCategoryAssoc WHERE itemId = :query OR variantParentId = :query))) AND tenantId = :tenantId")
    abstract fun filterCategoriesByItems(storeNumber: String, query: String, tenantId: String?):  List<NomeMediaCategory>

    /**
     * Not limited to 'ROOT': the value passed as variantParentId is compared with parentId, so
     * passing a category id returns its child categories whose names match.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = :variantParentId AND storeNumber = :storeNumber AND name LIKE '%' || :query || '%' COLLATE NOCASE AND tenantId = :tenantId")
    abstract fun filterCategoriesByQueryWithItem(storeNumber: String, query: String, variantParentId: String?, tenantId: String?): List<NomeMediaCategory>

    /**
     * Ignores store and tenant. The id key allows at most one row, and null comes back when none
     * exists.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE id = :parentId")
    abstract fun getCategoryById(parentId: String): NomeMediaCategory?

    @Query("SELECT COUNT(*) FROM NomeMediaCategory WHERE storeNumber = :storeNumber")
    abstract fun getTotalNumberOfMediaCategories(storeNumber: String): Int
}
