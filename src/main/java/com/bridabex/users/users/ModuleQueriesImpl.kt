/*
 * Transaction support for the module table over the shared driver. selectById is the copy-on-write
 * list in which Query objects for that statement are kept for change notification.
 */
package com.bridabex.users.users

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ModuleQueriesImpl(
  private val database: UsersSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver) {
  private val selectById: MutableList<Query<*>> = copyOnWriteList()
}
