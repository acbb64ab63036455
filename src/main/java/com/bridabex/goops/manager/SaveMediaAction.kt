/*
 * Stores a batch of media rows through the manager's media DAO when invoked.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.media.NomeMedia

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

internal class SaveMediaAction(
    private val manager: KioskDataManager,
    private val medias: ArrayList<NomeMedia>
) {

    /**
     * The list goes to insertAll unchanged.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.nomeMediaDao.insertAll(medias)
    }
}
