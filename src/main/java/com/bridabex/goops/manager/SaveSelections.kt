/*
 * Saves a batch of selections through selectionDao: new and deleted lists go in bulk, then each
 * updated selection is written only if newer.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeSelectionModule

internal suspend fun KioskDataManager.saveSelections(
    newSelections: List<NomeSelectionModule>,
    deletedSelections: List<NomeSelectionModule>,
    updatedSelections: List<NomeSelectionModule>,
    savedSelections: List<NomeSelectionModule>
) {
    selectionDao.insertAll(newSelections)
    selectionDao.insertAll(deletedSelections)

    updatedSelections.forEach { updatedSelection ->
        val localSelection = savedSelections.find { it.id == updatedSelection.id }
        val nomeUpdateDate = updatedSelection.updateDate ?: 0L
        val localUpdateDate = localSelection?.updateDate ?: 0L
        // If the remote date is null (read as 0), nothing is written, even when no saved copy
        // exists.
        if (nomeUpdateDate > localUpdateDate) {
            selectionDao.insert(updatedSelection)
        }
    }
}
