/*
 * Tests InventoryDatabase on Robolectric. Before each test, the cached instance kept by
 * getModuleDatabase is cleared by reflection, so the next call builds a new database. One test
 * writes the current schema, strips it by hand back to the version 18 shape with a report and an
 * item, and reads the item back through DailyProductionItemRepository after migration 18 -> 19.
 * The other uses an in-memory database to check that saving an item twice under the same key
 * leaves one row with the later values.
 */
package com.bridabex.data

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.bridabex.inventory.model.DailyProductionItem
import com.bridabex.inventory.persistence.database.InventoryDatabase
import com.bridabex.inventory.repository.DailyProductionItemRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InventoryDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun forgetSharedInstance() {
        // INSTANCE is private and static, so it is set to null by reflection. Without this,
        // getModuleDatabase would hand back a database built or closed by an earlier test.
        InventoryDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    /**
     * A version 18 database (no itemCode/category/eveningLeftDate columns) with a report and an
     * item goes through the code's own builder (getModuleDatabase, migration 18 -> 19); the item is
     * then read back through DailyProductionItemRepository.
     */
    @Test
    fun migrationFrom18KeepsItemsAndRepositoryReadsThem() {
        context.deleteDatabase("inventory.db")
        InventoryDatabase.getModuleDatabase(context).apply { openHelper.writableDatabase; close() }
        // The cached instance was just closed. Clearing it makes the next getModuleDatabase open
        // the file again and find version 18.
        forgetSharedInstance()
        SQLiteDatabase.openDatabase(context.getDatabasePath("inventory.db").path, null, SQLiteDatabase.OPEN_READWRITE).apply {
            // Drops the four columns added at version 19 from each of the three tables, which runs
            // 12 ALTER statements in all.
            for (table in listOf("SyncedDailyProductionItem", "DailyProductionItem", "NomeInventoryItem"))
                for (column in listOf("itemCode", "categoryKey", "categoryName", "eveningLeftDate"))
                    execSQL("ALTER TABLE `$table` DROP COLUMN `$column`")
            execSQL("DROP TABLE room_master_table")
            // The report row gives the item its report key r1, which the repository later reads
            // by.
            execSQL("INSERT INTO DailyProductionReport (`key`, tenantId, storeNumber, locationNumber, reportDate, dueDate, status, syncStatus, createdDate, updatedDate) VALUES ('r1', 't', '100', '100', 0, 0, 0, 0, 0, 0)")
            execSQL("INSERT INTO DailyProductionItem (`key`, dailyProductionReportKey, itemId, name, shelfLife, made, carriedOverFromPreviousDay, badLabels, syncStatus, createdDate, updatedDate) VALUES ('i1', 'r1', 'item', 'Bread', 1440, 12, 0, 1, 0, 0, 0)")
            // Setting user_version to 18 makes the next open run migration 18 -> 19.
            version = 18
            close()
        }
        val db = InventoryDatabase.getModuleDatabase(context)
        val items = DailyProductionItemRepository(db.dailyProductionItemDao()).getDailyProductionItemsForReportKey("r1")
        assertEquals(listOf("Bread"), items.map { it.name })
        // itemCode did not exist at version 18, so the migrated item has no value for it.
        assertNull(items.single().itemCode)
        db.close()
    }

    /** insert on BaseDao replaces the row with the same key. */
    @Test
    fun repositoryInsertReplacesSameKey() {
        // An in-memory database built directly does not pass through getModuleDatabase, so the
        // cached instance plays no part here.
        val db = Room.inMemoryDatabaseBuilder(context, InventoryDatabase::class.java).allowMainThreadQueries().build()
        // The report is written with raw SQL so that items saved under report key r1 have a
        // matching report.
        db.openHelper.writableDatabase.execSQL("INSERT INTO DailyProductionReport (`key`, tenantId, storeNumber, locationNumber, reportDate, dueDate, status, syncStatus, createdDate, updatedDate) VALUES ('r1', 't', '100', '100', 0, 0, 0, 0, 0, 0)")
        val repository = DailyProductionItemRepository(db.dailyProductionItemDao())
        val item = DailyProductionItem(key = "i1", itemId = "item", name = "Bread", shelfLife = 1440, price = null, made = 12, carriedOverFromPreviousDay = 0, badLabels = 0, itemCode = null, categoryKey = null, categoryName = null)
        repository.insertOrUpdateDailyProductionItem(item, "r1")
        // The same key i1 with made = 20 replaces the first row instead of adding a second one, so
        // the list holds only 20.
        repository.insertOrUpdateDailyProductionItem(item.copy(made = 20), "r1")
        assertEquals(listOf(20), repository.getDailyProductionItemsForReportKey("r1").map { it.made })
        db.close()
    }
}
