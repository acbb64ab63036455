/*
 * Read queries for sessions, also able to run transactions.
 */
package com.bridabex.users.data

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface UserSessionQueries : Transacter {
  public fun selectSession(): Query<UserSession>
}
