/*
 * Stores a batch of custom-field rows through the kiosk data manager's custom-fields DAO when
 * invoked.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeCustomFields

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

internal class SaveCustomFieldsAction(
    private val manager: KioskDataManager,
    private val customFields: ArrayList<NomeCustomFields>
) {

    /**
     * Passes the list unchanged in one insertAll call.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        manager.nomeCustomFieldsDao.insertAll(customFields)
    }
}
