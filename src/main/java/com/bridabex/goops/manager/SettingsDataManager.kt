package com.bridabex.goops.manager

import android.content.Context
import android.database.sqlite.SQLiteConstraintException

import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.database.entity.sync.settings.PortalSettingsData
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.subventory.utilities.ZYLog

import kotlinx.coroutines.withContext

/**
 * The settings module's data: stores, settings, printer and scale models and device users.
 */
class SettingsDataManager(context: Context, appDatabase: AppDatabase) : PortalDataManager(context, appDatabase) {

    private val storeDao = appDatabase.nomeStoreDao()
    private val printerModelDao = appDatabase.printerModelDao()
    private val printerTypeDao = appDatabase.printerTypeDao()
    private val printerTypePageDao = appDatabase.printerTypePageDao()
    private val printerTypePageAssignedInstructionDao = appDatabase.printerTypePageAssignedInstructionDao()
    private val printerTypeSensorTypeDao = appDatabase.printerTypeSensorTypeDao()
    private val scaleModelTypeDao = appDatabase.scaleModelTypeDao()
    private val scaleModelDao = appDatabase.scaleModelDao()
    private val scaleUomDao = appDatabase.scaleUomDao()

    /**
     * Saves the settings payload; returns true when the save failed. The etag is stored only
     * after everything was saved, so a failed save is fetched again.
     */
    suspend fun saveSettingsData(response: PortalResponse<PortalData>, etag: String?): Boolean {
        val data = response.results as? PortalSettingsData ?: return false
        ZYLog.logLine("Saving settings data", SettingsDataManager::class.java.simpleName, "")
        return try {
            withContext(bgDispatcher) {
                // The settings array itself was saved by sync() through NomeSettingsManager.
                data.storeArray?.let { storeDao.insertAll(it) }
                savePrinters(data)
                data.scaleModelTypeArray?.let { scaleModelTypeDao.insertAll(it) }
                data.scaleModelArray?.let { scaleModelDao.insertAll(it) }
                data.scaleModelAssignedUoMArray?.let { scaleUomDao.insertAll(it) }
                data.users?.let { usersDao.insertAllUsers(it) }
            }
            etag?.let { appSharedPreferences.setSettingsEtag(it) }
            callSuccessfulSync(false, Module.Settings)
            false
        } catch (e: SQLiteConstraintException) {
            ZYLog.logLine("Saving settings data failed", SettingsDataManager::class.java.simpleName, e.toString())
            handleForeignKeyFailureCount(Module.Settings)
            true
        }
    }

    /**
     * The printer models and types an app that is not connected to the portal ships with.
     */
    suspend fun saveHardcodedPrinterSettings(settings: PortalSettingsData?) {
        settings ?: return
        withContext(bgDispatcher) { savePrinters(settings) }
    }

    private fun savePrinters(data: PortalSettingsData) {
        data.printerModelArray?.let { printerModelDao.insertAll(it) }
        data.printerTypeArray?.let { printerTypeDao.insertAll(it) }
        data.printerTypePageArray?.let { printerTypePageDao.insertAll(it) }
        data.printerTypePageAssignedInstructionArray?.let { printerTypePageAssignedInstructionDao.insertAll(it) }
        data.printerTypeSensorTypeArray?.let { printerTypeSensorTypeDao.insertAll(it) }
    }
}
