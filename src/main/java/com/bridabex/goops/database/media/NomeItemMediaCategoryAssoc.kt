package com.bridabex.goops.database.media

/**
 * Links a media category to an item; isRemoved defaults to false.
 */
data class NomeItemMediaCategoryAssoc (
    var mediaCategoryId: String,
    var itemId: String,
    var variantParentId: String,
    var isRemoved: Boolean = false,
)
