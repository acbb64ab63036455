/*
 * Looks up the store's settings row by a key derived from storeId and returns its value as text,
 * "null" when absent.
 */
package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle

suspend fun NomeSettingsReadCoroutine(
    checklistDaoBundle: ChecklistDaoBundle,
    storeId: String?
) = checklistDaoBundle.settingsDao?.getSettings(getSettingsKey(storeId), storeId ?: "")?.value.toString()
