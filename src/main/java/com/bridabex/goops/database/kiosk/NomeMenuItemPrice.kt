/*
 * Room entity holding an item's price within one menu, with a required currency; the composite key
 * (id, menuId) lets one id appear once per menu.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey

@Entity(primaryKeys = ["id", "menuId"], foreignKeys = [ForeignKey(entity = NomeCurrency::class, parentColumns = ["id"], childColumns = ["currencyId"]), ForeignKey(entity = NomeMenu::class, parentColumns = ["id"], childColumns = ["menuId"])])
data class NomeMenuItemPrice(
    var id: String,
    var menuId: String,
    var itemId: String,
    var price: Float? = null,
    var tenantId: String? = null,
    var name: String? = null,
    var secName: String? = null,
    var barcode: String? = null,
    var displayOrder: Int? = 0,
    var currencyId: String
) : BaseEntity()
