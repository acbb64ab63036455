/*
 * Returns the users DAO's unsynced new users, delegating directly without any transformation.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.nome.dao.userDaos.UsersDao
import com.bridabex.goops.nome.models.NomeUser

/*
 * Fetching new users
 */
suspend fun fetchNewUsersArray(
    nomeUsersDao: UsersDao
): List<NomeUser> {
    return nomeUsersDao.fetchUnsyncedNewUsers()
}
