/*
 * Writes a batch of item-to-extra association rows through the manager's item-extra association
 * DAO when invoked.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeItemExtraAssoc

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

internal class SaveItemExtraAssocAction(
    private val manager: KioskDataManager,
    private val itemExtra: ArrayList<NomeItemExtraAssoc>
) {

    /**
     * Suspends until insertAll returns for the whole list.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.itemExtraAssocDao.insertAll(itemExtra)
    }
}
