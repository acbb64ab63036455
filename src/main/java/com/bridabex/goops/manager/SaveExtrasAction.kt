/*
 * Stores a batch of extras through the manager's extra DAO when invoked.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeExtra

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

internal class SaveExtrasAction(
    private val manager: KioskDataManager,
    private val extras: ArrayList<NomeExtra>
) {

    /**
     * The list goes unchanged to insertAll in one call.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.extraDao.insertAll(extras)
    }
}
