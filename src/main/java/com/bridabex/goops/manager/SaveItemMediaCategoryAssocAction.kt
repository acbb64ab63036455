/*
 * Writes a batch of item-to-media-category association rows through the manager's association DAO
 * when invoked.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.media.NomeItemMediaCategoryAssoc

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

internal class SaveItemMediaCategoryAssocAction(
    private val manager: KioskDataManager,
    private val itemMediaCategory: ArrayList<NomeItemMediaCategoryAssoc>
) {

    /**
     * Passes the entire list to insertAll in one call, with no filtering first.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.nomeItemMediaCategoryAssocDao.insertAll(itemMediaCategory)
    }
}
