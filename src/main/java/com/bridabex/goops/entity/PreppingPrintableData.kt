/*
 * Bundles an optional prepping item and an optional thawing item; both default to null, so either
 * may be absent.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingThawingItem

data class PreppingPrintableData (
    val preppingItemData: PreppingItemData? = null,
    val preppingThawingItem: PreppingThawingItem? = null
)
