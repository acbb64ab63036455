package com.bridabex.goops.database.kiosk

/**
 * Unlike the other price fields, currencyId is non-null with no default, so every instance needs a
 * currency.
 */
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
