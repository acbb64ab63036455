/*
 * Wraps one PreppingThawingItemDao query in a suspend callable that returns thawing items for the
 * sync step.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import kotlinx.coroutines.CoroutineScope

class PreppingItemDataDeferred(private val preppingThawingItemDao: PreppingThawingItemDao) {
    /**
     * Callers write instance(scope), and it returns the DAO's list unchanged.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): List<PreppingThawingItem> {
        return preppingThawingItemDao.fetchUnsyncedPreppingThawingItem()
    }
}
