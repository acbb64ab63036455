/*
 * Checks, on Robolectric's SQLite, that the users database upgrades from older versions without
 * losing rows, and that the translations store gives back what it was given. Each migration test
 * first opens a file through platformSqlDriver so that the schema's tables exist. It then swaps
 * the user table for an older shape, stamps an older user_version and closes the file, so the next
 * open has to migrate. The translations test uses an in-memory database, so nothing carries over
 * between runs.
 */
package com.bridabex.data

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bridabex.delightUtils.AndroidSqlDelightDependencies
import com.bridabex.delightUtils.platformSqlDriver
import com.bridabex.localization.EntityFieldTranslationsJson
import com.bridabex.localization.EntityLocalizerImpl
import com.bridabex.localization.TranslationsDatabase
import com.bridabex.users.UsersSharedDatabase
import com.bridabex.users.db.getUsersDatabase
import kotlinx.datetime.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The app's own Application class is still in build-pending.txt.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsersDatabaseTest {
    /**
     * Each test hands this context to AndroidSqlDelightDependencies before it opens any driver.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Users.db at version 4 (user still has isPinRequired/hashedPin) with a user opens through the
     * code's own configuration, which migrates it to 5 and keeps the user. A session written
     * afterwards reads back through the generated queries, and deleting its user cascades to it.
     */
    @Test
    fun version4DatabaseMigratesAndSessionsFollowTheirUser() {
        AndroidSqlDelightDependencies.setContext(context)
        // Deleting first makes the driver below create a fresh file, not reopen one that an
        // earlier run left at a newer version.
        context.deleteDatabase("Users.db")
        // Opening with the schema creates its tables, user among them, which is why the next
        // statement can drop user and rebuild it in its version 4 shape with isPinRequired and
        // hashedPin.
        platformSqlDriver("Users.db", UsersSharedDatabase.Schema).apply {
            execute(null, "DROP TABLE user", 0)
            execute(null, "CREATE TABLE user (id TEXT NOT NULL PRIMARY KEY, key TEXT NOT NULL, firstName TEXT NOT NULL, lastName TEXT NOT NULL, employeeId TEXT, storeNumber TEXT NOT NULL, isPinRequired INTEGER NOT NULL DEFAULT \"\", hashedPin TEXT NOT NULL DEFAULT \"\", type INTEGER NOT NULL, isRemoved INTEGER NOT NULL DEFAULT FALSE, createdDate REAL NOT NULL, updatedDate REAL NOT NULL, pin TEXT NOT NULL DEFAULT \"\", roleType INTEGER NOT NULL DEFAULT 1)", 0)
            execute(null, "INSERT INTO user (id, key, firstName, lastName, storeNumber, isPinRequired, hashedPin, type, createdDate, updatedDate) VALUES ('u1#_#100', 'u1', 'Ann', 'Lee', '100', 1, 'x', 1, 1000, 1000)", 0)
            // SQLite's user_version is what the next open compares with the schema's version to
            // choose the migrations; closing right after means the next open starts from this file
            // as written.
            execute(null, "PRAGMA user_version = 4", 0)
            close()
        }

        val database = getUsersDatabase()
        val driver = com.bridabex.users.db.UsersDatabaseConfig.driver
        val columns = mutableListOf<String>()
        // table_info returns one row per column with the column's name at index 1, so columns ends
        // up holding the migrated table's column names.
        driver.executeQuery(null, "PRAGMA table_info(user)", 0).use {
            while (it.next()) columns.add(it.getString(1)!!)
        }
        assertEquals(false, columns.contains("hashedPin"))
        // The user inserted at version 4 must come through the migration with its values intact.
        driver.executeQuery(null, "SELECT firstName FROM user WHERE id = 'u1#_#100'", 0).use {
            it.next()
            assertEquals("Ann", it.getString(0))
        }

        // The session is written with raw SQL and read back through the generated queries, so the
        // check covers the column adapters: expiryDate is stored as the number 5000 and must come
        // back as the Instant 5000 ms after the epoch.
        driver.execute(null, "INSERT INTO userSession (key, creationDate, expiryDate, userName, userId) VALUES ('s1', 1000, 5000, 'ann', 'u1#_#100')", 0)
        val session = database.userSessionQueries.selectSession().executeAsList().single()
        assertEquals("ann", session.userName)
        assertEquals(Instant.fromEpochMilliseconds(5000), session.expiryDate)

        // SQLite only cascades a delete when foreign keys are on for the connection, so an empty
        // session list also shows that the configured driver turns them on.
        driver.execute(null, "DELETE FROM user WHERE id = 'u1#_#100'", 0)
        assertEquals(emptyList<Any>(), database.userSessionQueries.selectSession().executeAsList())
    }

    /**
     * Users.db at version 2 (user still has nomeRole) with a user, the user's role and session
     * upgrades to 5 and keeps the role and the session of that user.
     */
    @Test
    fun version2DatabaseKeepsTheRolesAndSessionsOfItsUsers() {
        AndroidSqlDelightDependencies.setContext(context)
        context.deleteDatabase("UsersV2.db")
        platformSqlDriver("UsersV2.db", UsersSharedDatabase.Schema).apply {
            execute(null, "DROP TABLE user", 0)
            // The version 2 user table still has nomeRole and has no roleType; the role, userRole
            // and userSession rows go into the tables the driver has just created.
            execute(null, "CREATE TABLE user (id TEXT NOT NULL PRIMARY KEY, key TEXT NOT NULL, firstName TEXT NOT NULL, lastName TEXT NOT NULL, employeeId TEXT, storeNumber TEXT NOT NULL, isPinRequired INTEGER NOT NULL DEFAULT \"\", hashedPin TEXT NOT NULL DEFAULT \"\", type INTEGER NOT NULL, isRemoved INTEGER NOT NULL DEFAULT FALSE, createdDate REAL NOT NULL, updatedDate REAL NOT NULL, pin TEXT NOT NULL DEFAULT \"\", nomeRole TEXT NOT NULL DEFAULT \"\")", 0)
            execute(null, "INSERT INTO user (id, key, firstName, lastName, storeNumber, type, createdDate, updatedDate, nomeRole) VALUES ('u1#_#100', 'u1', 'Ann', 'Lee', '100', 1, 1000, 1000, 'Manager')", 0)
            execute(null, "INSERT INTO role (id, key, storeNumber, name, createdAt, lastUpdatedAt) VALUES ('r1#_#100', 'r1', '100', 'Manager', 1000, 1000)", 0)
            execute(null, "INSERT INTO userRole (id, storeNumber, tenantId, roleId, userId, createdAt, createdBy, lastUpdatedAt) VALUES ('ur1', '100', 't1', 'r1#_#100', 'u1#_#100', 1000, 'admin', 1000)", 0)
            execute(null, "INSERT INTO userSession (key, creationDate, expiryDate, userName, userId) VALUES ('s1', 1000, 5000, 'ann', 'u1#_#100')", 0)
            execute(null, "PRAGMA user_version = 2", 0)
            close()
        }

        // Reopening the file with the schema runs the upgrade from 2.
        val driver = platformSqlDriver("UsersV2.db", UsersSharedDatabase.Schema)
        // The three values are joined into one string so that one assertion covers them all. In
        // SQLite a NULL anywhere in a || chain makes the whole result NULL, so a lost row also
        // fails the check. The expected 2 is the roleType the upgrade must give a user whose
        // nomeRole was Manager.
        driver.executeQuery(null, "SELECT (SELECT roleType FROM user) || ' ' || (SELECT roleId FROM userRole WHERE userId = 'u1#_#100') || ' ' || (SELECT key FROM userSession WHERE userId = 'u1#_#100')", 0).use {
            it.next()
            assertEquals("2 r1#_#100 s1", it.getString(0))
        }
        driver.close()
    }

    /**
     * Translations written through EntityLocalizerImpl come back for the language, fall back from
     * a regional code to its language, and empty values are cleaned up.
     */
    @Test
    fun translationsRoundTrip() {
        AndroidSqlDelightDependencies.setContext(context)
        // In-memory, so translations left by an earlier run can't satisfy the lookups.
        val localizer = EntityLocalizerImpl(
            platformSqlDriver("Translation-test.db", TranslationsDatabase.Schema, inMemory = true)
        )
        // The German value is empty, and the localizer is expected to drop it rather than store
        // it.
        localizer.updateTranslations(listOf(
            EntityFieldTranslationsJson("task1", "Task", "Name", mapOf("fr" to "Nettoyer", "es" to "Limpiar", "de" to ""), false)
        ))
        // There is no fr-CA entry, so this passes only if the lookup falls back from the regional
        // code to fr.
        assertEquals("Nettoyer", localizer.translate("task1", "Name", "fr-CA"))
        assertEquals(mapOf("fr" to "Nettoyer", "es" to "Limpiar"), localizer.allTranslationsByLanguage("task1", "Name"))
        // An empty value reads back as missing, not as an empty string.
        assertNull(localizer.translate("task1", "Name", "de"))

        // A second update for the same entity and field must replace the earlier French value.
        localizer.updateTranslations(listOf(
            EntityFieldTranslationsJson("task1", "Task", "Name", mapOf("fr" to "Laver"), false)
        ))
        assertEquals("Laver", localizer.translate("task1", "Name", "fr"))
    }
}
