/*
 * Transaction support for the role table over the shared driver. Each copy-on-write list belongs
 * to one named statement, covering all roles, the roles of one user, and lookup by id.
 */
package com.bridabex.users.users

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class RoleQueriesImpl(
  private val database: UsersSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver) {
  private val selectRoles: MutableList<Query<*>> = copyOnWriteList()

  private val selectRolesForUser: MutableList<Query<*>> = copyOnWriteList()

  private val selectById: MutableList<Query<*>> = copyOnWriteList()
}
