/*
 * Room queries over the media table, mostly scoped by store number, and many of them keep only
 * rows with isRemoved = 0. Item-based queries go through NomeMediaItemAssoc, match the id against
 * itemId or variantParentId, and skip removed links. Name searches use a case-insensitive
 * substring LIKE.
 */
package com.bridabex.goops.database.media.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.media.NomeMedia

@Dao
abstract class NomeMediaDao : BaseDao<NomeMedia>{
    @Query("DELETE FROM NomeMedia")
    abstract fun nukeTable()
    @Query("SELECT * FROM NomeMedia")
    abstract fun findAll(): List<NomeMedia>

    /**
     * Removed media are skipped, but tenant is not checked, so media of every brand in the store
     * come back.
     */
    @Query("SELECT * FROM NomeMedia WHERE isRemoved = 0 and storeNumber = :storeNumber")
    abstract fun getAllMedia(storeNumber: String): List<NomeMedia>

    /**
     * Media of one category.
     */
    @Query("SELECT * FROM NomeMedia WHERE isRemoved = 0 AND mediaCategoryId = :categoryId AND storeNumber = :storeNumber")
    abstract fun getMediaByCategory(storeNumber: String, categoryId: String): List<NomeMedia>

    /**
     * The media must be in the category and linked to the item or its variant parent. Removed
     * links are excluded.
     */
    @Query("SELECT * FROM NomeMedia WHERE isRemoved = 0 AND id IN (SELECT mediaId FROM NomeMediaItemAssoc WHERE (itemId = :variantParentId OR variantParentId = :variantParentId) AND isRemoved = 0) AND mediaCategoryId = :categoryId AND storeNumber = :storeNumber")
    abstract fun getMediaByCategoryForItem(storeNumber: String?, categoryId: String?, variantParentId: String?): List<NomeMedia>

    /**
     * Returns media, not items: live media in one category whose name contains the query, so
     * "logo" matches "Logo_Main".
     */
    @Query("SELECT * FROM NomeMedia WHERE isRemoved = 0 AND name LIKE '%' || :query || '%' COLLATE NOCASE AND mediaCategoryId = :categoryId AND storeNumber = :storeNumber")
    abstract fun searchItems(storeNumber: String, categoryId: String, query: String): List<NomeMedia>

    /**
     * Applies all filters together: the category, the substring name match, and a non-removed link
     * to the item or its variant parent.
     */
    @Query("SELECT * FROM NomeMedia WHERE isRemoved = 0 AND name LIKE '%' || :query || '%' COLLATE NOCASE AND id IN (SELECT mediaId FROM NomeMediaItemAssoc WHERE (itemId = :variantParentId OR variantParentId = :variantParentId) AND isRemoved = 0) AND mediaCategoryId = :categoryId AND storeNumber = :storeNumber")
    abstract fun searchMediaByCategoryForItem(storeNumber: String, categoryId: String, variantParentId: String, query: String): List<NomeMedia>

    /**
     * There is no isRemoved or store check, so a removed media row is still found. Null comes back
     * when the id is absent.
     */
    @Query("SELECT * FROM NomeMedia WHERE id = :mediaId")
    abstract fun getMediaItem(mediaId: String): NomeMedia?

    @Query("SELECT SUM(length) FROM NomeMedia WHERE storeNumber = :storeNumber")
    abstract fun getTotalMediaLength(storeNumber: String): Long?

    @Query("SELECT length FROM NomeMedia WHERE id = :mediaId")
    abstract fun getMediaItemLength(mediaId: String?): Long?

    @Query("SELECT DISTINCT tenantId FROM NomeMedia WHERE isRemoved = 0 AND storeNumber = :storeNumber")
    abstract fun getMediaBrands(storeNumber: String): List<String>

    /**
     * Removed rows are counted too, so this can exceed the size of getAllMedia for the same store.
     */
    @Query("SELECT COUNT(*) FROM NomeMedia WHERE storeNumber = :storeNumber")
    abstract fun getTotalNumberOfMedia(storeNumber: String): Int

    /**
     * Room expands the list into one placeholder per id. An empty list matches nothing, and
     * removed media are not excluded.
     */
    @Query("SELECT * FROM NomeMedia WHERE id IN (:ids) AND storeNumber = :storeNumber")
    abstract fun getAllMediaIn(storeNumber: String, ids: List<String>): List<NomeMedia>
}
