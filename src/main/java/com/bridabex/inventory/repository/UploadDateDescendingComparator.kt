/*
 * Orders InventoryEntity values by newest upload first; a null uploadDate counts as Date(0), so
 * undated entries sort last.
 */
package com.bridabex.inventory.repository

import com.bridabex.inventory.persistence.database.entity.InventoryEntity
import java.util.Date
import kotlin.comparisons.compareValues

class UploadDateDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as InventoryEntity).uploadDate ?: Date(0), (a as InventoryEntity).uploadDate?: Date(0))
    }
}
