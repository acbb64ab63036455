package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * Links an extra to one item variant; order sorts the extras of the item and isRequired marks an
 * extra that must be chosen.
 */
@Entity(
    primaryKeys = ["extraId", "itemId", "variantParentId"],
    foreignKeys = [
        ForeignKey(entity = NomeExtra::class, parentColumns = ["id"], childColumns = ["extraId"]),
        ForeignKey(entity = NomeItem::class, parentColumns = ["id", "variantParentId"], childColumns = ["itemId", "variantParentId"])
    ]
)
data class NomeItemExtraAssoc(
    var extraId: String,
    var itemId: String,
    var variantParentId: String,
    var order: Int? = null,
    var isRequired: Boolean? = null,
    var isRemoved: Boolean = false
)
