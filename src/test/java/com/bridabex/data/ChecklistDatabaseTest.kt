/*
 * Tests ChecklistDatabase on Robolectric through the local build helper, with each test first
 * deleting its own database file so nothing from an earlier run is read. One test opens a fresh
 * database and reads a settings row back by key and location. Another writes the current schema to
 * disk, reshapes it by hand into the version 24 layout with rows, and checks that migrations 24 ->
 * 25 -> 26 keep them. The last checks that a choice pointing at an input that is not stored is
 * refused with a foreign-key error.
 */
package com.bridabex.data

import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.entity.Task
import com.bridabex.checklist.persistence.database.entity.TaskInputChoice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class ChecklistDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Only the 24 -> 25 and 25 -> 26 migrations are registered, so a migration test can start no
     * lower than version 24. Main-thread queries are allowed because the tests call the DAOs
     * directly on the test thread.
     */
    private fun build(name: String) = Room.databaseBuilder(context, ChecklistDatabase::class.java, name)
        .addMigrations(ChecklistDatabase.MIGRATION_24_25, ChecklistDatabase.MIGRATION_25_26)
        .allowMainThreadQueries()
        .build()

    @Test
    fun freshInstallOpensAndKeepsRows() {
        context.deleteDatabase("checklist-fresh.db")
        val db = build("checklist-fresh.db")
        // locationId is set after construction, and getSettings looks up by key and location
        // together, so "store1" must match on both sides.
        db.settingsDao().insert(com.bridabex.checklist.persistence.database.entity.Settings("k1", "cronSync", "on").apply { locationId = "store1" })
        assertEquals("on", db.settingsDao().getSettings("k1", "store1").value)
        db.close()
    }

    /**
     * A version 24 database (taskSteps, TaskExecution without scheduledCreatedDate) with rows goes
     * through the code's migrations 24 -> 25 -> 26; Room then checks every table against the
     * entities, and the step moved into TaskStep.
     */
    @Test
    fun migrationFrom24KeepsStepsAndExecutions() {
        val name = "checklist-24.db"
        context.deleteDatabase(name)
        // Opening once writes the current schema to disk, and closing leaves the raw connection
        // below as the only one on the file.
        build(name).apply { openHelper.writableDatabase; close() }
        val path = context.getDatabasePath(name).path
        SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE).apply {
            // The step table goes back to its older name, so the migration has to move the row
            // into TaskStep.
            execSQL("ALTER TABLE `TaskStep` RENAME TO `taskSteps`")
            execSQL("ALTER TABLE `TaskExecution` DROP COLUMN `scheduledCreatedDate`")
            // Dropping room_master_table removes the stored identity hash of the current schema,
            // so the file looks like one written before version 25.
            execSQL("DROP TABLE room_master_table")
            // createdDate is stored as the text '2021-03-10 08:30:00', and the check below expects
            // 2021-03-10T08:30 back. The move into TaskStep must keep this text readable.
            execSQL("INSERT INTO taskSteps (`key`, displayOrder, taskKey, `desc`, durationInMinutes, createdDate, isRemoved, syncState, locationId) VALUES ('s1', 1, 't1', 'Wash', 5, '2021-03-10 08:30:00', 0, 2, 'store1')")
            execSQL("INSERT INTO TaskExecution (`key`, taskMetaExecKey, checklistMetaExecKey, status, runningTimeInSeconds, createdDate, isRemoved, syncState, locationId) VALUES ('e1', 'm1', 'c1', 'InComplete', 0, '2021-03-10 08:30:00', 0, 0, 'store1')")
            // Setting user_version to 24 makes the next build run both registered migrations in
            // order.
            version = 24
            close()
        }
        val db = build(name)
        val steps = db.stepsDao().getSteps("t1", "store1")
        assertEquals(listOf("Wash"), steps.map { it.desc })
        assertEquals(LocalDateTime.of(2021, 3, 10, 8, 30), steps.single().createdDate)
        // scheduledCreatedDate did not exist at version 24, so an execution written then reads it
        // back as null after the migration.
        assertNull(db.executionDao().get("e1", "store1")!!.scheduledCreatedDate)
        db.close()
    }

    /**
     * The save helpers catch the foreign-key exception (isForeignKeyIssue): a choice whose input
     * is not stored is refused.
     */
    @Test
    fun choiceWithoutItsInputIsRefused() {
        context.deleteDatabase("checklist-fk.db")
        val db = build("checklist-fk.db")
        try {
            // taskInputKey "missing" names no stored input, so the insert must fail on the foreign
            // key.
            db.taskInputChoiceDao().insertAll(listOf(TaskInputChoice(choice = "Yes", taskInputKey = "missing", color = null, childTaskInputKey = null, updatedBy = null)))
            fail("foreign key not enforced")
        } catch (e: SQLiteConstraintException) {
            // Matching on the message text tells a foreign-key failure apart from other constraint
            // errors, such as a duplicate key.
            assertTrue(e.message!!.contains("FOREIGN KEY"))
        }
        db.close()
    }
}
