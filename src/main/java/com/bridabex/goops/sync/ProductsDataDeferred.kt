/*
 * Fetches product rows through MainDao behind a suspend callable.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.ProductEntity
import com.bridabex.goops.database.interfaces.MainDao
import kotlinx.coroutines.CoroutineScope

class ProductsDataDeferred(private val mainDao: MainDao) {
    /**
     * Callers write instance(scope), and it returns the DAO's list unchanged.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): List<ProductEntity> {
        return mainDao.fetchUnsyncedProduct()
    }
}
