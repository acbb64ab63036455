/*
 * Sets up the users database as a process-wide singleton. One SQL driver opens the "Users.db"
 * file, with the generated schema passed to platformSqlDriver. The database object sits on top of
 * that driver and is built lazily, on first access, and then reused. In the adapters wired here,
 * timestamp columns go through instantAdapter and identifier columns go through idAdapter.
 */
package com.bridabex.users.db

import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.delightUtils.idAdapter
import com.bridabex.delightUtils.instantAdapter
import com.bridabex.delightUtils.platformSqlDriver
import com.bridabex.users.UsersSharedDatabase
import com.bridabex.users.data.Module
import com.bridabex.users.data.Permission
import com.bridabex.users.data.Role
import com.bridabex.users.data.RolePermission
import com.bridabex.users.data.User
import com.bridabex.users.data.UserRole
import com.bridabex.users.data.UserSession

object UsersDatabaseConfig{
    /**
     * Created when the object is first initialized, before the database exists. It is public, so
     * other code can reach the same driver directly.
     */
    val driver: SqlDriver = platformSqlDriver("Users.db", UsersSharedDatabase.Schema)
    /**
     * Kotlin's default lazy mode is synchronized, so if several threads access it first at the
     * same time, only one database is still built. Being internal, code outside the module must go
     * through getUsersDatabase.
     */
    internal val database: UsersSharedDatabase by lazy {
            // A table's Adapter only asks for columns whose Kotlin type differs from the stored
            // type. This is why Module and Permission take only timestamp adapters, with no
            // idAdapter.
            UsersSharedDatabase(
                driver = driver,
                moduleAdapter = Module.Adapter(
                    createdAtAdapter = instantAdapter,
                    lastUpdatedAtAdapter = instantAdapter
                ),
                permissionAdapter = Permission.Adapter(
                    createdAtAdapter = instantAdapter,
                    lastUpdatedAtAdapter = instantAdapter
                ),
                roleAdapter = Role.Adapter(
                    idAdapter = idAdapter,
                    createdAtAdapter = instantAdapter,
                    lastUpdatedAtAdapter = instantAdapter
                ),
                rolePermissionAdapter = RolePermission.Adapter(
                    idAdapter = idAdapter,
                    roleIdAdapter = idAdapter,
                    createdAtAdapter = instantAdapter,
                    lastUpdatedAtAdapter = instantAdapter
                ),
                userAdapter = User.Adapter(
                    idAdapter = idAdapter,
                    createdDateAdapter = instantAdapter,
                    updatedDateAdapter = instantAdapter
                ),
                userRoleAdapter = UserRole.Adapter(
                    userIdAdapter = idAdapter,
                    roleIdAdapter = idAdapter,
                    createdAtAdapter = instantAdapter,
                    lastUpdatedAtAdapter = instantAdapter
                ),
                userSessionAdapter = UserSession.Adapter(
                    creationDateAdapter = instantAdapter,
                    expiryDateAdapter = instantAdapter,
                    userIdAdapter = idAdapter
                )
            )
    }
}
