/*
 * Reads rows from the userSession table through SQLDelight. The no-argument selectSession builds
 * UserSession objects by handing a constructor lambda to the generic overload. That overload runs
 * "SELECT * FROM userSession" and maps each cursor row through the caller's mapper. The timestamp
 * columns and the user id are decoded with the adapters registered on the shared database object.
 */
package com.bridabex.users.users

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import com.bridabex.delightUtils.Id
import com.bridabex.users.data.UserSession
import com.bridabex.users.data.UserSessionQueries
import kotlinx.datetime.Instant

internal class UserSessionQueriesImpl(
  internal val database: UsersSharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), UserSessionQueries {
  /**
   * Passed into every Query that selectSession builds, so those queries are kept here for change
   * notification.
   */
  private val selectSession: MutableList<Query<*>> = copyOnWriteList()

  private val sessionOfUser: MutableList<Query<*>> = copyOnWriteList()

  override fun selectSession(): Query<UserSession> = selectSession { key, creationDate, expiryDate,
      userName, userId ->
    UserSession(
      key,
      creationDate,
      expiryDate,
      userName,
      userId
    )
  }

  /**
   * The mapper reads the columns by position in table order: key, creationDate, expiryDate,
   * username, userId. The first four must be non-null, and a null in any of them throws. A null
   * userId is passed on as null without being decoded. Dates are read as doubles and then decoded
   * to Instant.
   */
  fun <T : Any> selectSession(mapper: (
    key: String,
    creationDate: Instant,
    expiryDate: Instant,
    username: String,
    userId: Id?,
  ) -> T): Query<T> = Query(802850353, selectSession, driver, "UserSession.sq", "selectSession",
      "SELECT * FROM userSession") { cursor ->
    mapper(
      cursor.getString(0)!!,
      database.userSessionAdapter.creationDateAdapter.decode(cursor.getDouble(1)!!),
      database.userSessionAdapter.expiryDateAdapter.decode(cursor.getDouble(2)!!),
      cursor.getString(3)!!,
      cursor.getString(4)?.let { database.userSessionAdapter.userIdAdapter.decode(it) }
    )
  }
}
