/*
 * Transaction support for the role-permission link table over the shared driver. Each
 * copy-on-write list holds the Query objects for one named statement, and those objects are kept
 * there for change notification. Separate lists cover module, role and user filters.
 */
package com.bridabex.users.users

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class RolePermissionQueriesImpl(
  private val database: UsersSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver) {
  private val selectRolePermissions: MutableList<Query<*>> = copyOnWriteList()

  private val selectById: MutableList<Query<*>> = copyOnWriteList()

  private val selectRolePermissionsInModule: MutableList<Query<*>> = copyOnWriteList()

  private val selectRolePermissionsInModuleForRole: MutableList<Query<*>> = copyOnWriteList()

  private val selectRolePermissionsInModuleForUser: MutableList<Query<*>> = copyOnWriteList()
}
