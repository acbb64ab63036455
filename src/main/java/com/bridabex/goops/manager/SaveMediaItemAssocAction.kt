/*
 * Writes media-to-item association rows when invoked, through the DAO the manager names
 * nomeMenuItemAssignedMediaDao.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.media.NomeMediaItemAssoc

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

internal class SaveMediaItemAssocAction(
    private val manager: KioskDataManager,
    private val mediaItemAssoc: ArrayList<NomeMediaItemAssoc>
) {

    /**
     * The whole list goes to insertAll in one call.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.nomeMenuItemAssignedMediaDao.insertAll(mediaItemAssoc)
    }
}
