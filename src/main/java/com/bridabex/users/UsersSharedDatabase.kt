/*
 * Entry point to the users database: a Transacter that exposes the session queries. Its companion
 * builds an implementation from a driver plus one column adapter for each table's row type, and
 * exposes the schema for creating the tables.
 */
package com.bridabex.users

import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.users.data.Module
import com.bridabex.users.data.Permission
import com.bridabex.users.data.Role
import com.bridabex.users.data.RolePermission
import com.bridabex.users.data.User
import com.bridabex.users.data.UserRole
import com.bridabex.users.data.UserSession
import com.bridabex.users.data.UserSessionQueries
import com.bridabex.users.users.Schema
import com.bridabex.users.users.newInstance

interface UsersSharedDatabase : Transacter {

    val userSessionQueries: UserSessionQueries

    companion object {
        /**
         * Lets callers write UsersSharedDatabase(driver, ...) as if it were a constructor. It
         * hands the arguments, in this order, to the newInstance extension on the class.
         */
        operator fun invoke(
            driver: SqlDriver,
            moduleAdapter: Module.Adapter,
            permissionAdapter: Permission.Adapter,
            roleAdapter: Role.Adapter,
            rolePermissionAdapter: RolePermission.Adapter,
            userAdapter: User.Adapter,
            userRoleAdapter: UserRole.Adapter,
            userSessionAdapter: UserSession.Adapter,
        ): UsersSharedDatabase = UsersSharedDatabase::class.newInstance(
            driver,
            moduleAdapter,
            permissionAdapter,
            roleAdapter,
            rolePermissionAdapter,
            userAdapter,
            userRoleAdapter,
            userSessionAdapter,
        )

        /**
         * A getter, so each read goes to the class's Schema extension instead of storing a value.
         */
        val Schema: SqlDriver.Schema
            get() = UsersSharedDatabase::class.Schema
    }
}
