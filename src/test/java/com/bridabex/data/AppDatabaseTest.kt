package com.bridabex.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.BrandTimerTemplateHistory
import com.bridabex.goops.database.kiosk.NomeCurrency
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLog
import com.bridabex.goops.repository.RemotePrintingLogRepository
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * A fresh install opens through the code's own builder; log rows written through the DAO come
     * back as days through RemotePrintingLogRepository; insert replaces a row with the same key.
     */
    @Test
    fun freshInstallRepositoryAndReplace() {
        context.deleteDatabase("SUBOPS_DATABASE_V1")
        val db = AppDatabase.getAppDatabase(context)
        val day = 24L * 60 * 60 * 1000
        // noon UTC, so the local day is the same in any zone within 12 hours of UTC
        db.remotePrintingLogDao().insert(RemotePrintingLog("a", 10 * day + day / 2, 1))
        db.remotePrintingLogDao().insert(RemotePrintingLog("b", 12 * day + day / 2, 1))
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        assertEquals(listOf(format.format(12 * day + day / 2), format.format(10 * day + day / 2)),
            RemotePrintingLogRepository(db.remotePrintingLogDao()).getAllAvailableDates())

        db.nomeCurrencyDao().insert(NomeCurrency("EUR", "Euro"))
        db.nomeCurrencyDao().insert(NomeCurrency("EUR", "euro"))
        assertEquals(listOf("euro"), db.nomeCurrencyDao().findAll().map { it.currency })
    }

    /**
     * A version 101 database (OpsPrinterDevice and PrinterType without the sync columns that
     * MIGRATION_101_102 adds) with a printer is opened through the code's own getter; the printer
     * is read back through its DAO, not yet synced.
     */
    @Test
    fun migrationFrom101KeepsPrinters() {
        AppDatabase.getAppDatabase(context).openHelper.writableDatabase
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // in one exclusive transaction, the app's own instance left open: its start still writes logs from a background thread
        SQLiteDatabase.openDatabase(context.getDatabasePath("SUBOPS_DATABASE_V1").path, null, SQLiteDatabase.OPEN_READWRITE).apply {
            beginTransaction()
            execSQL("DELETE FROM OpsPrinterDevice")
            for (column in listOf("isRemoved", "networkMacAddress", "createdDateLong", "updatedDateLong", "syncState"))
                execSQL("ALTER TABLE `OpsPrinterDevice` DROP COLUMN `$column`")
            execSQL("ALTER TABLE `PrinterType` DROP COLUMN `allowParametersSync`")
            execSQL("DROP TABLE room_master_table")
            execSQL("INSERT INTO OpsPrinterDevice (deviceName, deviceAddress, friendlyName, type, PRID, trays) VALUES ('TP-1', '00:11:22:33:44:55', 'Kitchen', 'Bluetooth', 7, '[]')")
            version = 101
            setTransactionSuccessful()
            endTransaction()
            close()
        }
        val printer = AppDatabase.getAppDatabase(context).opsPrinterDeviceDao().getDeviceById(7)!!
        assertEquals("Kitchen", printer.friendlyName)
        assertEquals(0, printer.syncState)
        assertFalse(printer.isRemoved!!)
    }

    /**
     * The same brand timer template id under two tenants keeps a history row for each tenant.
     */
    @Test
    fun timerTemplateHistoryKeptPerTenant() {
        val dao = AppDatabase.getAppDatabase(context).brandTimerTemplateHistoryDao()
        dao.insert(BrandTimerTemplateHistory(id = "bread-timer", templateName = "Bread", tenantId = "tenant-a"))
        dao.insert(BrandTimerTemplateHistory(id = "bread-timer", templateName = "Pain", tenantId = "tenant-b"))
        assertEquals("Bread", dao.get("bread-timer", "tenant-a")?.templateName)
        assertEquals("Pain", dao.get("bread-timer", "tenant-b")?.templateName)
    }
}
