/*
 * Count record for an inventory item; printedValue defaults to -1, countValue to 0.0.
 */
package com.bridabex.goops.entity

data class PreppingThawingItemForCounts(
        var countValue: Double? = 0.0,
        var inventoryItemKey: String? = null,
        var printedValue: Int? = -1
)
