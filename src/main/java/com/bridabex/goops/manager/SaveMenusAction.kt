/*
 * Stores a batch of menus through the manager's menu DAO when invoked.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeMenu

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

internal class SaveMenusAction(
    private val manager: KioskDataManager,
    private val menus: ArrayList<NomeMenu>
) {

    /**
     * Suspends until insertAll returns for all given menus.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.menuDao.insertAll(menus)
    }
}
