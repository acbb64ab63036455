/*
 * Writes all given item-group tag associations through nomeItemGroupTagAssocDao in one insertAll
 * call.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeItemGroupTagAssoc

internal suspend fun KioskDataManager.saveItemGroupTagAssocs(itemGroupTagAssoc: ArrayList<NomeItemGroupTagAssoc>) {
    nomeItemGroupTagAssocDao.insertAll(itemGroupTagAssoc)
}
