/*
 * Saves a batch of rolls through rollsDao: new and deleted lists go in bulk, then each updated
 * roll is checked against its saved copy.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeRollModule

internal suspend fun KioskDataManager.saveRolls(
    newRolls: List<NomeRollModule>,
    deletedRolls: List<NomeRollModule>,
    updatedRolls: List<NomeRollModule>,
    savedRolls: List<NomeRollModule>
) {
    rollsDao.insertAll(newRolls)
    rollsDao.insertAll(deletedRolls)

    updatedRolls.forEach { updatedRoll ->
        val localRoll = savedRolls.find { it.id == updatedRoll.id }
        val nomeUpdateDate = updatedRoll.updateDate ?: 0L
        val localUpdateDate = localRoll?.updateDate ?: 0L
        // The comparison is strict, so a remote date of 7 against a saved 7 keeps the local row.
        if (nomeUpdateDate > localUpdateDate) {
            rollsDao.insert(updatedRoll)
        }
    }
}
