/*
 * With a null error it marks the store's inventory templates loaded, resets its sync status to 0
 * and saves the store; an error is only logged.
 */
package com.bridabex.goops.manager

import android.util.Log

import com.bridabex.goops.database.entity.sync.Store
import com.bridabex.goops.database.interfaces.MainDao

class InventoryTemplatesSaveCallback(
    private val store: Store,
    private val mainDao: MainDao
) : (String?) -> Unit {
    override fun invoke(error: String?) {

        if (error != null) {
            Log.d("Error", error)
        } else {
            store.didLoadInventoryTemplates = true
            store.syncStatus = 0
            mainDao.insertStore(store)
        }

    }
}
