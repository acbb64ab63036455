/*
 * Top-level extensions on KClass<UsersSharedDatabase> let callers reach the schema and build the
 * database from the interface's class, as in UsersSharedDatabase::class.newInstance(driver, ...).
 * Both hand off to the internal UsersSharedDatabaseImpl.
 */
@file:JvmName("UsersSharedDatabaseImplKt")

package com.bridabex.users.users

import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.users.UsersSharedDatabase
import com.bridabex.users.data.Module
import com.bridabex.users.data.Permission
import com.bridabex.users.data.Role
import com.bridabex.users.data.RolePermission
import com.bridabex.users.data.User
import com.bridabex.users.data.UserRole
import com.bridabex.users.data.UserSession
import kotlin.reflect.KClass

/**
 * Always returns the single UsersSharedDatabaseImpl.Schema object.
 */
public val KClass<UsersSharedDatabase>.Schema: SqlDriver.Schema
  get() = UsersSharedDatabaseImpl.Schema

/**
 * Passes every argument straight through in constructor order and returns a new instance on each
 * call.
 */
public fun KClass<UsersSharedDatabase>.newInstance(
  driver: SqlDriver,
  moduleAdapter: Module.Adapter,
  permissionAdapter: Permission.Adapter,
  roleAdapter: Role.Adapter,
  rolePermissionAdapter: RolePermission.Adapter,
  userAdapter: User.Adapter,
  userRoleAdapter: UserRole.Adapter,
  userSessionAdapter: UserSession.Adapter
): UsersSharedDatabase = UsersSharedDatabaseImpl(driver, moduleAdapter, permissionAdapter,
    roleAdapter, rolePermissionAdapter, userAdapter, userRoleAdapter, userSessionAdapter)
