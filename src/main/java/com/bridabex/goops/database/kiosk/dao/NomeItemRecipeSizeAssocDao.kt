package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc
import com.bridabex.goops.database.kiosk.result.PriceResult

/**
 * Sizes of the recipes assigned to an item; itemId holds the item's variant parent id.
 */
@Dao
abstract class NomeItemRecipeSizeAssocDao : BaseDao<NomeItemRecipeSizeAssoc> {

    @Query("SELECT * FROM NomeItemRecipeSizeAssoc")
    abstract fun findAll(): List<NomeItemRecipeSizeAssoc>

    @Query("SELECT * FROM NomeItemRecipeSizeAssoc WHERE id = :id")
    abstract fun getItemRecipeSizeAssocById(id: String?): NomeItemRecipeSizeAssoc?

    @Query("SELECT * FROM NomeItemRecipeSizeAssoc WHERE itemId = :variantParentId AND isRemoved = 0 ORDER BY displayOrder ASC")
    abstract fun getSizes(variantParentId: String?): List<NomeItemRecipeSizeAssoc>

    /**
     * The price of a size as listed on the given menu.
     */
    @Query("SELECT size.id AS id, menuItem.price AS price, size.displayOrder AS displayOrder, menuItem.unitPrice AS currency, menuItem.barcode AS barcode, size.name AS name, size.caption AS caption, size.secCaption AS secCaption FROM NomeItemRecipeSizeAssoc size INNER JOIN NomeMenuItemAssoc menuItem ON menuItem.sizeId = size.id WHERE size.id = :itemRecipeSizeAssocId AND menuItem.menuId = :menuId AND menuItem.isRemoved = 0 LIMIT 1")
    abstract fun getPriceForRecipeSize(itemRecipeSizeAssocId: String?, menuId: String?): PriceResult?

    /**
     * The price stored on the size itself, with the code of its currency.
     */
    @Query("SELECT size.id AS id, size.price AS price, size.displayOrder AS displayOrder, currencies.code AS currency, size.barcode AS barcode, size.name AS name, size.caption AS caption, size.secCaption AS secCaption FROM NomeItemRecipeSizeAssoc size LEFT JOIN NomeCurrency currencies ON currencies.id = size.currencyId WHERE size.id = :itemRecipeSizeAssocId LIMIT 1")
    abstract fun getPriceForRecipeSizeNoMenu(itemRecipeSizeAssocId: String?): PriceResult?
}
