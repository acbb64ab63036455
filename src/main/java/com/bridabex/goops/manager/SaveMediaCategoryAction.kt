/*
 * Stores a batch of media categories through the manager's media-category DAO when invoked.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.media.NomeMediaCategory

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

internal class SaveMediaCategoryAction(
    private val manager: KioskDataManager,
    private val mediaCategory: ArrayList<NomeMediaCategory>
) {

    /**
     * Suspends until insertAll finishes for the whole list.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.nomeMediaCategoryDao.insertAll(mediaCategory)
    }
}
