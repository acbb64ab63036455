package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName

/**
 * Gson maps JSON "priceCurrency" into unitPrice and "itemAssignedRecipeSizeKey" into sizeId, so
 * renaming these properties is safe but changing the annotations breaks parsing.
 */
data class NomeMenuItemAssoc(
    var id: String,
    var itemId: String,
    var variantParentId: String,
    var menuId: String,
    var price: Float? = null,
    @SerializedName("priceCurrency")
    var unitPrice: String? = null,
    var section: Int? = null,
    var position: Int? = null,
    @SerializedName("position_secondary")
    var positionSecondary: Int? = null,
    @SerializedName("itemAssignedRecipeSizeKey")
    var sizeId: String? = null,
    var barcode: String? = null,
    var isRemoved: Boolean = false
)
