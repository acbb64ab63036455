/*
 * Suspends while the custom label templates are handed unchanged to
 * SyncDataManager.updateCustomLabelTemplateData.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.CustomLabelTemplate
import com.bridabex.goops.manager.SyncDataManager

suspend fun updateCustomLabelTemplate(syncDataManager: SyncDataManager, list: ArrayList<CustomLabelTemplate>) {
    syncDataManager.updateCustomLabelTemplateData(list)
}
