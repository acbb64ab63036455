/*
 * Returns the query over all stored user session rows, taken from the shared users database.
 */
package com.bridabex.users.useCases

import com.squareup.sqldelight.Query
import com.bridabex.users.data.UserSession
import com.bridabex.users.db.getUsersDatabase

object UserSessionUseCase {

    fun getUserSession(): Query<UserSession> {
        return getUsersDatabase().userSessionQueries.selectSession()
    }
}
