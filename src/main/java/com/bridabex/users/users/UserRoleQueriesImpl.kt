/*
 * Transaction support for the user-role link table over the shared driver. Each copy-on-write list
 * keeps the Query objects of one named statement, such as the lookups for roles, users, ids and
 * unsynced rows.
 */
package com.bridabex.users.users

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class UserRoleQueriesImpl(
  private val database: UsersSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver) {
  private val selectAllUserRolesForRoles: MutableList<Query<*>> = copyOnWriteList()

  private val selectUserRoles: MutableList<Query<*>> = copyOnWriteList()

  private val selectById: MutableList<Query<*>> = copyOnWriteList()

  private val unsyncedUserRoles: MutableList<Query<*>> = copyOnWriteList()
}
