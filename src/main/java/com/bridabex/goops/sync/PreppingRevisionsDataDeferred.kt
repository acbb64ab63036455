/*
 * Wraps one PreppingRevisionDao query in a suspend callable that returns prepping settings
 * revisions for syncing.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PreppingSettingsRevision
import com.bridabex.goops.database.interfaces.prepping.PreppingRevisionDao
import kotlinx.coroutines.CoroutineScope

class PreppingRevisionsDataDeferred(private val preppingRevisionDao: PreppingRevisionDao) {
    /**
     * Callers write instance(scope), and it returns the DAO's list unchanged.
     */
    suspend operator fun invoke(coroutineScope: CoroutineScope): List<PreppingSettingsRevision> {
        return preppingRevisionDao.fetchUnsyncedPreppingSettingsRevision()
    }
}
