/*
 * Implements the users database on a SQLDelight driver. The constructor keeps the column adapters
 * and builds one query object per table, each given this database and the same driver; only the
 * session queries are exposed. The nested Schema reports version 5, creates all seven tables in
 * their final shape on a fresh database, and upgrades older ones step by step. Each migration
 * block runs when oldVersion is at or below its step and newVersion is above it, so an upgrade
 * from 1 to 5 runs all four blocks in order. Rebuilds of user copy rows into a new table, set
 * dependent rows aside in temp tables, then swap names.
 */
package com.bridabex.users.users

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.bridabex.users.UsersSharedDatabase
import com.bridabex.users.data.Module
import com.bridabex.users.data.Permission
import com.bridabex.users.data.Role
import com.bridabex.users.data.RolePermission
import com.bridabex.users.data.User
import com.bridabex.users.data.UserRole
import com.bridabex.users.data.UserSession

/**
 * The TransacterImpl(driver) super constructor runs first, then the query fields below are
 * initialised in declaration order.
 */
internal class UsersSharedDatabaseImpl(
  driver: SqlDriver,
  private val moduleAdapter: Module.Adapter,
  private val permissionAdapter: Permission.Adapter,
  private val roleAdapter: Role.Adapter,
  private val rolePermissionAdapter: RolePermission.Adapter,
  private val userAdapter: User.Adapter,
  private val userRoleAdapter: UserRole.Adapter,
  internal val userSessionAdapter: UserSession.Adapter
) : TransacterImpl(driver), UsersSharedDatabase {
  /**
   * Each query object receives this database and the same driver. All but userSessionQueries are
   * private to this class.
   */
  private val moduleQueries: ModuleQueriesImpl = ModuleQueriesImpl(this, driver)

  private val permissionQueries: PermissionQueriesImpl = PermissionQueriesImpl(this,
      driver)

  private val roleQueries: RoleQueriesImpl = RoleQueriesImpl(this, driver)

  private val rolePermissionQueries: RolePermissionQueriesImpl =
      RolePermissionQueriesImpl(this, driver)

  private val userQueries: UserQueriesImpl = UserQueriesImpl(this, driver)

  private val userRoleQueries: UserRoleQueriesImpl = UserRoleQueriesImpl(this, driver)

  public override val userSessionQueries: UserSessionQueriesImpl =
      UserSessionQueriesImpl(this, driver)

  /**
   * create and migrate must end in the same table shapes. A fresh database runs only create and an
   * existing one runs only migrate, so a column added in one needs matching steps in the other.
   */
  public object Schema : SqlDriver.Schema {
    // The newest migration block handles the step from 4 to 5, so a block for a later step needs
    // this number raised to match.
    public override val version: Int
      get() = 5

    // Builds the version-5 shapes directly rather than replaying the migrations. userRole and
    // rolePermission name role, or module, before those tables are created; SQLite accepts such
    // forward REFERENCES and resolves the parent only when rows are written.
    public override fun create(driver: SqlDriver): Unit {
      // id and key are separate columns. After the version-1 upgrade, id holds the old id joined
      // to storeNumber with #_#, and key keeps the old id: "42" in store "7" becomes id "42#_#7"
      // with key "42".
      driver.execute(null, """
          |CREATE TABLE user (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    key TEXT NOT NULL,
          |    firstName TEXT NOT NULL,
          |    lastName TEXT NOT NULL,
          |    employeeId TEXT,
          |    storeNumber TEXT NOT NULL,
          |    type INTEGER NOT NULL,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE,
          |    createdDate REAL NOT NULL,
          |    updatedDate REAL NOT NULL,
          |    pin TEXT NOT NULL DEFAULT "",
          |    roleType INTEGER NOT NULL DEFAULT 1
          |)
          """.trimMargin(), 0)
      // userId may be NULL here, unlike in userRole. While foreign keys are enforced, deleting a
      // user also deletes that user's sessions.
      driver.execute(null, """
          |CREATE TABLE userSession(
          |    key TEXT PRIMARY KEY NOT NULL,
          |    creationDate REAL NOT NULL,
          |    expiryDate REAL NOT NULL,
          |    userName TEXT NOT NULL,
          |    userId TEXT REFERENCES user(id) ON DELETE CASCADE
          |)
          """.trimMargin(), 0)
      // Both parents cascade: while foreign keys are enforced, deleting either the role or the
      // user deletes the link row.
      driver.execute(null, """
          |CREATE TABLE userRole (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    storeNumber TEXT NOT NULL,
          |    tenantId TEXT NOT NULL,
          |    roleId TEXT NOT NULL REFERENCES role(id) ON DELETE CASCADE,
          |    userId TEXT NOT NULL REFERENCES user(id) ON DELETE CASCADE,
          |    createdAt REAL NOT NULL,
          |    createdBy TEXT NOT NULL,
          |    lastUpdatedAt REAL NOT NULL,
          |    lastUpdatedBy TEXT,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      // id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid. createdBy is nullable here
      // but NOT NULL in userRole.
      driver.execute(null, """
          |CREATE TABLE permission (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    createdBy TEXT,
          |    createdAt REAL NOT NULL,
          |    lastUpdatedBy TEXT,
          |    lastUpdatedAt REAL NOT NULL,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      // Ties a role to a permission within a module. While foreign keys are enforced, removing any
      // of the three parents deletes the row. tenantId is nullable here but NOT NULL in userRole.
      driver.execute(null, """
          |CREATE TABLE rolePermission (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    storeNumber TEXT NOT NULL,
          |    tenantId TEXT,
          |    roleId TEXT NOT NULL REFERENCES role(id) ON DELETE CASCADE,
          |    permissionId INTEGER NOT NULL REFERENCES permission(id) ON DELETE CASCADE,
          |    moduleId INTEGER NOT NULL REFERENCES module(id) ON DELETE CASCADE,
          |    createdBy TEXT,
          |    createdAt REAL NOT NULL,
          |    lastUpdatedBy TEXT,
          |    lastUpdatedAt REAL NOT NULL,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      // Parent of userRole and rolePermission through id.
      driver.execute(null, """
          |CREATE TABLE role (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    key TEXT NOT NULL,
          |    storeNumber TEXT NOT NULL,
          |    tenantId TEXT,
          |    name TEXT NOT NULL,
          |    description TEXT NOT NULL DEFAULT "",
          |    isDefault INTEGER NOT NULL DEFAULT FALSE,
          |    createdBy TEXT,
          |    createdAt REAL NOT NULL,
          |    lastUpdatedBy TEXT,
          |    lastUpdatedAt REAL NOT NULL,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE module (
          |    id INTEGER NOT NULL PRIMARY KEY,
          |    name TEXT NOT NULL,
          |    description TEXT NOT NULL DEFAULT "",
          |    createdBy TEXT,
          |    createdAt REAL NOT NULL,
          |    lastUpdatedBy TEXT,
          |    lastUpdatedAt REAL NOT NULL,
          |    isRemoved INTEGER NOT NULL DEFAULT FALSE
          |)
          """.trimMargin(), 0)
    }

    // Steps run in ascending order and each builds on the shape the previous one left. From 2 to
    // 5, the blocks for 2, 3 and 4 run and the version-1 block is skipped. An oldVersion of 0 also
    // counts as at or below 1, so every block runs.
    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ): Unit {
      // Rebuilds every table and re-keys users by id plus storeNumber. After this step, two users
      // with the same key but different storeNumber values get distinct ids.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null, """PRAGMA defer_foreign_keys = boolean""", 0)
        // Defers foreign-key checks to commit. The userRole rows restored below can then point at
        // old-form user ids until the UPDATE rewrites them.
        driver.execute(null, """PRAGMA defer_foreign_keys(true)""", 0)
        // Carries isPinRequired, hashedPin and nomeRole forward. The SELECT below reads these from
        // user, so that table must already have those columns.
        driver.execute(null, """
            |CREATE TABLE user_new (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    key TEXT NOT NULL,
            |    firstName TEXT NOT NULL,
            |    lastName TEXT NOT NULL,
            |    employeeId TEXT,
            |    storeNumber TEXT NOT NULL,
            |    isPinRequired INTEGER NOT NULL DEFAULT "",
            |    hashedPin TEXT NOT NULL DEFAULT "",
            |    type INTEGER NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE,
            |    createdDate REAL NOT NULL,
            |    updatedDate REAL NOT NULL,
            |    pin TEXT NOT NULL DEFAULT "",
            |    nomeRole TEXT NOT NULL DEFAULT ""
            |)
            """.trimMargin(), 0)
        // Columns are copied by name, except that id and key change. A row with id "42" and
        // storeNumber "7" gets id "42#_#7" and key "42".
        driver.execute(null, """
            |INSERT INTO user_new(
            |    id,
            |    key,
            |    firstName,
            |    lastName,
            |    employeeId,
            |    storeNumber,
            |    isPinRequired,
            |    hashedPin,
            |    type,
            |    isRemoved,
            |    createdDate,
            |    updatedDate,
            |    pin,
            |    nomeRole
            |)
            |SELECT id || "#_#" || storeNumber,
            |    id,
            |    firstName,
            |    lastName,
            |    employeeId,
            |    storeNumber,
            |    isPinRequired,
            |    hashedPin,
            |    type,
            |    isRemoved,
            |    createdDate,
            |    updatedDate,
            |    pin,
            |    nomeRole FROM user
            """.trimMargin(), 0)
        // PRAGMA foreign_keys cannot change inside the upgrade transaction, so dropping user
        // cascades to userRole; its rows are kept aside and put back after the swap.
        driver.execute(null, """CREATE TEMP TABLE userRole_old AS SELECT * FROM UserRole""", 0)
        driver.execute(null, """DROP TABLE user""", 0)
        driver.execute(null, """ALTER TABLE user_new RENAME TO user""", 0)
        driver.execute(null, """INSERT INTO UserRole SELECT * FROM userRole_old""", 0)
        driver.execute(null, """DROP TABLE userRole_old""", 0)
        // Rewrites each link using the link row's own storeNumber. A userRole row with userId "42"
        // and storeNumber "7" becomes "42#_#7", so it matches a user only if both rows share that
        // store.
        driver.execute(null, """UPDATE UserRole SET userId = userId || "#_#" || storeNumber""", 0)
        // Sessions still hold old-form user ids that no longer match any user, so they are cleared
        // rather than rewritten.
        driver.execute(null, """DELETE FROM userSession""", 0)
        // The remaining tables are rebuilt with the same columns by a create, copy, drop and
        // rename sequence. SQLite table names ignore case, so Module and module name the same
        // table.
        driver.execute(null, """
            |CREATE TABLE module_new (
            |    id INTEGER NOT NULL PRIMARY KEY,
            |    name TEXT NOT NULL,
            |    description TEXT NOT NULL DEFAULT "",
            |    createdBy TEXT,
            |    createdAt REAL NOT NULL,
            |    lastUpdatedBy TEXT,
            |    lastUpdatedAt REAL NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        // SELECT * copies by position, so each *_new table in this block must list its columns in
        // the same order as the table it replaces.
        driver.execute(null, """INSERT INTO module_new SELECT * FROM Module""", 0)
        driver.execute(null, """DROP TABLE Module""", 0)
        driver.execute(null, """ALTER TABLE module_new RENAME TO module""", 0)
        driver.execute(null, """
            |CREATE TABLE role_new (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    key TEXT NOT NULL,
            |    storeNumber TEXT NOT NULL,
            |    tenantId TEXT,
            |    name TEXT NOT NULL,
            |    description TEXT NOT NULL DEFAULT "",
            |    isDefault INTEGER NOT NULL DEFAULT FALSE,
            |    createdBy TEXT,
            |    createdAt REAL NOT NULL,
            |    lastUpdatedBy TEXT,
            |    lastUpdatedAt REAL NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        driver.execute(null, """INSERT INTO role_new SELECT * FROM Role""", 0)
        driver.execute(null, """DROP TABLE Role""", 0)
        driver.execute(null, """ALTER TABLE role_new RENAME TO role""", 0)
        driver.execute(null, """
            |CREATE TABLE permission_new (
            |    id INTEGER NOT NULL PRIMARY KEY,
            |    name TEXT NOT NULL,
            |    createdBy TEXT,
            |    createdAt REAL NOT NULL,
            |    lastUpdatedBy TEXT,
            |    lastUpdatedAt REAL NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        driver.execute(null, """INSERT INTO permission_new SELECT * FROM Permission""", 0)
        driver.execute(null, """DROP TABLE Permission""", 0)
        driver.execute(null, """ALTER TABLE permission_new RENAME TO permission""", 0)
        // The rows copied here already carry the new id form written by the UPDATE above.
        driver.execute(null, """
            |CREATE TABLE userRole_new (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    storeNumber TEXT NOT NULL,
            |    tenantId TEXT NOT NULL,
            |    roleId TEXT NOT NULL REFERENCES role(id) ON DELETE CASCADE,
            |    userId TEXT NOT NULL REFERENCES user(id) ON DELETE CASCADE,
            |    createdAt REAL NOT NULL,
            |    createdBy TEXT NOT NULL,
            |    lastUpdatedAt REAL NOT NULL,
            |    lastUpdatedBy TEXT,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        driver.execute(null, """INSERT INTO userRole_new SELECT * FROM UserRole""", 0)
        driver.execute(null, """DROP TABLE UserRole""", 0)
        driver.execute(null, """ALTER TABLE userRole_new RENAME TO userRole""", 0)
        // Rebuilt last, once role, permission and module are back under their final names.
        driver.execute(null, """
            |CREATE TABLE rolePermission_new (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    storeNumber TEXT NOT NULL,
            |    tenantId TEXT,
            |    roleId TEXT NOT NULL REFERENCES role(id) ON DELETE CASCADE,
            |    permissionId INTEGER NOT NULL REFERENCES permission(id) ON DELETE CASCADE,
            |    moduleId INTEGER NOT NULL REFERENCES module(id) ON DELETE CASCADE,
            |    createdBy TEXT,
            |    createdAt REAL NOT NULL,
            |    lastUpdatedBy TEXT,
            |    lastUpdatedAt REAL NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE
            |)
            """.trimMargin(), 0)
        driver.execute(null, """INSERT INTO rolePermission_new SELECT * FROM RolePermission""", 0)
        driver.execute(null, """DROP TABLE RolePermission""", 0)
        driver.execute(null, """ALTER TABLE rolePermission_new RENAME TO rolePermission""", 0)
      }
      // Turns the free-text nomeRole into roleType, then rebuilds user without nomeRole. Only
      // "Manager" and "manager" map to 2, because = compares text case-sensitively; "MANAGER"
      // keeps the default 1.
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null, """PRAGMA defer_foreign_keys = boolean""", 0)
        driver.execute(null, """PRAGMA defer_foreign_keys(true)""", 0)
        // Existing rows take the default 1 at once, before the UPDATE picks out managers.
        driver.execute(null, """
            |ALTER TABLE user ADD COLUMN roleType INTEGER NOT NULL DEFAULT 1
            """.trimMargin(), 0)
        driver.execute(null, """UPDATE user SET roleType = 2 WHERE nomeRole = "Manager" OR nomeRole = "manager"""", 0)
        // Same columns as before this step, minus nomeRole. The copy below leaves ids unchanged.
        driver.execute(null, """
            |CREATE TABLE user_new (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    key TEXT NOT NULL,
            |    firstName TEXT NOT NULL,
            |    lastName TEXT NOT NULL,
            |    employeeId TEXT,
            |    storeNumber TEXT NOT NULL,
            |    isPinRequired INTEGER NOT NULL DEFAULT "",
            |    hashedPin TEXT NOT NULL DEFAULT "",
            |    type INTEGER NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE,
            |    createdDate REAL NOT NULL,
            |    updatedDate REAL NOT NULL,
            |    pin TEXT NOT NULL DEFAULT "",
            |    roleType INTEGER NOT NULL DEFAULT 1
            |)
            """.trimMargin(), 0)
        driver.execute(null, """
            |INSERT INTO user_new(
            |    id,
            |    key,
            |    firstName,
            |    lastName,
            |    employeeId,
            |    storeNumber,
            |    isPinRequired,
            |    hashedPin,
            |    type,
            |    isRemoved,
            |    createdDate,
            |    updatedDate,
            |    pin,
            |    roleType
            |)
            |SELECT id,
            |    key,
            |    firstName,
            |    lastName,
            |    employeeId,
            |    storeNumber,
            |    isPinRequired,
            |    hashedPin,
            |    type,
            |    isRemoved,
            |    createdDate,
            |    updatedDate,
            |    pin,
            |    roleType FROM user
            """.trimMargin(), 0)
        // Dropping user cascades to userRole and userSession inside the upgrade transaction, so
        // their rows are kept aside and put back after the swap.
        driver.execute(null, """CREATE TEMP TABLE userRole_old AS SELECT * FROM userRole""", 0)
        driver.execute(null, """CREATE TEMP TABLE userSession_old AS SELECT * FROM userSession""", 0)
        driver.execute(null, """DROP TABLE user""", 0)
        driver.execute(null, """ALTER TABLE user_new RENAME TO user""", 0)
        // Restoring only after the rename lets the copied userId values match the rebuilt user
        // rows, whose ids this step leaves as they were.
        driver.execute(null, """INSERT INTO userRole SELECT * FROM userRole_old""", 0)
        driver.execute(null, """INSERT INTO userSession SELECT * FROM userSession_old""", 0)
        driver.execute(null, """DROP TABLE userRole_old""", 0)
        driver.execute(null, """DROP TABLE userSession_old""", 0)
      }
      // Sets both dates to 0 for every user of type 2 and leaves other types untouched; no table
      // is rebuilt.
      if (oldVersion <= 3 && newVersion > 3) {
        driver.execute(null, """
            |UPDATE user
            |SET createdDate = 0,
            |    updatedDate = 0
            |WHERE type = 2
            """.trimMargin(), 0)
      }
      // Foreign keys are turned off around the rebuild. The check is turned back on only after the
      // rename, so a failure between these lines leaves it off.
      if (oldVersion <= 4 && newVersion > 4) {
        driver.execute(null, """PRAGMA foreign_keys=off""", 0)
        // Drops isPinRequired and hashedPin from the version-3 user table. The result matches the
        // user table that create builds.
        driver.execute(null, """
            |CREATE TABLE user_new (
            |    id TEXT NOT NULL PRIMARY KEY,
            |    key TEXT NOT NULL,
            |    firstName TEXT NOT NULL,
            |    lastName TEXT NOT NULL,
            |    employeeId TEXT,
            |    storeNumber TEXT NOT NULL,
            |    type INTEGER NOT NULL,
            |    isRemoved INTEGER NOT NULL DEFAULT FALSE,
            |    createdDate REAL NOT NULL,
            |    updatedDate REAL NOT NULL,
            |    pin TEXT NOT NULL DEFAULT "",
            |    roleType INTEGER NOT NULL DEFAULT 1
            |)
            """.trimMargin(), 0)
        // Copies the twelve kept columns by name. isPinRequired and hashedPin are lost when the
        // old table is dropped.
        driver.execute(null, """
            |INSERT INTO user_new(
            |    id,
            |    key,
            |    firstName,
            |    lastName,
            |    employeeId,
            |    storeNumber,
            |    type,
            |    isRemoved,
            |    createdDate,
            |    updatedDate,
            |    pin,
            |    roleType
            |)   SELECT
            |        id,
            |        key,
            |        firstName,
            |        lastName,
            |        employeeId,
            |        storeNumber,
            |        type,
            |        isRemoved,
            |        createdDate,
            |        updatedDate,
            |        pin,
            |        roleType
            |    FROM user
            """.trimMargin(), 0)
        // The PRAGMA above has no effect inside the upgrade transaction, so the rows the drop
        // cascades to are kept aside and put back after the swap.
        driver.execute(null, """CREATE TEMP TABLE userRole_old AS SELECT * FROM userRole""", 0)
        driver.execute(null, """CREATE TEMP TABLE userSession_old AS SELECT * FROM userSession""", 0)
        driver.execute(null, """DROP TABLE user""", 0)
        driver.execute(null, """ALTER TABLE user_new RENAME TO user""", 0)
        // Rows come back only after the rename, so they reference the rebuilt user rows, whose ids
        // this step does not change.
        driver.execute(null, """INSERT INTO userRole SELECT * FROM userRole_old""", 0)
        driver.execute(null, """INSERT INTO userSession SELECT * FROM userSession_old""", 0)
        driver.execute(null, """DROP TABLE userRole_old""", 0)
        driver.execute(null, """DROP TABLE userSession_old""", 0)
        driver.execute(null, """PRAGMA foreign_keys=on""", 0)
      }
    }
  }
}
