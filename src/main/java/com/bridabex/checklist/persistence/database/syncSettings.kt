/*
 * Syncs one store's settings. It passes the sync result's settings array and the settings DAO to
 * updateServerDataForSettings.
 */
package com.bridabex.checklist.persistence.database

import android.content.Context

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

internal fun syncSettings(
    context: Context,
    storeId: String,
    syncWrapper: SyncWrapper,
    checklistDaoBundle: ChecklistDaoBundle
) {
    // When the settings array is null, nothing is updated.
    syncWrapper.checklistSettingArray?.let {
        updateServerDataForSettings(
            context,
            storeId,
            it ,
            checklistDaoBundle.settingsDao
        )
    }
}
