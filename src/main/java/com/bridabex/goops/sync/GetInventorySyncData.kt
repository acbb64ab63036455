/*
 * Fetches inventory data during a sync and copies the results into the shared fullResponse.
 * executeOperation runs three steps in a fixed order: templates, then inventories, then print
 * reports. The template and inventory steps each read the main location config from the module's
 * session provider. Nothing runs when no inventory module is available, and the print report step
 * records nothing in fullResponse.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.inventory.InventoryModuleManager
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.repository.InventoryRepository
import com.bridabex.inventory.repository.InventoryTemplateRepository
import kotlinx.coroutines.CoroutineScope

class GetInventorySyncData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
) :
    SyncOperation(
        context,
        fullResponse,
        coroutineScope,
        true,
        true,
    )
{
    override suspend fun executeOperation() {
        // A null module ends the operation early, leaving fullResponse unchanged and setting no
        // failure.
        val inventoryModule = InventoryModuleManager.getOrCreateInventoryModuleIfAvailable() ?: return
        getInventoryTemplates(inventoryModule)
        // Runs after the template step, so its canceled value replaces the one the template step
        // wrote.
        getInventories(inventoryModule)
        getPrintReportsFromServer(inventoryModule)
    }

    /**
     * Null entries are dropped from the template list, so [a, null, b] becomes [a, b], while a
     * null list stays null on fullResponse. The failed and errorMessage fields of this result are
     * not copied.
     */
    private suspend fun getInventoryTemplates(inventoryModule: InventoryModule) {
        val inventoryTemplateRepository = inventoryModule.inventoryTemplateRepository
        val storeConfig = inventoryModule.sessionProvider.getMainLocationConfig()
        val inventoryTemplatesResponse = inventoryTemplateRepository.getTemplatesFromServer(storeConfig)

        // Add lastSyncDate to the fullResponse.
        fullResponse.inventoryTemplateLastSyncDate = inventoryTemplatesResponse.lastSyncDate

        // Add inventoryTemplates to the fullResponse.
        fullResponse.inventoryTemplates = inventoryTemplatesResponse.inventoryTemplates?.filterNotNull()

        // Copy the canceled flag to the fullResponse.
        fullResponse.canceled = inventoryTemplatesResponse.canceled
    }

    private suspend fun getInventories(inventoryModule: InventoryModule) {
        val inventoryRepository = inventoryModule.inventoryRepository
        val storeConfig = inventoryModule.sessionProvider.getMainLocationConfig()
        val inventoriesResponse = inventoryRepository.getInventoriesFromServer(storeConfig)

        // Set syncResponse values from the Inventory syncResponse.
        fullResponse.failed = inventoriesResponse.failed
        // failed and errorMessage are set only by this step, so they describe the inventory fetch
        // alone.
        fullResponse.errorMessage = inventoriesResponse.errorMessage
        fullResponse.canceled = inventoriesResponse.canceled

        // Add updated inventories to fullResponse.
        fullResponse.inventories = inventoriesResponse.inventories

        // Add the inventoryToTemplateMap to the fullResponse.
        fullResponse.inventoryToTemplateMap = inventoriesResponse.inventoryToTemplateMap

        // We also want to save the fromSyncDate and lastSyncDate for the inventories response.
        fullResponse.inventoryFromSyncDate = inventoriesResponse.fromSyncDate
        // Inventory sync dates go into fields separate from inventoryTemplateLastSyncDate, so
        // neither step overwrites the other's date.
        fullResponse.inventoryLastSyncDate = inventoriesResponse.lastSyncDate
    }

    /**
     * Only starts the provider's fetch, and its outcome is not stored in fullResponse.
     */
    private suspend fun getPrintReportsFromServer(inventoryModule: InventoryModule) {
        inventoryModule.printedItemsProvider.fetchPrintReportsFromServerForSync()
    }
}
