/*
 * When the sync payload carries a settings array, hands it with context, storeId and the settings
 * dao to updateServerDataForSettings; otherwise returns null without touching storage.
 */
package com.bridabex.checklist.persistence.database

import android.content.Context

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.service.retrofit.SyncWrapper

suspend fun ServerSettingsSaveCoroutine(
	context: Context?,
	storeId: String?,
	syncWrapper: SyncWrapper,
	checklistDaoBundle: ChecklistDaoBundle
): Unit? = syncWrapper.checklistSettingArray?.let {
	updateServerDataForSettings(context, storeId, it, checklistDaoBundle.settingsDao)
}
