/*
 * Returns the user-role rows that UserRolesDao reports as unsynced, wrapping the DAO query in a
 * suspend function.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.nome.dao.userDaos.UserRolesDao
import com.bridabex.goops.nome.models.UsersRoles

suspend fun userRolesArrayDeferred(userRolesDao: UserRolesDao): List<UsersRoles> {
    return userRolesDao.fetchUnsyncedUserRoles()
}
