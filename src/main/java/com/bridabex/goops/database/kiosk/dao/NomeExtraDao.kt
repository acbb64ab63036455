/*
 * Reads extras: those attached to an item's variant parent, single extras by id, image URLs, ids
 * of removed extras, and the whole table.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.result.ImageResult
import com.bridabex.goops.database.kiosk.result.NomeExtraResult

@Dao
abstract class NomeExtraDao : BaseDao<NomeExtra> {
    /**
     * Filters on variantParentId only, so an extra linked to any variant of the parent counts.
     * GROUP BY keeps each extra once, with isRequired taken from one of its links. The result is
     * sorted by the link's order.
     */
    @Query("SELECT extra.*, extraItemAssoc.isRequired as isRequired FROM NomeExtra extra INNER JOIN NomeItemExtraAssoc extraItemAssoc ON extra.id=extraItemAssoc.extraId WHERE extraItemAssoc.variantParentId=:variantParentId AND extra.isRemoved=0 AND extraItemAssoc.isRemoved=0 GROUP BY extra.Id ORDER BY extraItemAssoc.`order` ASC ")
    abstract fun getExtras(variantParentId: String?): List<NomeExtraResult>

    /**
     * Looks up by id only, without the isRemoved check.
     */
    @Query("SELECT * FROM NomeExtra  WHERE id=:extraId")
    abstract fun getExtra(extraId: String?): NomeExtra?

    @Query("SELECT imageUrl FROM NomeExtra WHERE isRemoved=0")
    abstract fun getImages(): List<ImageResult>

    /**
     * Returns only the ids of soft-removed extras, not full rows.
     */
    @Query("Select id FROM NomeExtra WHERE isRemoved=1")
    abstract fun getRemovedItems(): List<String>

    @Query("SELECT * FROM NomeExtra")
    abstract fun findAll(): List<NomeExtra>
}
