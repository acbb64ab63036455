/*
 * Writes all given extra-group tag associations through nomeExtraGroupTagAssocDao in one insertAll
 * call.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeExtraGroupTagAssoc

internal suspend fun KioskDataManager.saveExtraGroupTagAssocs(extraGroupTagAssoc: ArrayList<NomeExtraGroupTagAssoc>) {
    nomeExtraGroupTagAssocDao.insertAll(extraGroupTagAssoc)
}
