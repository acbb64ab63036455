/*
 * Room entity linking one media category to one item variant, with all three ids forming the key
 * so each link appears once.
 */
package com.bridabex.goops.database.media

import androidx.room.Entity
import androidx.room.ForeignKey
import com.bridabex.goops.database.kiosk.NomeItem

/**
 * A row needs an existing category id and an existing item whose id and variantParentId pair match
 * together.
 */
@Entity(primaryKeys = ["mediaCategoryId", "itemId", "variantParentId"], foreignKeys = [ForeignKey(entity = NomeMediaCategory::class, parentColumns = ["id"], childColumns = ["mediaCategoryId"]), ForeignKey(entity = NomeItem::class, parentColumns = ["id", "variantParentId"], childColumns = ["itemId", "variantParentId"])])
data class NomeItemMediaCategoryAssoc (
    var mediaCategoryId: String,
    var itemId: String,
    var variantParentId: String,
    var isRemoved: Boolean = false,
)
