/*
 * Hands the SettingsEntity list as received to SyncDataManager.updateCurrentSettingsData, with no
 * processing here.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.SettingsEntity
import com.bridabex.goops.manager.SyncDataManager

fun saveSettingArray(syncDataManager: SyncDataManager, settings: ArrayList<SettingsEntity>){
    syncDataManager.updateCurrentSettingsData(settings)
}
