package com.bridabex.goops.database.media

import androidx.room.Entity
import androidx.room.ForeignKey
import com.bridabex.goops.database.kiosk.NomeItem

/**
 * A media item links to an item variant at most once, because mediaId, itemId and variantParentId
 * together are the key.
 */
@Entity(primaryKeys = ["mediaId", "itemId", "variantParentId"], foreignKeys = [ForeignKey(entity = NomeMedia::class, parentColumns = ["id"], childColumns = ["mediaId"]), ForeignKey(entity = NomeItem::class, parentColumns = ["id", "variantParentId"], childColumns = ["itemId", "variantParentId"])])
data class NomeMediaItemAssoc(
    var mediaId: String,
    var itemId: String,
    var variantParentId: String,
    var isRemoved: Boolean = false
)
