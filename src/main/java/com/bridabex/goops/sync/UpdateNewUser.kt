/*
 * Suspends while the new user list is passed to SyncDataManager.updateNewUsersData.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.manager.SyncDataManager
import com.bridabex.goops.nome.models.NomeUser

suspend fun updateNewUser(syncDataManager: SyncDataManager, newUserArray: ArrayList<NomeUser>) {
    syncDataManager.updateNewUsersData(newUserArray)
}
