/*
 * Holds a user list, and run passes that list to SyncDataManager.updateCurrentUserData.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.User
import com.bridabex.goops.manager.SyncDataManager

class SaveSyncDataUserArrayUpdate(
    private val syncDataManager: SyncDataManager,
    private val users: ArrayList<User>
) {
    fun run() {
        syncDataManager.updateCurrentUserData(users)
    }
}
