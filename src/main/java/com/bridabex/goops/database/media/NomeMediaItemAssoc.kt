package com.bridabex.goops.database.media

import androidx.room.Entity

/**
 * A media item links to an item at most once, because the pair of itemId and mediaId is the key.
 */
@Entity(primaryKeys =["itemId", "mediaId"])
data class NomeMediaItemAssoc(
    var mediaId: String,
    var itemId: String,
    var variantParentId: String,
    var isRemoved: Boolean = false
)
