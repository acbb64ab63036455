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
     * Only top-level categories are returned, meaning rows whose parentId is the literal 'ROOT'.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND storeNumber = :storeNumber AND tenantId = :tenantId")
    abstract fun getMediaCategories(storeNumber: String, tenantId: String): List<NomeMediaCategory>

    /**
     * A category matches when the id is linked either as itemId or as variantId. Unlike the
     * filters below, the category row's own storeNumber is not checked.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND (id IN (SELECT categoryId FROM NomeItemMediaCategoryAssoc WHERE itemId = :variantParentId AND storeNumber = :storeNumber) OR id IN (SELECT categoryId FROM NomeItemMediaCategoryAssoc WHERE variantId = :variantParentId AND storeNumber = :storeNumber)) AND tenantId = :tenantId")
    abstract fun getCategoriesForItem(storeNumber: String, variantParentId: String, tenantId: String): List<NomeMediaCategory>

    /**
     * The query text is wrapped in % signs and compared without regard to case, so "pIz" matches
     * "Pizza". Any % or _ typed into it acts as a wildcard.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND storeNumber = :storeNumber AND (id IN (SELECT categoryId FROM NomeItemMediaCategoryAssoc WHERE itemId = :itemId AND storeNumber = 	:storeNumber) OR id IN (SELECT categoryId FROM NomeItemMediaCategoryAssoc WHERE variantId = :itemId AND storeNumber = :storeNumber)) AND name LIKE '%' || :query || '%' COLLATE NOCASE AND tenantId = :tenantId")
    abstract fun filterCategoriesForItem(storeNumber: String, query: String, itemId: String, tenantId: String): List<NomeMediaCategory>

    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND storeNumber = :storeNumber AND name LIKE '%' || :query || '%' COLLATE NOCASE and tenantId = :tenantId")
    abstract fun filterCategoriesByQuery(query: String, storeNumber: String, tenantId: String):  List<NomeMediaCategory>

    /**
     * The second subquery matches category ids against the parentId column of the link table, not
     * categoryId.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = 'ROOT' AND storeNumber = :storeNumber AND (id IN (SELECT categoryId FROM NomeItemMediaCategoryAssoc WHERE itemId = :query OR variantParentId = :query) OR id IN (SELECT DISTINCT parentId FROM NomeItemMediaCategoryAssoc WHERE itemId = :query OR variantParentId = :query)) AND tenantId = :tenantId")
    abstract fun filterCategoriesByItems(storeNumber: String, query: String, tenantId: String):  List<NomeMediaCategory>

    /**
     * Returns the children of the category passed as variantParentId rather than root rows.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE parentId = :variantParentId AND storeNumber = :storeNumber AND name LIKE '%' || :query || '%' COLLATE NOCASE AND tenantId = :tenantId")
    abstract fun filterCategoriesByQueryWithItem(storeNumber: String, query: String, variantParentId: String, tenantId: String): List<NomeMediaCategory>

    /**
     * Has no store or tenant filter, and returns null when no row has that id.
     */
    @Query("SELECT * FROM NomeMediaCategory WHERE id = :parentId")
    abstract fun getCategoryById(parentId: String): NomeMediaCategory?

    @Query("SELECT COUNT(*) FROM NomeMediaCategory WHERE storeNumber = :storeNumber")
    abstract fun getTotalNumberOfMediaCategories(storeNumber: String): Int
}
