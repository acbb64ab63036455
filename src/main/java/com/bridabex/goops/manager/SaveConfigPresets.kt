/*
 * Saves a batch of config presets through configPresetDao: new and deleted lists go in bulk, and
 * updated ones only if newer than the saved copy.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeConfigPreset

internal suspend fun KioskDataManager.saveConfigPresets(
    newPresets: List<NomeConfigPreset>,
    deletedPresets: List<NomeConfigPreset>,
    updatedPresets: List<NomeConfigPreset>,
    savedPresets: List<NomeConfigPreset>
) {
    configPresetDao.insertAll(newPresets)
    configPresetDao.insertAll(deletedPresets)

    updatedPresets.forEach { updatedPreset ->
        val localPreset = savedPresets.find { it.id == updatedPreset.id }
        // A null date counts as 0, so a remote date of 5 with no saved copy is written, but equal
        // dates are skipped.
        val nomeUpdateDate = updatedPreset.updateDate ?: 0L
        val localUpdateDate = localPreset?.updateDate ?: 0L
        if (nomeUpdateDate > localUpdateDate) {
            configPresetDao.insert(updatedPreset)
        }
    }
}
