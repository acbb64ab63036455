/*
 * Stores menu-category association rows through the manager's menu-category DAO when invoked.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeMenuCategoryAssoc

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

internal class SaveMenuCategoryAssocAction(
    private val manager: KioskDataManager,
    private val nomeMenuCategory: ArrayList<NomeMenuCategoryAssoc>
) {

    /**
     * Passes the list unchanged to insertAll in one call.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.menuCategoryDao.insertAll(nomeMenuCategory)
    }
}
