/*
 * Defines the app's Room database at schema version 26 and hands out one shared instance, built on
 * the application context and stored in the file checklist.db. It also exposes one accessor per
 * DAO. The first call to getAppDatabase initialises the ThreeTen time library and builds the
 * database with a chain of migrations, one for each version step from 2 to 26. Room runs that
 * chain in order when it opens an older file. Most steps either add nullable columns with ALTER
 * TABLE or rebuild a table: create a new one, sometimes copy rows with INSERT … SELECT, drop the
 * old one and often rename. After the chain, every table must match the entities in the
 * annotation, so entity changes and migrations have to move together.
 */
package com.bridabex.checklist.persistence.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.jakewharton.threetenabp.AndroidThreeTen
import com.bridabex.checklist.persistence.database.dao.CategoryDao
import com.bridabex.checklist.persistence.database.dao.ChecklistDao
import com.bridabex.checklist.persistence.database.dao.ChecklistMetaExecDao
import com.bridabex.checklist.persistence.database.dao.ChecklistRequiredEmployeesDao
import com.bridabex.checklist.persistence.database.dao.ChecklistScheduleDao
import com.bridabex.checklist.persistence.database.dao.ChecklistScheduleMetaExecDao
import com.bridabex.checklist.persistence.database.dao.FileDao
import com.bridabex.checklist.persistence.database.dao.ManagerReviewDao
import com.bridabex.checklist.persistence.database.dao.SessionDao
import com.bridabex.checklist.persistence.database.dao.SessionDayDao
import com.bridabex.checklist.persistence.database.dao.SessionDayMetaExecDao
import com.bridabex.checklist.persistence.database.dao.SessionMetaExecDao
import com.bridabex.checklist.persistence.database.dao.SettingsDao
import com.bridabex.checklist.persistence.database.dao.SuspiciousActivityDao
import com.bridabex.checklist.persistence.database.dao.TaskAdditionalContentDao
import com.bridabex.checklist.persistence.database.dao.TaskComplexityDao
import com.bridabex.checklist.persistence.database.dao.TaskDao
import com.bridabex.checklist.persistence.database.dao.TaskExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskFileDao
import com.bridabex.checklist.persistence.database.dao.TaskFileMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputChoiceDao
import com.bridabex.checklist.persistence.database.dao.TaskInputChoiceMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionFileDao
import com.bridabex.checklist.persistence.database.dao.TaskInputMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskInputTypeDao
import com.bridabex.checklist.persistence.database.dao.TaskLocationDao
import com.bridabex.checklist.persistence.database.dao.TaskMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceSessionDao
import com.bridabex.checklist.persistence.database.dao.TaskRecurrenceSessionMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskSeverityDao
import com.bridabex.checklist.persistence.database.dao.TaskStepDao
import com.bridabex.checklist.persistence.database.dao.TaskStepMetaExecDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentAssocDao
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentChangesDao
import com.bridabex.checklist.persistence.database.dao.TimeLimitDao
import com.bridabex.checklist.persistence.database.entity.Category
import com.bridabex.checklist.persistence.database.entity.Checklist
import com.bridabex.checklist.persistence.database.entity.ChecklistMetaExec
import com.bridabex.checklist.persistence.database.entity.ChecklistRequiredEmployees
import com.bridabex.checklist.persistence.database.entity.ChecklistSchedule
import com.bridabex.checklist.persistence.database.entity.ChecklistScheduleMetaExec
import com.bridabex.checklist.persistence.database.entity.File
import com.bridabex.checklist.persistence.database.entity.ManagerChecklistReview
import com.bridabex.checklist.persistence.database.entity.NomeTaskAdditionalContent
import com.bridabex.checklist.persistence.database.entity.Session
import com.bridabex.checklist.persistence.database.entity.SessionDay
import com.bridabex.checklist.persistence.database.entity.SessionDayMetaExec
import com.bridabex.checklist.persistence.database.entity.SessionMetaExec
import com.bridabex.checklist.persistence.database.entity.Settings
import com.bridabex.checklist.persistence.database.entity.SuspiciousActivity
import com.bridabex.checklist.persistence.database.entity.Task
import com.bridabex.checklist.persistence.database.entity.TaskComplexity
import com.bridabex.checklist.persistence.database.entity.TaskExecution
import com.bridabex.checklist.persistence.database.entity.TaskFile
import com.bridabex.checklist.persistence.database.entity.TaskFileMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInput
import com.bridabex.checklist.persistence.database.entity.TaskInputChoice
import com.bridabex.checklist.persistence.database.entity.TaskInputChoiceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputExecutionFile
import com.bridabex.checklist.persistence.database.entity.TaskInputMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskInputType
import com.bridabex.checklist.persistence.database.entity.TaskLocation
import com.bridabex.checklist.persistence.database.entity.TaskMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskRecurrence
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSession
import com.bridabex.checklist.persistence.database.entity.TaskRecurrenceSessionMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskSeverity
import com.bridabex.checklist.persistence.database.entity.TaskStep
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentChanges
import com.bridabex.checklist.persistence.database.entity.TimeLimit

/**
 * Each class listed becomes a table that Room creates on a fresh install and checks after every
 * upgrade. The table name, columns, types, nullability, primary key and foreign keys produced by
 * the migration SQL must match what that entity declares, or opening the database throws. Adding,
 * removing or changing an entity therefore means raising version and adding a migration that ends
 * at the new number. With exportSchema false, Room writes no schema JSON during the build, so
 * these SQL strings are the only record of each version's layout.
 */
@Database(
    entities = [Settings::class, Category::class,TimeLimit::class, Task::class,NomeTaskAdditionalContent::class,
        TaskSeverity::class, TaskFile::class, TaskStep::class, TaskInput::class,
        TaskInputChoice::class, TaskInputType::class,
        TaskLocation::class, TaskComplexity::class, ChecklistSchedule::class,
        Checklist::class, TaskRecurrence::class, TaskRecurrenceSession::class, ChecklistScheduleMetaExec::class,
        ChecklistMetaExec::class, Session::class,SessionDay::class,
        TaskRecurrenceMetaExec::class,
        TaskRecurrenceSessionMetaExec::class,SessionMetaExec::class,SessionDayMetaExec::class,
        File::class, TaskMetaExec::class, TaskInputMetaExec::class,
        TaskInputChoiceMetaExec::class, TaskFileMetaExec::class, TaskStepMetaExec::class,
        TaskExecution::class, TaskInputExecution::class,
        TaskUserAssignmentAssoc::class,  TaskUserAssignmentChanges::class,
        SuspiciousActivity::class, TaskInputExecutionFile::class, ChecklistRequiredEmployees::class,
        ManagerChecklistReview::class
        ],
    version = 26,
    exportSchema = false
)
/**
 * Registers Converters for every entity and DAO in this database, so any field type Room cannot
 * store on its own passes through it on the way to and from a column.
 */
@TypeConverters(Converters::class)
abstract class ChecklistDatabase : RoomDatabase() {
    /**
     * Room generates the body of this accessor and of each one below. All of them belong to
     * whichever database object they are called on, so callers share one connection pool and
     * transaction state only if they go through the single instance from getAppDatabase.
     */
    abstract fun settingsDao(): SettingsDao
    abstract fun checklistScheduleDao(): ChecklistScheduleDao
    /**
     * The function name does not mirror the returned TaskUserAssignmentChangesDao type, so search
     * by type when tracing callers.
     */
    abstract fun taskAssignmentChangesDao(): TaskUserAssignmentChangesDao
    abstract fun taskFileDao(): TaskFileDao
    abstract fun taskRecurrenceDao(): TaskRecurrenceDao
    abstract fun taskRecurrenceSessionDao(): TaskRecurrenceSessionDao
    abstract fun sessionDao(): SessionDao
    abstract fun sessionDayDao(): SessionDayDao
    abstract fun sessionMetaExecDao(): SessionMetaExecDao
    abstract fun sessionDayMetaExecDao(): SessionDayMetaExecDao
    abstract fun taskAdditionalContentDao(): TaskAdditionalContentDao
    abstract fun taskRecurrenceMetaExecDao(): TaskRecurrenceMetaExecDao
    abstract fun taskRecurrenceSessionMetaExecDao(): TaskRecurrenceSessionMetaExecDao
    abstract fun taskInputDao(): TaskInputDao
    abstract fun taskSeverityDao(): TaskSeverityDao
    /**
     * Returned under the short name stepsDao rather than a name that follows the TaskStepDao type.
     */
    abstract fun stepsDao(): TaskStepDao
    abstract fun categoryDao(): CategoryDao
    abstract fun checklistDao(): ChecklistDao
    abstract fun timeLimitsDao(): TimeLimitDao
    abstract fun taskLocationDao(): TaskLocationDao
    abstract fun taskComplexityDao(): TaskComplexityDao
    abstract fun taskInputTypeDao(): TaskInputTypeDao
    abstract fun fileDao(): FileDao
    abstract fun taskDao(): TaskDao
    abstract fun checklistScheduleMetaExecDao(): ChecklistScheduleMetaExecDao
    abstract fun checklistMetaExecDao(): ChecklistMetaExecDao
    abstract fun taskMetaExecDao(): TaskMetaExecDao
    abstract fun taskInputMetaExecDao(): TaskInputMetaExecDao
    abstract fun taskFileMetaExecDao(): TaskFileMetaExecDao
    /**
     * Note the lower-case m in taskStepmetaExecDao; callers must use the name exactly as written.
     */
    abstract fun taskStepmetaExecDao(): TaskStepMetaExecDao
    abstract fun taskInputChoiceDao(): TaskInputChoiceDao
    abstract fun taskInputChoiceMetaExecDao(): TaskInputChoiceMetaExecDao
    abstract fun executionDao(): TaskExecutionDao
    abstract fun taskInputExecutionDao(): TaskInputExecutionDao
    /**
     * This accessor lacks the Dao suffix that the other accessors carry, although it returns
     * TaskUserAssignmentAssocDao.
     */
    abstract fun taskUserAssignmentAssoc(): TaskUserAssignmentAssocDao
    abstract fun suspiciousActivityDao(): SuspiciousActivityDao
    abstract fun taskInputExecutionFileDao(): TaskInputExecutionFileDao
    abstract fun checklistRequiredEmployeesDao(): ChecklistRequiredEmployeesDao
    abstract fun managerReviewDao(): ManagerReviewDao

    /**
     * Holds the shared instance and every migration object. Properties here are initialised when
     * the companion is first loaded, which happens before getAppDatabase's body runs, so the
     * builder can list migrations declared further down.
     */
    companion object {
        @Volatile
        private var INSTANCE: ChecklistDatabase? = null

        /**
         * Returns the process-wide database and builds it on the first call. Room keeps only
         * context.applicationContext, so passing an Activity does not tie the database to that
         * Activity's lifetime. Building does not open the file. The migration chain runs when the
         * database is first opened by a query or transaction, and Room rejects such work on the
         * main thread because allowMainThreadQueries is not set.
         */
        fun getAppDatabase(context: Context): ChecklistDatabase {
            // The whole check-and-build sits inside one lock on the companion, so two threads
            // calling at once cannot both see null and build two instances. Every call takes the
            // lock, even after the instance exists.
            synchronized(this) {
            if (INSTANCE == null) {
                // Loads the ThreeTen backport's time-zone data before the database object exists.
                // Because it sits inside the null check, it runs once per process rather than on
                // every call.
                AndroidThreeTen.init(context)
                // Every version step from 2 to 26 is registered, and Room chains them from the
                // stored version. For example, a file stored at version 23 runs MIGRATION_23_24,
                // MIGRATION_24_25 and MIGRATION_25_26 in that order. No destructive fallback is
                // configured, so a stored version with no registered path to 26 makes opening
                // throw instead of recreating the tables.
                INSTANCE =
                    Room.databaseBuilder(context.applicationContext, ChecklistDatabase::class.java, "checklist.db")
                        .addMigrations(
                            MIGRATION_2_3,
                            MIGRATION_3_4,
                            MIGRATION_4_5,
                            MIGRATION_5_6,
                            MIGRATION_6_7,
                            MIGRATION_7_8,
                            MIGRATION_8_9,
                            MIGRATION_9_10,
                            MIGRATION_10_11,
                            MIGRATION_11_12,
                            MIGRATION_12_13,
                            MIGRATION_13_14,
                            MIGRATION_14_15,
                            MIGRATION_15_16,
                            MIGRATION_16_17,
                            MIGRATION_17_18,
                            MIGRATION_18_19,
                            MIGRATION_19_20,
                            MIGRATION_20_21,
                            MIGRATION_21_22,
                            MIGRATION_22_23,
                            MIGRATION_23_24,
                            MIGRATION_24_25,
                            MIGRATION_25_26
                        )
                        .build()
            }
            }
            // The cast cannot fail here because INSTANCE was assigned inside the lock if it was
            // null. It only turns the nullable property type into the non-null return type.
            return INSTANCE as ChecklistDatabase
        }
        /**
         * Rebuilds three tables and adds one column. Each rebuild creates a table under a singular
         * name, drops the plural table and renames the new table to the plural name. SQLite's
         * ALTER TABLE cannot change existing columns, constraints or foreign keys, hence the
         * rebuild. No rows are copied, so checklistSchedules, checklistScheduleMetaExecs and
         * taskInputTypes are empty after this step.
         */
        val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            // Room calls every migrate in one upgrade from the platform SQLite helper's onUpgrade,
            // which runs inside a single transaction. A statement that throws anywhere in the
            // chain therefore rolls the file back to the version it started at.
            override fun migrate(database: SupportSQLiteDatabase) {

                    // NO ACTION on both update and delete means SQLite never cascades a change in
                    // checklists to these rows. It only reports a violation when foreign-key
                    // enforcement is on.
                    database.execSQL("CREATE TABLE `checklistSchedule` (`key` TEXT NOT NULL, `checklistKey` TEXT NOT NULL, `cronExpression` TEXT NOT NULL, " +
                            "`startDate` TEXT NOT NULL, `endDate` TEXT, `createdDate` TEXT NOT NULL, " +
                            "`updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), " +
                            "FOREIGN KEY(`checklistKey`) REFERENCES `checklists`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION ) ");
                    // The old plural table has to be gone before the rename, because the rename
                    // target must not already exist.
                    database.execSQL("DROP TABLE `checklistSchedules`");
                    database.execSQL("ALTER TABLE `checklistSchedule` RENAME TO `checklistSchedules`");



                    // Same create, drop and rename sequence. This table's foreign key points at
                    // checklistMetaExecs, and the rebuilt table in MIGRATION_19_20 declares no
                    // such reference.
                    database.execSQL("CREATE TABLE `checklistScheduleMetaExec` (`key` TEXT NOT NULL, " +
                            "`startDate` TEXT NOT NULL, `checklistScheduleKey` TEXT NOT NULL, `endDate` TEXT, " +
                            "`checklistMetaExecKey` TEXT NOT NULL, `cronExpression` TEXT NOT NULL, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), " +
                            "FOREIGN KEY(`checklistMetaExecKey`) REFERENCES `checklistMetaExecs`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");

                    database.execSQL("DROP TABLE `checklistScheduleMetaExecs`");
                    database.execSQL("ALTER TABLE `checklistScheduleMetaExec` RENAME TO `checklistScheduleMetaExecs`");



                    // taskInputTypes is rebuilt with no foreign keys. The mappedVersion column
                    // added in MIGRATION_18_19 goes onto this rebuilt table.
                    database.execSQL("CREATE TABLE `taskInputType` (`key` TEXT NOT NULL, `inputType` TEXT, `desc` TEXT, " +
                            "`createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`))");

                    database.execSQL("DROP TABLE `taskInputTypes`");
                    database.execSQL("ALTER TABLE `taskInputType` RENAME TO `taskInputTypes`");



                    // Existing rows read NULL in the new filePath column. MIGRATION_3_4 then
                    // replaces the whole table with one whose definition already includes
                    // filePath.
                    database.execSQL ("ALTER TABLE taskInputExecutionFiles ADD COLUMN filePath TEXT");
            }
        }

        /**
         * Rebuilds taskInputExecutionFiles with foreign keys to files through fileKey and to
         * taskInputExecutions through taskInputExecutionKey. fileKey is nullable, and SQLite skips
         * a foreign-key check when the child column is NULL. No rows are copied, so the table is
         * empty after this step.
         */
        val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("CREATE TABLE `taskInputExecutionFile` (`key` TEXT NOT NULL, `taskInputExecutionKey` TEXT NOT NULL, `displayOrder` INTEGER NOT NULL, " +
                        "`fileKey` TEXT, `filePath` TEXT, `updatedBy` TEXT, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, " +
                        "`locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), " +
                        "FOREIGN KEY(`fileKey`) REFERENCES `files`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`taskInputExecutionKey`) REFERENCES `taskInputExecutions`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // The table is dropped before the rename because the singular and plural names
                // must not both be the rename target.
                database.execSQL("DROP TABLE taskInputExecutionFiles");
                database.execSQL("ALTER TABLE `taskInputExecutionFile` RENAME TO `taskInputExecutionFiles`");
            }
        }

        /**
         * Rebuilds taskExecutions with foreign keys to taskMetaExecs and checklistMetaExecs.
         * runningTimeInSeconds is NOT NULL with no default, so every insert must supply it.
         * Existing execution rows are not carried over.
         */
        val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL(" CREATE TABLE `taskExecution` (`key` TEXT NOT NULL, " +
                        "`taskMetaExecKey` TEXT NOT NULL, `checklistMetaExecKey` TEXT NOT NULL, `status` TEXT NOT NULL, " +
                        "`startDate` TEXT, `completedSteps` TEXT, `endDate` TEXT, `runningTimeInSeconds` INTEGER NOT NULL, " +
                        "`employee` TEXT, `updatedBy` TEXT, `reviewer` TEXT, " +
                        "`createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, " +
                        "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), " +
                        "FOREIGN KEY(`taskMetaExecKey`) REFERENCES `taskMetaExecs`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`checklistMetaExecKey`) REFERENCES `checklistMetaExecs`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");

                database.execSQL("DROP TABLE taskExecutions");
                database.execSQL("ALTER TABLE `taskExecution` RENAME TO `taskExecutions`");
            }
        }
        /**
         * Adds a settings table keyed by key, with name and value both NOT NULL. Nothing is
         * dropped, so this step removes no rows.
         */
        val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("CREATE TABLE `settings` (`key` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                        "`value` TEXT NOT NULL , `createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`) )");

            }
        }

        /**
         * Rebuilds taskStepMetaExecs and taskInputMetaExecs, both tied to taskMetaExecs through
         * taskMetaExecKey. taskStepKey and taskInputKey stay nullable with no foreign key. As with
         * the other early rebuilds, the old rows go with the dropped tables.
         */
        val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {



                database.execSQL("CREATE TABLE `taskStepMetaExec` (`key` TEXT NOT NULL, " +
                        "`taskMetaExecKey` TEXT NOT NULL, `displayOrder` INTEGER NOT NULL, `desc` TEXT, " +
                        "`taskStepKey` TEXT, " +
                        "`durationInMinutes` INTEGER NOT NULL, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, " +
                        "`createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`key`), " +
                        "FOREIGN KEY(`taskMetaExecKey`) REFERENCES `taskMetaExecs`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");

                database.execSQL("DROP TABLE taskStepMetaExecs");
                database.execSQL("ALTER TABLE taskStepMetaExec RENAME TO taskStepMetaExecs ");

                // label and inputType are NOT NULL here while isRequired is a nullable INTEGER, so
                // readers can see NULL, 0 or 1 for it.
                database.execSQL("CREATE TABLE `taskInputMetaExec` (`key` TEXT NOT NULL, " +
                        "`taskMetaExecKey` TEXT NOT NULL, `displayOrder` INTEGER NOT NULL, `label` TEXT NOT NULL, `inputType` TEXT NOT NULL, " +
                        "`taskInputKey` TEXT, " +
                        "`isRequired` INTEGER, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, " +
                        "`createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`key`), " +
                        "FOREIGN KEY(`taskMetaExecKey`) REFERENCES `taskMetaExecs`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");

                database.execSQL("DROP TABLE taskInputMetaExecs");
                database.execSQL("ALTER TABLE taskInputMetaExec RENAME TO taskInputMetaExecs");
            }
        }
        /**
         * ADD COLUMN with no default leaves every existing row NULL in isCheckable. MIGRATION_8_9
         * then rebuilds both tasks and taskMetaExecs without this column, so neither copy of it
         * survives to version 9.
         */
        val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("ALTER TABLE `taskMetaExecs` ADD COLUMN `isCheckable` INTEGER");
                database.execSQL("ALTER TABLE `tasks` ADD COLUMN `isCheckable` INTEGER");

            }
        }

        /**
         * Rebuilds tasks and taskMetaExecs without copying rows. tasks gets foreign keys to
         * severities, categories, complexities, time limits, checklists and locations.
         * categoryKey, complexityKey and severityKey are NOT NULL and must hold keys, while
         * timeLimitKey and taskLocationKey may be NULL. taskMetaExecs holds category, location,
         * complexity and severity as plain TEXT with no foreign keys.
         */
        val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("CREATE TABLE `task` (`key` TEXT NOT NULL, `checklistKey` TEXT NOT NULL, `name` TEXT, `taskLocationKey` TEXT, " +
                        "`assignee` TEXT, `categoryKey` TEXT NOT NULL, `timeLimitKey` TEXT, `startTime` TEXT, `endTime` TEXT, `isEnabled` INTEGER, " +
                        "`areStepsCheckable` INTEGER, `complexityKey` TEXT NOT NULL, `severityKey` TEXT NOT NULL, `score` INTEGER NOT NULL, " +
                        "`displayOrder` INTEGER NOT NULL, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, " +
                        "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), " +
                        "FOREIGN KEY(`severityKey`) REFERENCES `taskSeverities`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`categoryKey`) REFERENCES `categories`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`complexityKey`) REFERENCES `taskComplexities`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`timeLimitKey`) REFERENCES `timeLimits`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`checklistKey`) REFERENCES `checklists`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`taskLocationKey`) REFERENCES `locations`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION " +
                        ")");



                database.execSQL("DROP TABLE tasks");
                database.execSQL("ALTER TABLE `task` RENAME TO `tasks`");






                // Created only after the new table has taken the name tasks, so the taskKey
                // reference resolves against the rebuilt tasks table.
                database.execSQL("CREATE TABLE `taskMetaExec` (`key` TEXT NOT NULL, `name` TEXT NOT NULL, `checklistMetaExecKey` TEXT, " +
                        "`assignee` TEXT, `category` TEXT, `taskLocation` TEXT, `timeLimit` TEXT, `timeLimitType` TEXT, `startTime` TEXT, " +
                        "`endTime` TEXT, `complexity` TEXT, `isEnabled` INTEGER, `severity` TEXT, `score` INTEGER NOT NULL, " +
                        "`areStepsCheckable` INTEGER, `displayOrder` INTEGER NOT NULL, `taskKey` TEXT NOT NULL, `metaDate` TEXT, " +
                        "`createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, " +
                        "`syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), FOREIGN KEY(`taskKey`) REFERENCES `tasks`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`checklistMetaExecKey`) REFERENCES `checklistMetaExecs`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION )");


                database.execSQL("DROP TABLE taskMetaExecs");
                database.execSQL("ALTER TABLE `taskMetaExec` RENAME TO `taskMetaExecs`");

            }
        }

        /**
         * Both new htmlDescription columns start NULL. The tasks copy is carried forward by the
         * rebuild in MIGRATION_18_19, which lists htmlDescription in its INSERT … SELECT.
         */
        val MIGRATION_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("ALTER TABLE `tasks` ADD COLUMN `htmlDescription` TEXT ");
                database.execSQL("ALTER TABLE `taskMetaExecs` ADD COLUMN `htmlDescription` TEXT");



            }
        }


        /**
         * Creates the two choice tables fresh and touches nothing else. In the meta table,
         * taskInputMetaExecKey must reference taskInputMetaExecs, while taskInputChoiceKey is
         * nullable with no foreign key.
         */
        val MIGRATION_10_11: Migration = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("CREATE TABLE `taskInputChoices` (`key` TEXT NOT NULL, `taskInputKey` TEXT NOT NULL, " +
                        "`choice` TEXT, `updatedBy` TEXT,`displayOrder` INTEGER NOT NULL, `createdDate` TEXT NOT NULL, " +
                        "`updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL " +
                        ", PRIMARY KEY(`key`), " +
                        "FOREIGN KEY(`taskInputKey`) REFERENCES `taskInputs`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION)");
                database.execSQL("CREATE TABLE `taskInputChoiceMetaExecs` (`key` TEXT NOT NULL, `taskInputMetaExecKey` TEXT NOT NULL, " +
                        "`choice` TEXT, `updatedBy` TEXT,`displayOrder` INTEGER NOT NULL,  `taskInputChoiceKey` TEXT , `createdDate` TEXT NOT NULL, " +
                        "`updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL " +
                        ", PRIMARY KEY(`key`) , " +
                        "FOREIGN KEY(`taskInputMetaExecKey`) REFERENCES `taskInputMetaExecs`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION)");

            }
        }
        val MIGRATION_11_12: Migration = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // Each suspicious-activity row must point at a task execution. longitude and
                // latitude are nullable REAL, so a row can exist without coordinates.
                database.execSQL("CREATE TABLE `suspiciousActivity` (`key` TEXT NOT NULL, `taskExecutionKey` TEXT NOT NULL, `longitude` REAL, " +
                        "`latitude` REAL, `type` INTEGER, `appInstanceId` TEXT NOT NULL, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, " +
                        "`createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`key`), FOREIGN KEY(`taskExecutionKey`) REFERENCES `taskExecutions`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION)");


                // The two flags are nullable INTEGER, so executions stored before version 12 read
                // NULL rather than 0.
                database.execSQL("ALTER TABLE `taskExecutions` ADD COLUMN `wasStartedInStore` INTEGER ");
                database.execSQL("ALTER TABLE `taskExecutions` ADD COLUMN `wasCompletedInStore` INTEGER");

            }
        }

        /**
         * This step has an empty body. Room needs a registered migration for every version it
         * passes through, so this only lets the stored version move from 12 to 13.
         */
        val MIGRATION_12_13: Migration = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {


            }
        }
        /**
         * Declared private, unlike most migrations here, so it is reachable only within this
         * class. It creates taskUserAssignmentAssoc with a foreign key on taskKey and
         * taskUserAssignmentChanges with none. days is NOT NULL TEXT in both tables.
         */
        private val MIGRATION_13_14 = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // ON UPDATE is not given, so SQLite applies its default NO ACTION, the same
                // behaviour the other foreign keys spell out.
                database.execSQL("CREATE TABLE `taskUserAssignmentAssoc` (`key` TEXT NOT NULL, `userKey` TEXT NOT NULL, `taskKey` TEXT NOT NULL, " +
                        "`days` TEXT NOT NULL, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`key`), FOREIGN KEY(`taskKey`) REFERENCES `tasks`(`key`) ON DELETE NO ACTION)");
                database.execSQL("CREATE TABLE `taskUserAssignmentChanges` (`key` TEXT NOT NULL, `userKey` TEXT NOT NULL, " +
                        "`taskKey` TEXT NOT NULL, `days` TEXT NOT NULL, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`key`))");

            }
        }
        /**
         * Adds nullable columns in bulk: mappedVersion on the checklist, schedule, task, step,
         * input, choice, file, execution and suspicious-activity tables, plus isPerEmployee,
         * isGoTemp, type, unit, style, employeeKey and color. Each ALTER leaves old rows NULL in
         * the new column. Every later rebuild of these tables lists mappedVersion in its INSERT …
         * SELECT, so values written after this step survive those rebuilds.
         */
        private val MIGRATION_14_15 = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("ALTER TABLE `checklists` ADD COLUMN `isPerEmployee` INTEGER");
                database.execSQL("ALTER TABLE `checklistMetaExecs` ADD COLUMN `isPerEmployee` INTEGER");
                database.execSQL ("ALTER TABLE `checklists` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `checklistSchedules` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `tasks` ADD COLUMN `mappedVersion` INTEGER");
                // MIGRATION_25_26 reads this column when it copies taskSteps into TaskStep, so
                // that step depends on this ALTER having run.
                database.execSQL ("ALTER TABLE `taskSteps` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputs` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `files` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputChoices` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskFiles` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `checklistMetaExecs` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `checklistScheduleMetaExecs` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskMetaExecs` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskStepMetaExecs` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputMetaExecs` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputChoiceMetaExecs` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskFileMetaExecs` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `suspiciousActivity` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskExecutions` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputExecutions` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputExecutionFiles` ADD COLUMN `mappedVersion` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputs` ADD COLUMN `type` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputs` ADD COLUMN `unit` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputMetaExecs` ADD COLUMN `type` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputMetaExecs` ADD COLUMN `unit` INTEGER");
                // employeeKey is later copied into TaskExecution by MIGRATION_19_20. A separate
                // employeeKeyDash column follows in MIGRATION_20_21.
                database.execSQL ("ALTER TABLE `taskExecutions` ADD COLUMN `employeeKey` TEXT");
                database.execSQL ("ALTER TABLE `checklists` ADD COLUMN `isGoTemp` INTEGER");
                database.execSQL ("ALTER TABLE `checklistMetaExecs` ADD COLUMN `isGoTemp` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputs` ADD COLUMN `style` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputMetaExecs` ADD COLUMN `style` INTEGER");
                database.execSQL ("ALTER TABLE `taskInputChoices` ADD COLUMN `color` TEXT");
                database.execSQL ("ALTER TABLE `taskInputChoiceMetaExecs` ADD COLUMN `color` TEXT");
            }
        }

        /**
         * This step has an empty body and only advances the stored version from 15 to 16.
         */
        val MIGRATION_15_16: Migration = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {

            }
        }

        /**
         * Creates two tables with the same column set: a key, an employeeKey, a checklistKey and a
         * NOT NULL executionDate, plus the common bookkeeping columns. Neither table declares a
         * foreign key, so SQLite accepts rows whose checklistKey matches no local checklist.
         */
        private val MIGRATION_16_17 = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("CREATE TABLE `checklistRequiredEmployees` (`key` TEXT NOT NULL, `employeeKey` TEXT NOT NULL, `checklistKey` TEXT NOT NULL, `isRemoved` INTEGER NOT NULL, " +
                        "`locationId` TEXT, `executionDate` TEXT NOT NULL, `createdDate` TEXT NOT NULL, `createdBy` TEXT, `updatedDate` TEXT , `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`))");
                database.execSQL("CREATE TABLE `managerChecklistReview` ( `key` TEXT NOT NULL, `employeeKey` TEXT NOT NULL, `checklistKey` TEXT NOT NULL, " +
                        "`isRemoved` INTEGER NOT NULL, `locationId` TEXT, `executionDate` TEXT NOT NULL, `createdDate` TEXT NOT NULL, `createdBy` TEXT, `updatedDate` TEXT, " +
                        "`syncState` INTEGER NOT NULL, PRIMARY KEY(`key`))");
            }
        }
        /**
         * This step has an empty body and only advances the stored version from 17 to 18.
         */
        val MIGRATION_17_18: Migration = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {

            }
        }
        /**
         * Rebuilds tasks, this time copying every row, and keeps timeLimitKey as a column but
         * without a foreign key. It then creates the recurrence, session, session-day and
         * additional-content tables and their MetaExec counterparts. Finally it adds mappedVersion
         * to the remaining lookup and assignment tables. The copy reads htmlDescription and
         * mappedVersion from the old tasks, which exist only because of MIGRATION_9_10 and
         * MIGRATION_14_15.
         */
        val MIGRATION_18_19: Migration = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("CREATE TABLE `task` (`key` TEXT NOT NULL, `checklistKey` TEXT NOT NULL, `name` TEXT, `taskLocationKey` TEXT, " +
                        "`assignee` TEXT, `htmlDescription` TEXT, `categoryKey` TEXT NOT NULL, `timeLimitKey` TEXT, `startTime` TEXT, `endTime` TEXT, `isEnabled` INTEGER, " +
                        "`areStepsCheckable` INTEGER, `complexityKey` TEXT NOT NULL, `severityKey` TEXT NOT NULL, `score` INTEGER NOT NULL, " +
                        "`displayOrder` INTEGER NOT NULL, `mappedVersion` INTEGER, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, " +
                        "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), " +
                        "FOREIGN KEY(`severityKey`) REFERENCES `taskSeverities`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`categoryKey`) REFERENCES `categories`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`complexityKey`) REFERENCES `taskComplexities`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION  , " +
                        "FOREIGN KEY(`checklistKey`) REFERENCES `checklists`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION , " +
                        "FOREIGN KEY(`taskLocationKey`) REFERENCES `locations`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION " +
                        ")");


                // INSERT … SELECT pairs columns by position, not by name. Both lists must
                // therefore stay in the same order, and a column added to one list must be added
                // at the same place in the other.
                database.execSQL("INSERT INTO `task` (`key` , `checklistKey` , `name` , `taskLocationKey` , `assignee` , `htmlDescription` , `categoryKey` , `timeLimitKey`, " +
                        "`startTime` , `endTime` , `isEnabled` , `areStepsCheckable` , `complexityKey` , `severityKey` , `score` , `displayOrder` , `mappedVersion` , `createdDate` , `updatedDate`, " +
                        "`createdBy`, `locationId`, `isRemoved`, `syncState`) " +
                        "SELECT `key` , `checklistKey` , `name` , `taskLocationKey` , `assignee` , `htmlDescription` , `categoryKey` , `timeLimitKey`, " +
                        "`startTime` , `endTime` , `isEnabled` , `areStepsCheckable` , `complexityKey` , `severityKey` , `score` , `displayOrder` , `mappedVersion` , `createdDate` , `updatedDate`, " +
                        "`createdBy`, `locationId`, `isRemoved`, `syncState` " +
                        "FROM `tasks`");

                // The old tasks table is dropped before the copy takes its name, because the
                // rename target must not already exist.
                database.execSQL("DROP TABLE tasks");
                database.execSQL("ALTER TABLE `task` RENAME TO `tasks`");



            // TaskRecurrence, Sessions, TaskRecurrenceSessions, SessionDays and
            // TaskAdditionalContent start empty with no foreign keys. None of them has a createdBy
            // column, and updatedDate is NOT NULL in all of them, so every insert must set it. The
            // MetaExec tables below leave updatedDate nullable.
            database.execSQL("CREATE TABLE `TaskRecurrence` (`key` TEXT NOT NULL, `isMultipleOccurrences` INTEGER NOT NULL, " +
                    " `cronExpression` TEXT NOT NULL, `taskKey` TEXT NOT NULL, `startTime` TEXT, `mappedVersion` INTEGER, " +
                    "`createdDate` TEXT NOT NULL, `updatedDate` TEXT NOT NULL, `locationId` TEXT, " +
                    "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`))");
            database.execSQL("CREATE TABLE `Sessions` (`key` TEXT NOT NULL, `name` TEXT NOT NULL, `isEnabled` INTEGER, " +
                    "`startTime` TEXT NOT NULL, `endTime` TEXT, `color` TEXT, " +
                    "`displayOrder` INTEGER, `mappedVersion` INTEGER, " +
                    "`createdDate` TEXT NOT NULL, `updatedDate` TEXT NOT NULL, `locationId` TEXT, " +
                    "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`))");
            database.execSQL("CREATE TABLE `TaskRecurrenceSessions` (`key` TEXT NOT NULL, `taskRecurrenceKey` TEXT NOT NULL, " +
                    "`sessionKey` TEXT NOT NULL, `mappedVersion` INTEGER, " +
                    "`createdDate` TEXT NOT NULL, `updatedDate` TEXT NOT NULL, `locationId` TEXT, " +
                    "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`))");


            // Nothing makes sessionKey and day unique together, so SQLite accepts two rows for the
            // same session and day.
            database.execSQL("CREATE TABLE `SessionDays` (`key` TEXT NOT NULL, `sessionKey` TEXT NOT NULL, " +
                    "`day` INTEGER NOT NULL, " +
                    "`isEnabled` INTEGER, `mappedVersion` INTEGER, " +
                    "`createdDate` TEXT NOT NULL, `updatedDate` TEXT NOT NULL, `locationId` TEXT, " +
                    "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`))");

            database.execSQL("CREATE TABLE `TaskAdditionalContent` (`key` TEXT NOT NULL, `taskKey` TEXT, `title` TEXT, `subTitle` TEXT, " +
                    "`htmlDescription` TEXT, `mappedVersion` INTEGER, " +
                    "`createdDate` TEXT NOT NULL, `updatedDate` TEXT NOT NULL, `locationId` TEXT, " +
                    "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`))");


            // Each MetaExec table created here repeats the columns of its source table, adds
            // createdBy and a key back to the source row, and carries the only foreign key in its
            // group. TaskRecurrenceMetaExec points to TaskRecurrence, SessionMetaExec to Sessions,
            // TaskRecurrenceSessionMetaExec to TaskRecurrenceSessions and SessionDayMetaExec to
            // SessionDays.
            database.execSQL("CREATE TABLE `TaskRecurrenceMetaExec` (`key` TEXT NOT NULL, `taskRecurrenceKey` TEXT NOT NULL, " +
                    "`isMultipleOccurrences` INTEGER NOT NULL, " +
                    " `cronExpression` TEXT NOT NULL, `taskKey` TEXT NOT NULL, `startTime` TEXT, `mappedVersion` INTEGER, " +
                    "`createdDate` TEXT NOT NULL, `updatedDate` TEXT,  `createdBy` TEXT, `locationId` TEXT, " +
                    "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), " +
                    "FOREIGN KEY(`taskRecurrenceKey`) REFERENCES `TaskRecurrence`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION) ");

            database.execSQL("CREATE TABLE `SessionMetaExec` (`key` TEXT NOT NULL, `sessionKey` TEXT NOT NULL, "+
            "`name` TEXT NOT NULL, `isEnabled` INTEGER, "+
            "`startTime` TEXT NOT NULL, `endTime` TEXT, `color` TEXT, "+
                    "`displayOrder` INTEGER, `mappedVersion` INTEGER, " +
                    "`createdDate` TEXT NOT NULL, `updatedDate` TEXT,  `createdBy` TEXT, `locationId` TEXT, "+
                    "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), " +
                    "FOREIGN KEY(`sessionKey`) REFERENCES `Sessions`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION)");

            // Only taskRecurrenceSessionKey is a foreign key here. taskRecurrenceKey and
            // sessionKey are plain NOT NULL TEXT that SQLite does not check against their tables.
            database.execSQL("CREATE TABLE `TaskRecurrenceSessionMetaExec` (`key` TEXT NOT NULL, `taskRecurrenceSessionKey` TEXT NOT NULL, "+
                    "`taskRecurrenceKey` TEXT NOT NULL, `sessionKey` TEXT NOT NULL, `mappedVersion` INTEGER, " +
                    "`createdDate` TEXT NOT NULL, `updatedDate` TEXT , `createdBy` TEXT, `locationId` TEXT, "+
                    "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), " +
                    "FOREIGN KEY(`taskRecurrenceSessionKey`) REFERENCES `TaskRecurrenceSessions`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION)" );


            database.execSQL("CREATE TABLE `SessionDayMetaExec` (`key` TEXT NOT NULL, `sessionDayKey` TEXT NOT NULL, "+
            "`sessionKey` TEXT NOT NULL, `day` INTEGER NOT NULL, `isEnabled` INTEGER, "+
            "`mappedVersion` INTEGER, " +
                    "`createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, "+
                    "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), " +
                    "FOREIGN KEY(`sessionDayKey`) REFERENCES `SessionDays`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION)");


            // Covers the tables MIGRATION_14_15 left out. taskUserAssignmentAssoc,
            // taskUserAssignmentChanges, checklistRequiredEmployees and managerChecklistReview
            // must already exist, from MIGRATION_13_14 and MIGRATION_16_17, or the ALTER throws
            // and the upgrade rolls back.
            database.execSQL("ALTER TABLE `categories` ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE `settings` ADD COLUMN `mappedVersion` INTEGER");
            // The five tag tables altered here, from tags through taskTagMetaExecs, are dropped by
            // MIGRATION_19_20.
            database.execSQL("ALTER TABLE tags ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE checklistTags ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE taskSeverities ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE taskComplexities ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE locations ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE taskTags ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE checklistTagMetaExecs ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE taskTagMetaExecs ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE taskInputTypes ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE timeLimits ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE taskUserAssignmentAssoc ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE taskUserAssignmentChanges ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL("ALTER TABLE checklistRequiredEmployees ADD COLUMN `mappedVersion` INTEGER");
            database.execSQL ("ALTER TABLE managerChecklistReview ADD COLUMN `mappedVersion` INTEGER");


            }
        }

        /**
         * Drops the tag tables. Then, for each meta-execution and execution table, it creates a
         * copy under a new name, copies every row and drops the plural original. Eight copies keep
         * their new names; taskInputExecutions and suspiciousActivity are renamed back afterwards.
         * Only the input-execution and suspicious-activity copies declare foreign keys, pointing
         * at the new TaskExecution and TaskInputMetaExec tables, so those parents are created and
         * filled first.
         */
        val MIGRATION_19_20: Migration = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {

                // DROP TABLE without IF EXISTS throws if any tag table is absent, and that rolls
                // back the whole upgrade.
                database.execSQL("DROP TABLE `tags`");
                database.execSQL("DROP TABLE `checklistTags`");
                database.execSQL("DROP TABLE `taskTags`");
                database.execSQL("DROP TABLE `checklistTagMetaExecs`");
                database.execSQL("DROP TABLE `taskTagMetaExecs`");



                // The new name differs from checklistScheduleMetaExecs by a trailing s, not only
                // by letter case. SQLite compares table names case-insensitively, so both tables
                // can exist while rows are copied. The copy drops the old foreign key to
                // checklistMetaExecs.
                database.execSQL("CREATE TABLE `ChecklistScheduleMetaExec` (`key` TEXT NOT NULL, `startDate` TEXT NOT NULL, " +
                        "`checklistScheduleKey` TEXT NOT NULL, `endDate` TEXT, `checklistMetaExecKey` TEXT NOT NULL, " +
                        "`cronExpression` TEXT NOT NULL, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, " +
                        "`createdBy` TEXT, `locationId` TEXT, `mappedVersion` INTEGER, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`)" +
                        ")");

                // Both column lists line up position by position. mappedVersion can be read from
                // the old table because MIGRATION_14_15 added it.
                database.execSQL("INSERT INTO `ChecklistScheduleMetaExec` (`key` , `startDate` , `checklistScheduleKey` , `endDate` , `checklistMetaExecKey` , " +
                        "`cronExpression` , `createdDate` , `updatedDate`, `createdBy` , `locationId` , `mappedVersion`, `isRemoved` , `syncState`) " +
                        "SELECT `key` , `startDate` , `checklistScheduleKey` , `endDate` , `checklistMetaExecKey` , " +
                        "`cronExpression` , `createdDate` , `updatedDate`, `createdBy` , `locationId` , `mappedVersion`,  `isRemoved` , `syncState` " +
                        "FROM `checklistScheduleMetaExecs`");
                database.execSQL("DROP TABLE `checklistScheduleMetaExecs`");



                database.execSQL("CREATE TABLE `ChecklistMetaExec` (`key` TEXT NOT NULL, `checklistKey` TEXT NOT NULL, " +
                        "`name` TEXT NOT NULL, `assignee` TEXT, `manager` TEXT, `isEnabled` INTEGER, `category` TEXT, " +
                        "`isGoTemp` INTEGER, `isPerEmployee` INTEGER, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, " +
                        "`createdBy` TEXT, `locationId` TEXT, `mappedVersion` INTEGER, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`)" +
                        ")");



                database.execSQL("INSERT INTO `ChecklistMetaExec` (`key`, `checklistKey`, `name`, `assignee`, `manager`, " +
                        "`isEnabled`, `category`, `isGoTemp`, `isPerEmployee`, `createdDate`, `updatedDate`, `createdBy`, " +
                        "`locationId`, `mappedVersion`, `isRemoved`, `syncState`) " +
                        "SELECT `key`, `checklistKey`, `name`, `assignee`, `manager`, `isEnabled`, `category`, `isGoTemp`, `isPerEmployee`, `createdDate`, " +
                        "`updatedDate`, `createdBy`, `locationId`, `mappedVersion`, `isRemoved`, `syncState` FROM `checklistMetaExecs`");
                // No table created so far in this step references checklistMetaExecs, so dropping
                // it leaves no new table pointing at a missing parent.
                database.execSQL("DROP TABLE `checklistMetaExecs`");



                // TaskMetaExec has no foreign keys, unlike the MIGRATION_8_9 version, which tied
                // taskKey to tasks and checklistMetaExecKey to checklistMetaExecs. Both are now
                // plain TEXT columns.
                database.execSQL("CREATE TABLE `TaskMetaExec` (`key` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                        "`checklistMetaExecKey` TEXT, `assignee` TEXT, `category` TEXT, `taskLocation` TEXT, " +
                        "`timeLimit` TEXT, `timeLimitType` TEXT, `startTime` TEXT, `endTime` TEXT, " +
                        "`complexity` TEXT, `isEnabled` INTEGER, `severity` TEXT, `score` INTEGER NOT NULL, " +
                        "`areStepsCheckable` INTEGER, `htmlDescription` TEXT, `displayOrder` INTEGER NOT NULL, " +
                        "`taskKey` TEXT NOT NULL, `metaDate` TEXT, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, " +
                        "`createdBy` TEXT, `locationId` TEXT, `mappedVersion` INTEGER, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL," +
                        " PRIMARY KEY(`key`)" +
                        ")");


                // htmlDescription is read from the old table, where MIGRATION_9_10 added it.
                database.execSQL("INSERT INTO `TaskMetaExec` (`key`, `name`, `checklistMetaExecKey`, `assignee`, " +
                        "`category`, `taskLocation`, `timeLimit`, `timeLimitType`, `startTime`, `endTime`, `complexity`, " +
                        "`isEnabled`, `severity`, `score`, `areStepsCheckable`, `htmlDescription`, `displayOrder`, " +
                        "`taskKey`, `metaDate`, `createdDate`, `updatedDate`, `createdBy`, `locationId`, " +
                        "`mappedVersion`, `isRemoved`, `syncState`) " +
                        "SELECT `key`, `name`, " +
                        "`checklistMetaExecKey`, `assignee`, `category`, `taskLocation`, `timeLimit`, `timeLimitType`, " +
                        "`startTime`, `endTime`, `complexity`, `isEnabled`, `severity`, `score`, `areStepsCheckable`, " +
                        "`htmlDescription`, `displayOrder`, `taskKey`, `metaDate`, `createdDate`, `updatedDate`," +
                        " `createdBy`, `locationId`, `mappedVersion`, `isRemoved`, `syncState` FROM `taskMetaExecs`");
                database.execSQL("DROP TABLE `taskMetaExecs`");



                // The reference to taskMetaExecs declared in MIGRATION_6_7 is not carried into
                // this copy.
                database.execSQL("CREATE TABLE `TaskStepMetaExec` (`key` TEXT NOT NULL, `taskMetaExecKey` TEXT NOT NULL, " +
                        "`displayOrder` INTEGER NOT NULL, `desc` TEXT, `taskStepKey` TEXT, `durationInMinutes` INTEGER NOT NULL, " +
                        "`createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, " +
                        "`mappedVersion` INTEGER, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`key`)" +
                        ")");


                database.execSQL("INSERT INTO `TaskStepMetaExec` (`key`, `taskMetaExecKey`, `displayOrder`, " +
                        "`desc`, `taskStepKey`, `durationInMinutes`, `createdDate`, `updatedDate`, `createdBy`," +
                        " `locationId`, `mappedVersion`, `isRemoved`, `syncState`) " +
                        "SELECT `key`, `taskMetaExecKey`, `displayOrder`, `desc`, `taskStepKey`, " +
                        "`durationInMinutes`, `createdDate`, `updatedDate`, `createdBy`, `locationId`, " +
                        "`mappedVersion`, `isRemoved`, `syncState` FROM `taskStepMetaExecs`");
                database.execSQL("DROP TABLE `taskStepMetaExecs`");



                // type, unit and style come from MIGRATION_14_15. This table must be filled before
                // TaskInputExecution is created below, because that table's foreign key points
                // here.
                database.execSQL("CREATE TABLE `TaskInputMetaExec` (`key` TEXT NOT NULL, `taskMetaExecKey` TEXT NOT NULL, " +
                        "`displayOrder` INTEGER NOT NULL, `label` TEXT NOT NULL, `inputType` TEXT NOT NULL, " +
                        "`taskInputKey` TEXT, `type` INTEGER, `unit` INTEGER, `style` INTEGER, `isRequired` INTEGER, " +
                        "`createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `mappedVersion` INTEGER, " +
                        "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`key`)" +
                        ")");


                database.execSQL("INSERT INTO `TaskInputMetaExec` (`key`, `taskMetaExecKey`, `displayOrder`, " +
                        "`label`, `inputType`, `taskInputKey`, `type`, `unit`, `style`, `isRequired`, `createdDate`, " +
                        "`updatedDate`, `createdBy`, `locationId`, `mappedVersion` , `isRemoved` , `syncState`) " +
                        "SELECT `key`, `taskMetaExecKey`, `displayOrder`, `label`, `inputType`, `taskInputKey`, " +
                        "`type`, `unit`, `style`, `isRequired`, `createdDate`, `updatedDate`, `createdBy`, `locationId`," +
                        " `mappedVersion` , `isRemoved` , `syncState` FROM `taskInputMetaExecs`");
                database.execSQL("DROP TABLE `taskInputMetaExecs`");


                // The copy no longer references taskInputMetaExecs. color is read from the column
                // added in MIGRATION_14_15.
                database.execSQL("CREATE TABLE `TaskInputChoiceMetaExec` (`key` TEXT NOT NULL, `displayOrder` INTEGER NOT NULL, " +
                        "`choice` TEXT, `taskInputMetaExecKey` TEXT NOT NULL, `taskInputChoiceKey` TEXT, " +
                        "`color` TEXT, `updatedBy` TEXT, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, " +
                        "`createdBy` TEXT, `locationId` TEXT, `mappedVersion` INTEGER, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`key`)" +
                        ")");


                database.execSQL("INSERT INTO `TaskInputChoiceMetaExec` (`key`, `displayOrder`, `choice`, `taskInputMetaExecKey`," +
                        " `taskInputChoiceKey`, `color`, `updatedBy`, `createdDate`, `updatedDate`, `createdBy`, `locationId`," +
                        " `mappedVersion` , `isRemoved` , `syncState`) " +
                        "SELECT `key`, `displayOrder`, `choice`, `taskInputMetaExecKey`, `taskInputChoiceKey`, `color`, " +
                        "`updatedBy`, `createdDate`, `updatedDate`, `createdBy`, `locationId`, " +
                        "`mappedVersion` , `isRemoved` , `syncState` FROM `taskInputChoiceMetaExecs`");
                database.execSQL("DROP TABLE `taskInputChoiceMetaExecs`");

                database.execSQL("CREATE TABLE `TaskFileMetaExec` (`key` TEXT NOT NULL, `taskMetaExecKey` TEXT NOT NULL, " +
                        "`displayOrder` INTEGER NOT NULL, `fileKey` TEXT, `taskFileKey` TEXT, `createdDate` TEXT NOT NULL, " +
                        "`updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `mappedVersion` INTEGER, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`key`)" +
                        ")");



                // The SELECT reads from taskFileMetaExecs, so that table must exist at version 19
                // for this statement to succeed.
                database.execSQL("INSERT INTO `TaskFileMetaExec` (`key`, `taskMetaExecKey`, `displayOrder`, `fileKey`, " +
                        "`taskFileKey`, `createdDate`, `updatedDate`, `createdBy`, `locationId`, `mappedVersion` , `isRemoved` , " +
                        "`syncState`) " +
                        "SELECT `key`, `taskMetaExecKey`, `displayOrder`, `fileKey`, `taskFileKey`, `createdDate`, `updatedDate`, `createdBy`, " +
                        "`locationId`, `mappedVersion` , `isRemoved` , `syncState` FROM `taskFileMetaExecs`");
                database.execSQL("DROP TABLE `taskFileMetaExecs`");


                // Keeps employee, employeeKey and both in-store flags, and drops the two foreign
                // keys from MIGRATION_4_5. It is created and filled before TaskInputExecution and
                // the suspicious-activity copy, whose foreign keys point at it.
                database.execSQL("CREATE TABLE `TaskExecution` (`key` TEXT NOT NULL, `taskMetaExecKey` TEXT NOT NULL, `checklistMetaExecKey` TEXT NOT NULL, `status` TEXT NOT NULL, `startDate` TEXT, `completedSteps` TEXT, `endDate` TEXT, " +
                        "`runningTimeInSeconds` INTEGER NOT NULL, `employee` TEXT, `updatedBy` TEXT, `reviewer` TEXT, `wasStartedInStore` INTEGER, " +
                        "`wasCompletedInStore` INTEGER, `employeeKey` TEXT, `createdDate` TEXT NOT NULL, " +
                        "`updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `mappedVersion` INTEGER, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`key`)" +
                        ")");



                database.execSQL("INSERT INTO `TaskExecution` (`key`, `taskMetaExecKey`, `checklistMetaExecKey`, " +
                        "`status`, `startDate`, `completedSteps`, `endDate`, `runningTimeInSeconds`, `employee`, `updatedBy`, `reviewer`, " +
                        "`wasStartedInStore`, `wasCompletedInStore`, `employeeKey`, `createdDate`, `updatedDate`, `createdBy`, " +
                        "`locationId`, `mappedVersion`, `isRemoved`, `syncState`)" +
                        " SELECT `key`, `taskMetaExecKey`, `checklistMetaExecKey`, `status`, `startDate`, " +
                        "`completedSteps`, `endDate`, `runningTimeInSeconds`, `employee`, `updatedBy`, `reviewer`, " +
                        "`wasStartedInStore`, `wasCompletedInStore`, `employeeKey`, `createdDate`, `updatedDate`, `createdBy`, " +
                        "`locationId`, `mappedVersion`, `isRemoved`, `syncState` FROM `taskExecutions`");
                database.execSQL("DROP TABLE `taskExecutions`");



                // Created only after TaskExecution and TaskInputMetaExec hold their rows. If
                // SQLite enforces foreign keys during the copy, each copied row finds its parent
                // keys.
                database.execSQL("CREATE TABLE `TaskInputExecution` (`key` TEXT NOT NULL, `taskExecutionKey` TEXT NOT NULL," +
                        " `taskInputMetaExecKey` TEXT NOT NULL, `input` TEXT, `createdDate` TEXT NOT NULL, `updatedDate` TEXT, " +
                        "`createdBy` TEXT, `locationId` TEXT, `mappedVersion` INTEGER, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`key`), FOREIGN KEY(`taskExecutionKey`) REFERENCES `TaskExecution`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION, " +
                        "FOREIGN KEY(`taskInputMetaExecKey`) REFERENCES `TaskInputMetaExec`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION " +
                        " )");


                database.execSQL("INSERT INTO `TaskInputExecution` (`key`, `taskExecutionKey`, `taskInputMetaExecKey`, " +
                        "`input`, `createdDate`, `updatedDate`, `createdBy`, `locationId`, `mappedVersion`, `isRemoved`, `syncState`)" +
                        " SELECT `key`,  `taskExecutionKey`, `taskInputMetaExecKey`, `input`, `createdDate`, `updatedDate`, " +
                        "`createdBy`, `locationId`, `mappedVersion`, `isRemoved`, `syncState` FROM `taskInputExecutions`");
                // Here the copy takes back the old plural name. The names differ by a trailing s,
                // so both can coexist until the old table is dropped.
                database.execSQL("DROP TABLE `taskInputExecutions`");
                database.execSQL("ALTER TABLE `TaskInputExecution` RENAME TO `taskInputExecutions`");



                // The suffix 1 is needed because SQLite compares table names without regard to
                // case. Creating SuspiciousActivity while suspiciousActivity exists would fail as
                // a duplicate, so the copy gets a temporary name and takes the old name back after
                // the drop.
                database.execSQL("CREATE TABLE `SuspiciousActivity1` (`key` TEXT NOT NULL, `taskExecutionKey` TEXT NOT NULL, " +
                        "`longitude` REAL, `latitude` REAL, `type` INTEGER, `appInstanceId` TEXT NOT NULL, " +
                        "`createdDate` TEXT NOT NULL, `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, " +
                        "`mappedVersion` INTEGER, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`), " +
                        "FOREIGN KEY(`taskExecutionKey`) REFERENCES `TaskExecution`(`key`) ON UPDATE NO ACTION ON DELETE NO ACTION" +
                        ")");


                database.execSQL("INSERT INTO `SuspiciousActivity1` (`key`, `taskExecutionKey`, `longitude`, " +
                        "`latitude`, `type`, `appInstanceId`, `createdDate`, `updatedDate`, `createdBy`, `locationId`," +
                        " `mappedVersion`, `isRemoved`, `syncState`)" +
                        " SELECT `key`, `taskExecutionKey`, `longitude`, `latitude`, `type`, `appInstanceId`, " +
                        "`createdDate`, `updatedDate`, `createdBy`, `locationId`, `mappedVersion`, `isRemoved`, `syncState` FROM `suspiciousActivity`");
                database.execSQL("DROP TABLE `suspiciousActivity`");
                database.execSQL("ALTER TABLE `SuspiciousActivity1` RENAME TO `suspiciousActivity`");



            }
        }
        /**
         * Adds a nullable TEXT column next to each stored employee or user key. TaskExecution is
         * the table created in MIGRATION_19_20, which kept that name, so this step depends on that
         * rebuild.
         */
        val MIGRATION_20_21: Migration = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL ("ALTER TABLE `checklistRequiredEmployees` ADD COLUMN `employeeKeyDash` TEXT ");
                database.execSQL ("ALTER TABLE `managerChecklistReview` ADD COLUMN `employeeKeyDash` TEXT ");
                database.execSQL ("ALTER TABLE `taskUserAssignmentAssoc` ADD COLUMN `userKeyDash` TEXT ");
                database.execSQL ("ALTER TABLE `TaskExecution` ADD COLUMN `employeeKeyDash` TEXT ");


            }
        }
        /**
         * Existing choice rows read NULL in childTaskInputKey.
         */
        val MIGRATION_21_22: Migration = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL ("ALTER TABLE `taskInputChoices` ADD COLUMN `childTaskInputKey` TEXT");
                // This lower-case name matches the TaskInputChoiceMetaExec table from
                // MIGRATION_19_20, because SQLite table names are case-insensitive.
                database.execSQL ("ALTER TABLE `taskInputChoiceMetaExec` ADD COLUMN `childTaskInputKey` TEXT");
            }
        }
        /**
         * Rows in both tables that existed before version 23 read NULL for isRequired until they
         * are written again.
         */
        val MIGRATION_22_23: Migration = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL("ALTER TABLE `tasks` ADD COLUMN `isRequired` INTEGER");
                database.execSQL("ALTER TABLE `TaskMetaExec` ADD COLUMN `isRequired` INTEGER");


            }
        }

        /**
         * Adds startTime to both assignment tables and then rebuilds taskUserAssignmentAssoc. The
         * ALTER on the old table must come first: the INSERT … SELECT below reads startTime from
         * it and fails without the column. The rebuilt table declares no foreign key, so the tasks
         * reference from MIGRATION_13_14 is gone after this step. taskUserAssignmentChanges gets
         * only the ALTER.
         */
        val MIGRATION_23_24: Migration = object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `taskUserAssignmentAssoc` ADD COLUMN `startTime` TEXT");
                database.execSQL("ALTER TABLE `taskUserAssignmentChanges` ADD COLUMN `startTime` TEXT");


                // The suffix 1 avoids the same case-insensitive name clash as SuspiciousActivity1.
                // userKeyDash and mappedVersion exist in the old table from MIGRATION_20_21 and
                // MIGRATION_18_19.
                database.execSQL("CREATE TABLE `taskUserAssignmentAssoc1` (`key` TEXT NOT NULL, `userKey` TEXT NOT NULL, " +
                        "`taskKey` TEXT NOT NULL, `days` TEXT NOT NULL, " +
                        "`userKeyDash` TEXT, " +
                        "`startTime` TEXT, `createdDate` TEXT NOT NULL, " +
                        "`updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, `mappedVersion` INTEGER, " +
                        "`isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL, PRIMARY KEY(`key`)" +
                        ")");


                database.execSQL("INSERT INTO `taskUserAssignmentAssoc1` (`key`, `userKey`, `taskKey`, `days`, `userKeyDash`, " +
                        "`startTime`, `createdDate`, `updatedDate`, `createdBy`, `locationId`, `mappedVersion`, " +
                        "`isRemoved`, `syncState`)" +
                        " SELECT `key`, `userKey`, `taskKey`, `days`, `userKeyDash`, " +
                        "`startTime`, `createdDate`, `updatedDate`, `createdBy`, `locationId`, " +
                        "`mappedVersion`, `isRemoved`, `syncState` FROM `taskUserAssignmentAssoc`");

                // The old table is dropped only after every row has been copied into
                // taskUserAssignmentAssoc1, so a failed copy rolls back before any data is lost.
                database.execSQL("DROP TABLE `taskUserAssignmentAssoc`");

                // Renaming back restores the name MIGRATION_20_21 and MIGRATION_23_24 already use
                // for this table.
                database.execSQL("ALTER TABLE `taskUserAssignmentAssoc1` RENAME TO `taskUserAssignmentAssoc`");

            }
        }
        /**
         * scheduledCreatedDate is nullable TEXT, so executions stored before version 25 read NULL
         * there.
         */
        val MIGRATION_24_25: Migration = object : Migration(24, 25) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.execSQL ("ALTER TABLE `TaskExecution` ADD COLUMN `scheduledCreatedDate` TEXT");
            }
        }
        /**
         * Moves every step row from taskSteps into a new TaskStep table with the same columns and
         * no foreign keys, then drops taskSteps. Unlike the two rename-backs in MIGRATION_19_20,
         * the copy keeps its singular name.
         */
        val MIGRATION_25_26: Migration = object : Migration(25, 26) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE `TaskStep` (`key` TEXT NOT NULL, `displayOrder` INTEGER NOT NULL, " +
                        "`taskKey` TEXT NOT NULL, `desc` TEXT, `durationInMinutes` INTEGER NOT NULL, `createdDate` TEXT NOT NULL," +
                        " `updatedDate` TEXT, `createdBy` TEXT, `locationId` TEXT, " +
                        "`mappedVersion` INTEGER, `isRemoved` INTEGER NOT NULL, `syncState` INTEGER NOT NULL," +
                        " PRIMARY KEY(`key`))");

                // The SELECT reads mappedVersion, which exists in taskSteps because of
                // MIGRATION_14_15. Both column lists pair by position.
                database.execSQL("INSERT INTO `TaskStep` (`key` , `displayOrder` , " +
                        "`taskKey` , `desc` , `durationInMinutes` , `createdDate` , `updatedDate`," +
                        " `createdBy` , `locationId` , `mappedVersion`, `isRemoved` , `syncState`) " +
                        "SELECT  `key` , `displayOrder` , `taskKey` , `desc` , " +
                        "`durationInMinutes` , `createdDate` , `updatedDate`, `createdBy` , `locationId` , " +
                        "`mappedVersion`, `isRemoved` , `syncState` " +
                        "FROM `taskSteps`");

                // taskSteps is dropped only after the copy completes. If the INSERT throws, the
                // whole upgrade rolls back with taskSteps still in place.
                database.execSQL("DROP TABLE `taskSteps`");

            }
        }

    }
}
