/*
 * Hands out the single users database held by UsersDatabaseConfig, which is built lazily on first
 * call.
 */
package com.bridabex.users.db

import com.bridabex.users.UsersSharedDatabase

fun getUsersDatabase(): UsersSharedDatabase {
    return UsersDatabaseConfig.database
}
