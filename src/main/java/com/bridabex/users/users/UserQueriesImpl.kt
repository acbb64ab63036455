/*
 * Transaction support for the user table over the shared driver. It holds one copy-on-write list
 * per named statement, and each list keeps that statement's Query objects for change notification.
 */
package com.bridabex.users.users

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class UserQueriesImpl(
  private val database: UsersSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver) {
  private val selectUser: MutableList<Query<*>> = copyOnWriteList()

  private val selectAll: MutableList<Query<*>> = copyOnWriteList()

  private val selectExisting: MutableList<Query<*>> = copyOnWriteList()

  private val selectByName: MutableList<Query<*>> = copyOnWriteList()

  private val selectById: MutableList<Query<*>> = copyOnWriteList()

  private val selectAllUserIds: MutableList<Query<*>> = copyOnWriteList()

  /**
   * A separate list from selectAll, so notifications for the unsynced-users statement are tracked
   * apart from the other user statements.
   */
  private val unsyncedUsers: MutableList<Query<*>> = copyOnWriteList()
}
