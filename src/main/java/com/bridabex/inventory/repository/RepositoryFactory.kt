/*
 * Builds the inventory repositories, wiring each one to DAOs taken from an InventoryDatabase and
 * to the services and providers passed in. The factory holds no state, so the caller sets the
 * build order. The template, item and location status repositories come before
 * InventoryRepository. InventoryRepository must exist before DailyProductionReportRepository, as
 * must the daily production item and synced item repositories. InventoryRepository reaches the
 * daily report repository only through a DailyProductionReportRepositoryProvider, because the
 * report repository itself takes InventoryRepository as an argument.
 */
package com.bridabex.inventory.repository

import android.content.Context
import com.bridabex.inventory.integration.LoggingProvider
import com.bridabex.inventory.integration.PrintedItemsProvider
import com.bridabex.inventory.integration.ServiceParametersProvider
import com.bridabex.inventory.integration.SessionProvider
import com.bridabex.inventory.persistence.database.InventoryDatabase
import com.bridabex.inventory.service.NomeInventoryService
import com.bridabex.inventory.service.ZYInventoryService

internal object RepositoryFactory {

    /**
     * The template repository gets four DAOs: one for templates and three for time schedules,
     * intervals and schedule times. It also keeps the ZY service, which sendTemplateResponse and
     * updateTemplateResponse read from it.
     */
    fun makeInventoryTemplateRepository(
        context: Context,
        database: InventoryDatabase,
        zyInventoryService: ZYInventoryService
    ) = InventoryTemplateRepository(
        context = context,
        inventoryTemplateDao = database.inventoryTemplateDao(),
        inventoryTimeScheduleDao = database.inventoryTimeScheduleDao(),
        inventoryTimeIntervalDao = database.inventoryTimeIntervalDao(),
        inventoryTimeScheduleTimeDao = database.inventoryTimeScheduleTimeDao(),
        zyInventoryService = zyInventoryService
    )

    /**
     * InventoryRepository is handed the nome item and location status DAOs directly, as well as
     * the repositories that wrap them. Pass the same database here as to
     * makeInventoryItemRepository and makeInventoryLocationStatusRepository, or the two paths read
     * different stores.
     */
    fun makeInventoryRepository(
        context: Context,
        database: InventoryDatabase,
        inventoryTemplateRepository: InventoryTemplateRepository,
        inventoryItemRepository: InventoryItemRepository,
        inventoryLocationStatusRepository: InventoryLocationStatusRepository,
        zyInventoryService: ZYInventoryService,
        sessionProvider: SessionProvider,
        serviceParametersProvider: ServiceParametersProvider,
        loggingProvider: LoggingProvider,
        dailyProductionReportRepositoryProvider: DailyProductionReportRepositoryProvider
    ) = InventoryRepository(
        context = context,
        inventoryDao = database.inventoryDao(),
        inventoryTemplateRepository = inventoryTemplateRepository,
        inventoryItemRepository = inventoryItemRepository,
        inventoryLocationStatusRepository = inventoryLocationStatusRepository,
        dailyProductionReportRepositoryProvider = dailyProductionReportRepositoryProvider,
        nomeInventoryItemDao = database.nomeInventoryItemDao(),
        nomeLocationStatusDao = database.nomeLocationStatusDao(),
        zyInventoryService = zyInventoryService,
        sessionProvider = sessionProvider,
        loggingProvider = loggingProvider,
        serviceParametersProvider = serviceParametersProvider
    )

    fun makeInventoryItemRepository(
        database: InventoryDatabase
    ) = InventoryItemRepository(
        nomeInventoryItemDao = database.nomeInventoryItemDao()
    )

    fun makeInventoryLocationStatusRepository(
        database: InventoryDatabase
    ) = InventoryLocationStatusRepository(
        locationStatusDao = database.nomeLocationStatusDao()
    )

    /**
     * Requires the InventoryRepository and the template, daily item and synced item repositories
     * to be built first. The Context is passed on under the name applicationContext.
     */
    fun makeDailyProductionReportRepository(
        context: Context,
        database: InventoryDatabase,
        dailyProductionItemRepository: DailyProductionItemRepository,
        inventoryTemplateRepository: InventoryTemplateRepository,
        syncedDailyProductionItemRepository: SyncedDailyProductionItemRepository,
        inventoryRepository: InventoryRepository,
        printedItemsProvider: PrintedItemsProvider,
        sessionProvider: SessionProvider,
        loggingProvider: LoggingProvider
    ) = DailyProductionReportRepository(
        applicationContext = context,
        dailyProductionReportDao = database.dailyProductionReportDao(),
        dailyProductionItemRepository = dailyProductionItemRepository,
        syncedDailyProductionItemRepository = syncedDailyProductionItemRepository,
        inventoryTemplateRepository = inventoryTemplateRepository,
        inventoryRepository = inventoryRepository,
        printedItemsProvider = printedItemsProvider,
        sessionProvider = sessionProvider,
        loggingProvider = loggingProvider
    )

    fun makeDailyProductionItemRepository(
        database: InventoryDatabase
    ) = DailyProductionItemRepository(
        dailyProductionItemDao = database.dailyProductionItemDao()
    )

    /**
     * This is the only repository built here that receives the Nome service, and it gets the
     * logger alongside it.
     */
    fun makeSyncedDailyProductionItemRepository(
        database: InventoryDatabase,
        nomeInventoryService: NomeInventoryService,
        loggingProvider: LoggingProvider
    ) = SyncedDailyProductionItemRepository(
        syncedDailyProductionItemDao = database.syncedDailyProductionItemDao(),
        nomeInventoryService = nomeInventoryService,
        loggingProvider = loggingProvider
    )
}
