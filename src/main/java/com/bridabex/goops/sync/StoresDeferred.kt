/*
 * Fetches store rows through MainDao behind a suspend callable.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.Store
import com.bridabex.goops.database.interfaces.MainDao
import kotlinx.coroutines.CoroutineScope

class StoresDeferred(private val mainDao: MainDao) {
    /**
     * Callers write instance(scope), and it returns the fetchUnsyncStore list unchanged.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): List<Store> {
        return mainDao.fetchUnsyncStore()
    }
}
