/*
 * Reads item prices together with their currency codes. Each price row is inner-joined to
 * NomeCurrency, so a price whose currency is missing or removed never appears. The joined rows are
 * mapped into PriceResult through the column aliases. The three lookups differ only in whether
 * they narrow by menu and by price id, and the item is always matched on itemId against the
 * variantParentId argument.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeMenuItemPrice
import com.bridabex.goops.database.kiosk.result.PriceResult

@Dao
abstract class NomeMenuItemPriceDao : BaseDao<NomeMenuItemPrice> {
    @Query("SELECT * FROM NomeMenuItemPrice ")
    abstract fun findAll(): List<NomeMenuItemPrice>

    /**
     * The argument order is (variantParentId, menuId), which is the reverse of the query text, so
     * swapping them silently returns nothing. GROUP BY prices.id yields one row per price. No
     * ORDER BY is applied, so callers sort on displayOrder if they need an order.
     */
    @Query("SELECT prices.id as id, prices.price as price, prices.displayOrder as displayOrder, currencies.code as currency,prices.barcode as barcode, prices.name as name, prices.secName as secName FROM NomeMenuItemPrice prices INNER JOIN NomeCurrency currencies ON prices.currencyId = currencies.id  WHERE prices.menuId=:menuId AND prices.itemId=:variantParentId AND prices.isRemoved = 0 AND currencies.isRemoved = 0 GROUP BY prices.id")
    abstract fun getPrices(variantParentId: String?, menuId: String?): List<PriceResult>

    /**
     * Same as the menu-scoped overload, but it covers the item's prices across every menu. An item
     * priced in two menus therefore yields rows from both.
     */
    @Query("SELECT prices.id as id, prices.price as price, prices.displayOrder as displayOrder, currencies.code as currency,prices.barcode as barcode, prices.name as name, prices.secName as secName FROM NomeMenuItemPrice prices INNER JOIN NomeCurrency currencies ON prices.currencyId = currencies.id  WHERE prices.itemId=:variantParentId AND prices.isRemoved = 0 AND currencies.isRemoved = 0 GROUP BY prices.id")
    abstract fun getPrices(variantParentId: String?): List<PriceResult>

    /**
     * Returns null when the price id belongs to another item or menu, is removed, or its currency
     * is removed.
     */
    @Query("SELECT prices.id as id, prices.price as price, prices.displayOrder as displayOrder, currencies.code as currency,prices.barcode as barcode, prices.name as name, prices.secName as secName FROM NomeMenuItemPrice prices INNER JOIN NomeCurrency currencies ON prices.currencyId = currencies.id  WHERE prices.menuId=:menuId AND prices.itemId=:variantParentId AND prices.id=:priceId AND prices.isRemoved = 0 AND currencies.isRemoved = 0 GROUP BY prices.id")
    abstract fun getPriceById(variantParentId: String?, priceId: String?, menuId: String?) : PriceResult?
}
