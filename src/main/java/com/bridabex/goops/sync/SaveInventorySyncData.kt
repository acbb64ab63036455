/*
 * Saves the inventory part of a sync response through repositories from the InventoryModule
 * singleton: server templates first, then inventories. It does nothing unless the
 * hasDailyProduction setting equals "true" in any case or inventory management is enabled, or when
 * no module instance exists.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.persistence.preferences.InventorySharedPreferences
import com.bridabex.inventory.repository.InventoryRepository
import kotlinx.coroutines.CoroutineScope

class SaveInventorySyncData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
) : SyncOperation(context, fullResponse, coroutineScope, true) {

    override suspend fun executeOperation() {
        val isDailyProductionEnabled = NomeSettingsManager.getSettingValue("hasDailyProduction")
            .equals("true", ignoreCase = true)

        // Either flag alone lets the save continue.
        if (!isDailyProductionEnabled && !UserDefaultManager.inventoryManagementEnabled) {
            return
        }

        // A null instance ends the operation with nothing saved.
        val inventoryModule = InventoryModule.getInstance() ?: return

        saveInventoryTemplates(inventoryModule)
        saveInventories(inventoryModule)
    }

    private suspend fun saveInventoryTemplates(inventoryModule: InventoryModule) {
        val mainLocationConfig = inventoryModule.sessionProvider.getMainLocationConfig()
        val inventoryTemplateRepository = inventoryModule.inventoryTemplateRepository

        // Save server templates: insert new ones, update local ones with sync status 1
        fullResponse.inventoryTemplates?.let { serverTemplates ->
            serverTemplates.forEach { serverTemplate ->
                val localTemplate = inventoryTemplateRepository.getTemplateByKey(
                    serverTemplate.key,
                    mainLocationConfig
                )
                // A key with no local match within the main location config is inserted; a local
                // match is overwritten only when its syncStatus is 1, so templates with other
                // statuses keep their local data.
                if (localTemplate != null) {
                    // Template exists locally
                    if (localTemplate.syncStatus == 1) {
                        // Take the server version but keep the local creation date
                        val mergedTemplate = serverTemplate.copy(
                            createdDate = localTemplate.createdDate
                        )
                        inventoryTemplateRepository.updateTemplate(mergedTemplate)
                    }
                } else {
                    // New instance from server - insert it
                    inventoryTemplateRepository.insertTemplate(serverTemplate)
                }
            }
            // The template sync date is stored only when the response has a template list, even an
            // empty one; a null list keeps the previous date.
            val appContext = SubWayApplication.getAppContext()
            InventorySharedPreferences.getInstance(appContext).setTemplatesLastSyncDate(fullResponse.inventoryTemplateLastSyncDate)
        }

        // Runs whether or not the response had templates.
        inventoryTemplateRepository.getOrCreateDailyProductionInventoryTemplates(mainLocationConfig)
    }

    private suspend fun saveInventories(inventoryModule: InventoryModule) {
        val inventoryRepository = inventoryModule.inventoryRepository
        // The response's four inventory fields go to the repository as one result object.
        inventoryRepository.saveServerInventories(
            InventoryRepository.InventorySyncResult(
                inventories = fullResponse.inventories,
                fromSyncDate = fullResponse.inventoryFromSyncDate,
                lastSyncDate = fullResponse.inventoryLastSyncDate,
                inventoryToTemplateMap = fullResponse.inventoryToTemplateMap,
            )
        )
    }
}
