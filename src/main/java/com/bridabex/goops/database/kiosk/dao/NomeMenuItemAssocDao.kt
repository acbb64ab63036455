/*
 * Looks up NomeMenuItemAssoc rows by menu, item and variant parent, and both keyed lookups run the
 * same query, so they give back the same row.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeMenuItemAssoc

@Dao
abstract class NomeMenuItemAssocDao :
    BaseDao<NomeMenuItemAssoc> {
    @Query("SELECT * FROM NomeMenuItemAssoc")
    abstract fun findAll(): List<NomeMenuItemAssoc>

    /**
     * All three keys must match, and a null argument matches no row. If several rows share the
     * keys, Room returns the first one SQLite yields.
     */
    @Query("SELECT * FROM NomeMenuItemAssoc WHERE menuId = :menuId AND variantParentId = :variantParentId AND itemId = :itemId")
    abstract fun getNomeItemPrice(menuId: String?, itemId: String?, variantParentId: String?): NomeMenuItemAssoc?

    @Query("SELECT * FROM NomeMenuItemAssoc WHERE menuId = :menuId AND variantParentId = :variantParentId AND itemId = :itemId")
    abstract fun getNomeItemOrder(menuId: String?, itemId: String?, variantParentId: String?): NomeMenuItemAssoc?
}
