/*
 * Defines the app's single Room database over ten entity tables and hands out one cached instance
 * of it. Callers get the instance through getModuleDatabase, which opens the file inventory.db and
 * upgrades older files step by step through the migration objects, or through getInMemoryDatabase,
 * which builds a throwaway copy. Both getters share one cached field, so whichever is called first
 * decides what every later caller gets. DAOs are then reached through the abstract accessors, and
 * Date values cross into SQL as longs via DateConverter.
 */
package com.bridabex.inventory.persistence.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.bridabex.inventory.persistence.database.converter.DateConverter
import com.bridabex.inventory.persistence.database.dao.DailyProductionItemDao
import com.bridabex.inventory.persistence.database.dao.DailyProductionReportDao
import com.bridabex.inventory.persistence.database.dao.InventoryDao
import com.bridabex.inventory.persistence.database.dao.InventoryTemplateDao
import com.bridabex.inventory.persistence.database.dao.InventoryTimeIntervalDao
import com.bridabex.inventory.persistence.database.dao.InventoryTimeScheduleDao
import com.bridabex.inventory.persistence.database.dao.InventoryTimeScheduleTimeDao
import com.bridabex.inventory.persistence.database.dao.NomeInventoryItemDao
import com.bridabex.inventory.persistence.database.dao.NomeLocationStatusDao
import com.bridabex.inventory.persistence.database.dao.SyncedDailyProductionItemDao
import com.bridabex.inventory.persistence.database.entity.DailyProductionItemEntity
import com.bridabex.inventory.persistence.database.entity.DailyProductionReportEntity
import com.bridabex.inventory.persistence.database.entity.InventoryEntity
import com.bridabex.inventory.persistence.database.entity.InventoryTemplateEntity
import com.bridabex.inventory.persistence.database.entity.InventoryTimeIntervalEntity
import com.bridabex.inventory.persistence.database.entity.InventoryTimeScheduleEntity
import com.bridabex.inventory.persistence.database.entity.InventoryTimeScheduleTimeEntity
import com.bridabex.inventory.persistence.database.entity.NomeInventoryItemEntity
import com.bridabex.inventory.persistence.database.entity.NomeLocationStatusEntity
import com.bridabex.inventory.persistence.database.entity.SyncedDailyProductionItemEntity

/**
 * Version 19 must equal the end version of the last registered migration. Changing any entity's
 * columns needs a version bump and a matching Migration added to the builder. exportSchema=false
 * stops Room from writing schema JSON files.
 */
@Database(
    entities = [
        InventoryTemplateEntity::class,
        InventoryTimeScheduleEntity::class,
        InventoryTimeScheduleTimeEntity::class,
        InventoryTimeIntervalEntity::class,
        InventoryEntity::class,
        NomeInventoryItemEntity::class,
        NomeLocationStatusEntity::class,
        DailyProductionItemEntity::class,
        DailyProductionReportEntity::class,
        SyncedDailyProductionItemEntity::class
     ],
    version = 19,
    exportSchema = false)
/**
 * Registered for the whole database, so every Date field and Date query parameter is stored and
 * compared as epoch milliseconds; a reportDate equality match therefore needs identical
 * millisecond values.
 */
@TypeConverters(DateConverter::class)
abstract class InventoryDatabase: RoomDatabase() {
    companion object {
        /**
         * Set by whichever getter runs first and never cleared, so a later call to the other
         * getter returns this same object rather than building a new database.
         */
        private var INSTANCE: InventoryDatabase? = null

        /**
         * Adds nullable columns; rows already present read NULL for name and shelfLife.
         */
        private val MIGRATION_10_11 = object: Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeInventoryItem` ADD COLUMN `name` TEXT")
                database.execSQL("ALTER TABLE `NomeInventoryItem` ADD COLUMN `shelfLife` INTEGER")
            }
        }

        /**
         * reportDate holds a Date as milliseconds through DateConverter; inventories saved before
         * this step stay NULL.
         */
        private val MIGRATION_11_12 = object: Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `Inventory` ADD COLUMN `reportDate` INTEGER")
            }
        }

        private val MIGRATION_12_13 = object: Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite requires a DEFAULT when adding a NOT NULL column, so 0 fills existing
                // rows only until the next statement runs.
                database.execSQL("ALTER TABLE `NomeLocationStatus` ADD COLUMN " +
                        "`firstSubmittedAt` INTEGER NOT NULL DEFAULT 0")
                // Seeds the new column from submittedAt so existing rows carry a real time; a row
                // whose submittedAt is 5000 ends with firstSubmittedAt 5000 instead of 0.
                database.execSQL("UPDATE `NomeLocationStatus` SET " +
                        "`firstSubmittedAt`=`submittedAt`")
            }
        }

        private val MIGRATION_13_14 = object: Migration(13, 14) {
            // Multiplies by 1440 minutes per day, so a stored 3 becomes 4320, while NULL shelf
            // lives stay NULL because SQL arithmetic on NULL yields NULL. Room runs this once,
            // only on the 13-to-14 step.
            override fun migrate(database: SupportSQLiteDatabase) {
                // These shelf life values were originally saved in Days and should now be Minutes
                database.execSQL("UPDATE `NomeInventoryItem` SET `shelfLife`=" +
                        "(`shelfLife`*24*60)")
                database.execSQL("UPDATE `DailyProductionItem` SET `shelfLife`=" +
                        "(`shelfLife`*24*60)")
            }
        }

        private val MIGRATION_14_15 = object: Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE `NomeInventoryItem` ADD COLUMN `itemName` TEXT")
                database.execSQL("ALTER TABLE `NomeInventoryItem` ADD COLUMN `variantParentName` TEXT")
                database.execSQL(
                    "ALTER TABLE `DailyProductionItem` ADD COLUMN `itemName` TEXT")
                database.execSQL("ALTER TABLE `DailyProductionItem` ADD COLUMN " +
                        "`variantParentName` TEXT")
            }
        }

        private val MIGRATION_15_16 = object: Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Save the menuId on both item tables
                database.execSQL("ALTER TABLE `DailyProductionItem` ADD COLUMN `menuId` TEXT")
                database.execSQL("ALTER TABLE `NomeInventoryItem` ADD COLUMN `menuId` TEXT")
            }
        }

        private val MIGRATION_16_17 = object: Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Save the menuKey for synced daily production items
                database.execSQL("ALTER TABLE `SyncedDailyProductionItem` ADD COLUMN `menuKey` TEXT")
            }
        }

        /**
         * Unlike the other added text columns this one is NOT NULL, so SQLite demands the default
         * and every existing status row takes it.
         */
        private val MIGRATION_17_18 = object: Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Save the report key on the location statuses
                database.execSQL("ALTER TABLE `NomeLocationStatus` ADD COLUMN `reportKey` Text " +
                        "NOT NULL Default ''")
            }
        }

        /**
         * Room checks the migrated schema against the entities after migrate returns and throws if
         * they differ, so each of the three tables must gain exactly the four columns its entity
         * declares.
         */
        private val MIGRATION_18_19 = object: Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Save the item code, category key, category name and evening left date
                // on all item tables
                database.execSQL("ALTER TABLE `SyncedDailyProductionItem` ADD COLUMN `itemCode` TEXT")
                database.execSQL("ALTER TABLE `SyncedDailyProductionItem` ADD COLUMN " +
                        "`categoryKey` TEXT")
                database.execSQL("ALTER TABLE `SyncedDailyProductionItem` ADD COLUMN " +
                        "`categoryName` TEXT")
                database.execSQL("ALTER TABLE `SyncedDailyProductionItem` ADD COLUMN " +
                        "`eveningLeftDate` INTEGER")
                database.execSQL("ALTER TABLE `DailyProductionItem` ADD COLUMN `itemCode` TEXT")
                database.execSQL("ALTER TABLE `DailyProductionItem` ADD COLUMN " +
                        "`categoryKey` TEXT")
                database.execSQL("ALTER TABLE `DailyProductionItem` ADD COLUMN " +
                        "`categoryName` TEXT")
                database.execSQL("ALTER TABLE `DailyProductionItem` ADD COLUMN " +
                        "`eveningLeftDate` INTEGER")
                database.execSQL("ALTER TABLE `NomeInventoryItem` ADD COLUMN `itemCode` TEXT")
                database.execSQL("ALTER TABLE `NomeInventoryItem` ADD COLUMN " +
                        "`categoryKey` TEXT")
                database.execSQL("ALTER TABLE `NomeInventoryItem` ADD COLUMN " +
                        "`categoryName` TEXT")
                database.execSQL("ALTER TABLE `NomeInventoryItem` ADD COLUMN " +
                        "`eveningLeftDate` INTEGER")
            }
        }

        /**
         * Get the migrating inventory database
         *
         * @param context The application context
         */
        fun getModuleDatabase(context: Context): InventoryDatabase {
            // The first call builds the database; later calls ignore the context passed and return
            // the cached object.
            if (INSTANCE == null) {
                // Room picks a path by the stored version: a file at versions 1 to 9 is dropped
                // and recreated empty, while a file at, say, version 12 runs 12-13, 13-14 and
                // onward through 18-19 in order. A stored version with no path, such as one above
                // 19, makes Room throw on open. allowMainThreadQueries lets blocking DAO calls
                // such as BaseDao.insert run on the main thread.
                INSTANCE = Room.databaseBuilder(context.applicationContext,
                    InventoryDatabase::class.java,
                    "inventory.db")
                    // Destructive migrations for versions 1 through 9
                    .fallbackToDestructiveMigrationFrom(1, 2, 3, 4, 5, 6, 7, 8, 9)
                    // Specific migrations from version 10 onward
                    .addMigrations(MIGRATION_10_11)
                    .addMigrations(MIGRATION_11_12)
                    .addMigrations(MIGRATION_12_13)
                    .addMigrations(MIGRATION_13_14)
                    .addMigrations(MIGRATION_14_15)
                    .addMigrations(MIGRATION_15_16)
                    .addMigrations(MIGRATION_16_17)
                    .addMigrations(MIGRATION_17_18)
                    .addMigrations(MIGRATION_18_19)
                    .allowMainThreadQueries()
                    .build()
            }

            // The cast cannot fail because INSTANCE was just assigned if it was null; it also
            // returns an instance created earlier by getInMemoryDatabase.
            return INSTANCE as InventoryDatabase
        }

        /**
         * In-memory database - does not migrate
         *
         * @param context The application context
         */
        fun getInMemoryDatabase(context: Context): InventoryDatabase {
            // If getModuleDatabase already ran, this returns that file-backed instance instead of
            // an in-memory one.
            if (INSTANCE == null) {
                // An in-memory database starts empty with no stored version, so the empty
                // addMigrations call registers nothing; its data lasts only as long as the
                // instance.
                INSTANCE = Room.inMemoryDatabaseBuilder(context.applicationContext,
                    InventoryDatabase::class.java
                )
                    .addMigrations()
                    .allowMainThreadQueries()
                    .build()
            }

            return INSTANCE as InventoryDatabase
        }
    }

    /**
     * Room generates each accessor's body; every DAO returned works on this database instance.
     */
    abstract fun inventoryTemplateDao(): InventoryTemplateDao

    abstract fun inventoryTimeScheduleDao(): InventoryTimeScheduleDao

    abstract fun inventoryTimeScheduleTimeDao(): InventoryTimeScheduleTimeDao

    abstract fun inventoryTimeIntervalDao(): InventoryTimeIntervalDao

    abstract fun inventoryDao(): InventoryDao

    abstract fun nomeInventoryItemDao(): NomeInventoryItemDao

    abstract fun nomeLocationStatusDao(): NomeLocationStatusDao

    abstract fun dailyProductionItemDao(): DailyProductionItemDao

    abstract fun dailyProductionReportDao(): DailyProductionReportDao

    abstract fun syncedDailyProductionItemDao(): SyncedDailyProductionItemDao
}
