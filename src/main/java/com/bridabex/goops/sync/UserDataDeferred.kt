/*
 * Returns the users that MainDao reports as unsynced, through a suspend wrapper around the DAO
 * call.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.sync.User
import com.bridabex.goops.database.interfaces.MainDao

suspend fun userDataDeferred(mainDao: MainDao): List<User> {
    return mainDao.fetchUnsyncedUsers()
}
