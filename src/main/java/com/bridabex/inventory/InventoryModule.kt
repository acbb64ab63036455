/*
 * Builds and holds the inventory module's storage, services and repositories for the host app.
 * initialize creates one module from the app context and the host's providers. Fields are built in
 * declaration order: the database and the two services first, then the repositories in the order
 * they depend on each other. The module passes itself to the inventory repository as provider of
 * the daily production report repository. Callers reach it through getInstance, which is null
 * before initialize and after deinitialize.
 */
package com.bridabex.inventory

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.bridabex.inventory.integration.LoggingProvider
import com.bridabex.inventory.integration.PrintedItemsProvider
import com.bridabex.inventory.integration.ServiceParametersProvider
import com.bridabex.inventory.integration.SessionProvider
import com.bridabex.inventory.persistence.database.InventoryDatabase
import com.bridabex.inventory.persistence.preferences.InventorySharedPreferences
import com.bridabex.inventory.repository.DailyProductionItemRepository
import com.bridabex.inventory.repository.DailyProductionReportRepository
import com.bridabex.inventory.repository.DailyProductionReportRepositoryProvider
import com.bridabex.inventory.repository.InventoryItemRepository
import com.bridabex.inventory.repository.InventoryLocationStatusRepository
import com.bridabex.inventory.repository.InventoryRepository
import com.bridabex.inventory.repository.InventoryTemplateRepository
import com.bridabex.inventory.repository.RepositoryFactory
import com.bridabex.inventory.repository.SyncedDailyProductionItemRepository
import com.bridabex.inventory.service.InventoryEnvironment
import com.bridabex.inventory.service.NomeInventoryService
import com.bridabex.inventory.service.ZYInventoryService
import com.bridabex.inventory.viewmodel.factory.DailyProductionPrintBlockingViewModelFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Entry point of the inventory module: the host app initializes it once with its providers and
 * environment, and reads the repositories from the single instance.
 */
class InventoryModule private constructor(
    val appContext: Context,
    val environment: InventoryEnvironment,
    val serviceParametersProvider: ServiceParametersProvider,
    val sessionProvider: SessionProvider,
    val printedItemsProvider: PrintedItemsProvider,
    val loggingProvider: LoggingProvider
) : DailyProductionReportRepositoryProvider {

    /**
     * One database handle, shared by every repository built below.
     */
    private val database: InventoryDatabase = InventoryDatabase.getModuleDatabase(appContext)
    private val zyInventoryService = ZYInventoryService.create(appContext, environment, serviceParametersProvider)
    private val nomeInventoryService = NomeInventoryService.create(appContext, environment, serviceParametersProvider)

    val inventoryTemplateRepository: InventoryTemplateRepository =
        RepositoryFactory.makeInventoryTemplateRepository(appContext, database, zyInventoryService)
    val inventoryItemRepository: InventoryItemRepository = RepositoryFactory.makeInventoryItemRepository(database)
    private val inventoryLocationStatusRepository: InventoryLocationStatusRepository =
        RepositoryFactory.makeInventoryLocationStatusRepository(database)
    /**
     * this is handed over while dailyProductionReportRepository is still unassigned, since that
     * property is declared further down; the inventory repository must not read it during its own
     * construction, only later.
     */
    val inventoryRepository: InventoryRepository = RepositoryFactory.makeInventoryRepository(
        appContext, database, inventoryTemplateRepository, inventoryItemRepository,
        inventoryLocationStatusRepository, zyInventoryService, sessionProvider,
        serviceParametersProvider, loggingProvider, this
    )
    val dailyProductionItemRepository: DailyProductionItemRepository =
        RepositoryFactory.makeDailyProductionItemRepository(database)
    val syncedDailyProductionItemRepository: SyncedDailyProductionItemRepository =
        RepositoryFactory.makeSyncedDailyProductionItemRepository(database, nomeInventoryService, loggingProvider)
    override val dailyProductionReportRepository: DailyProductionReportRepository =
        RepositoryFactory.makeDailyProductionReportRepository(
            appContext, database, dailyProductionItemRepository, inventoryTemplateRepository,
            syncedDailyProductionItemRepository, inventoryRepository, printedItemsProvider,
            sessionProvider, loggingProvider
        )

    /** Factory of the print blocking view model, for screens that check before printing. */
    val viewModelFactory: ViewModelProvider.Factory
        get() = DailyProductionPrintBlockingViewModelFactory(this)

    /** Removes every table's rows and the module's preferences (sign out, store change). */
    fun clearModuleData() {
        // Empties every table, then the module's preferences; the module itself stays initialized
        // and usable afterwards.
        database.clearAllTables()
        InventorySharedPreferences.getInstance(appContext).clearAllData()
    }

    /** Forgets the print reports range, so the next sync fetches it again. */
    fun clearPrintReportSyncData() {
        InventorySharedPreferences.getInstance(appContext).clearPrintReportSyncData()
    }

    /** Removes extra reports of the same store, location and day, in the background. */
    fun clearDuplicateReports() {
        // A new scope tied to no lifecycle: the call returns at once, the cleanup runs on the IO
        // dispatcher, and nothing waits for it or cancels it.
        CoroutineScope(Dispatchers.IO).launch {
            dailyProductionReportRepository.clearDuplicateReports()
        }
    }

    companion object {
        /**
         * Written only under the class lock, by initialize and deinitialize; getInstance and
         * isInitialized read it without the lock.
         */
        private var instance: InventoryModule? = null

        /** The current moment, as every deadline and report date of the module sees it. */
        val today: Date
            get() = Date()

        @Synchronized
        fun initialize(
            context: Context,
            environment: InventoryEnvironment,
            serviceParametersProvider: ServiceParametersProvider,
            sessionProvider: SessionProvider,
            printedItemsProvider: PrintedItemsProvider,
            loggingProvider: LoggingProvider
        ) {
            // Each call replaces any earlier instance with a new one, with new services and
            // repositories; the application context keeps no activity alive.
            instance = InventoryModule(
                context.applicationContext, environment, serviceParametersProvider,
                sessionProvider, printedItemsProvider, loggingProvider
            )
        }

        fun getInstance(): InventoryModule? = instance

        fun isInitialized(): Boolean = instance != null

        @Synchronized
        fun deinitialize() {
            // Only drops the reference; the stored data stays until clearModuleData removes it.
            instance = null
        }
    }
}
