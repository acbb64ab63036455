/*
 * Forwards the prepping settings revisions to SyncDataManager.updateCurrentPreppingRevisionData,
 * suspending until that call completes.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.PreppingSettingsRevision
import com.bridabex.goops.manager.SyncDataManager

suspend fun updatePreppingSettingsRevision(syncDataManager: SyncDataManager, list: ArrayList<PreppingSettingsRevision>) {
    syncDataManager.updateCurrentPreppingRevisionData(list)
}
