package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeMenuItemPrice
import com.bridabex.goops.database.kiosk.result.PriceResult

/**
 * Room DAO for menu item prices; the lookups join through NomeMenuItemAssoc and skip deleted
 * prices.
 */
@Dao
abstract class NomeMenuItemPriceDao : BaseDao<NomeMenuItemPrice> {
    @Query("SELECT * FROM NomeMenuItemPrice ")
    abstract fun findAll(): List<NomeMenuItemPrice>

    /**
     * Empty price strings sort as 0, so "" comes before "2.5"; other text is cast to a number for
     * ordering, so "10" sorts after "9".
     */
    @Query("""
        SELECT 
            P.*, 
            MIA.menuUniqueNumber,
            MIA.variantParentUniqueNumber, 
            MIA.itemUniqueNumber, 
            P.id AS id, 
            P.comboItemId AS comboId
        FROM 
            NomeMenuItemPrice P 
        INNER JOIN 
            NomeMenuItemAssoc MIA ON P.menuItemAssocUniqueNumber = MIA.uniqueNumber 
        WHERE 
            MIA.variantParentId = :variantParentId AND MIA.menuUniqueNumber = (SELECT id FROM NomeMenu WHERE isDeleted = 0 AND isDefaultMenu = 1 LIMIT 1) AND P.isDeleted = 0
        ORDER BY 
            CASE
                WHEN P.price = '' THEN 0
                ELSE CAST(P.price AS DOUBLE) * 1
            END ASC
    """)
    /**
     * Uses the default menu chosen by the subquery, the first non-deleted row with isDefaultMenu =
     * 1; with none, nothing matches and the list is empty.
     */
    abstract fun getPrices(variantParentId: String): List<PriceResult>

    /**
     * Unlike the other two queries, this one aliases the association columns to menuId,
     * variantParentId and itemId.
     */
    @Query("""
        SELECT 
            P.*, 
            MIA.menuUniqueNumber AS menuId, 
            MIA.variantParentUniqueNumber AS variantParentId,
            MIA.itemUniqueNumber AS itemId,
            P.id AS id, 
            P.comboItemId AS comboId
        FROM 
            NomeMenuItemPrice P 
        INNER JOIN 
            NomeMenuItemAssoc MIA ON P.menuItemAssocUniqueNumber = MIA.uniqueNumber 
        WHERE 
            MIA.variantParentId = :variantParentId AND MIA.menuUniqueNumber = :menuId AND P.isDeleted = 0
        ORDER BY 
            CASE
                WHEN P.price = '' THEN 0
                ELSE CAST(P.price AS DOUBLE) * 1
            END ASC
    """)
    abstract fun getPrices(variantParentId: String, menuId: String): List<PriceResult>

    /**
     * LIMIT 1 with no ORDER BY means that when several rows match, which one is returned is not
     * fixed.
     */
    @Query("""
        SELECT
            P.*,
            MIA.menuUniqueNumber,
            MIA.variantParentUniqueNumber,
            MIA.itemUniqueNumber,
            P.id AS id, 
            P.comboItemId AS comboId
        FROM 
            NomeMenuItemPrice P 
        INNER JOIN 
            NomeMenuItemAssoc MIA ON P.menuItemAssocUniqueNumber = MIA.uniqueNumber 
        WHERE 
            MIA.variantParentId = :variantParentId AND MIA.menuUniqueNumber = :menuId AND nomeMenuPriceLevelId = :priceId AND P.isDeleted = 0 
        LIMIT 1
    """)
    abstract fun getPriceById(variantParentId: String, priceId: String, menuId: String) : PriceResult?
}
