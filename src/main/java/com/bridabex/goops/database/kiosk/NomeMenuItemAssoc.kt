/*
 * Room entity that places one item variant on a menu, holding that placement's price, section,
 * positions, optional size and barcode; SerializedName maps the JSON fields priceCurrency,
 * position_secondary and itemAssignedRecipeSizeKey onto unitPrice, positionSecondary and sizeId.
 */
package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Room enforces these keys, so the itemId and variantParentId pair must match one NomeItem row,
 * and menuId must name an existing menu; SQLite skips the check while sizeId is null.
 */
@Entity(foreignKeys = [ForeignKey(entity = NomeItem::class, parentColumns = ["id", "variantParentId"], childColumns = ["itemId", "variantParentId"]), ForeignKey(entity = NomeMenu::class, parentColumns = ["id"], childColumns = ["menuId"]), ForeignKey(entity = NomeItemRecipeSizeAssoc::class, parentColumns = ["id"], childColumns = ["sizeId"])])
data class NomeMenuItemAssoc(
    @PrimaryKey var id: String,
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
