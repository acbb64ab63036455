/*
 * Pushes locally stored inventory data to the server as one step of a sync, and only when the
 * hasDailyProduction setting is "true" or inventory management is enabled. Templates go first,
 * then pending inventories, then daily production items. All three steps share the fullResponse
 * passed in. Each step assigns fullResponse.failed from its own outcome, and a later step runs
 * only while failed and canceled are both false. So a failed template step stops inventories and
 * production items from being sent.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.inventory.InventoryModule
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class PostInventorySyncData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope,
): SyncOperation(context, fullResponse, coroutineScope, false) {

    /**
     * Reads the preference again on every access rather than caching it, so a change takes effect
     * on the next sync.
     */
    private val isSupportLogin: Boolean
        get() = AppSharedPreferences.getInstance(context).isSupportLogin()

    override suspend fun executeOperation() {
        val hasDailyProduction = NomeSettingsManager.getSettingValue("hasDailyProduction").equals("true", ignoreCase = true)
        // When both switches are off, the method returns without touching fullResponse, so this
        // step counts as neither failed nor canceled.
        if (!hasDailyProduction && !UserDefaultManager.inventoryManagementEnabled){
            return
        }

        ZYLog.logLine("Saving inventory sync data...", PostInventorySyncData::class.java.simpleName, "")

        // The log line above is still written for a support login, even though nothing is posted.
        if(isSupportLogin)
            return

        // Without a module instance nothing can be posted, so the step is marked failed instead of
        // silently passing.
        val inventoryModuleInterface = InventoryModule.getInstance() ?: run {
            fullResponse.failed = true
            return
        }
        val mainLocationConfig = inventoryModuleInterface.sessionProvider.getMainLocationConfig()

        postInventoryTemplates(inventoryModuleInterface = inventoryModuleInterface, mainLocationConfig = mainLocationConfig)

        if(fullResponse.failed || fullResponse.canceled)
            return

        postPendingInventories(inventoryModuleInterface = inventoryModuleInterface, mainLocationConfig = mainLocationConfig)

        if(fullResponse.failed || fullResponse.canceled)
            return

        postDailyProductionReportItems(inventoryModuleInterface = inventoryModuleInterface, mainLocationConfig = mainLocationConfig)
    }

    private suspend fun postInventoryTemplates(inventoryModuleInterface: InventoryModule, mainLocationConfig: StoreConfig) {
        val inventoryTemplateRepository = inventoryModuleInterface.inventoryTemplateRepository

        // reset sync statuses before posting
        inventoryTemplateRepository.updateSyncStatus(-1, 4)
        // This runs after the -1 to 4 reset. The post pass below writes back per-template statuses
        // using 4 and the update pass using 2, matching these two reset values.
        inventoryTemplateRepository.updateSyncStatus(0, 2)

        // The map runs templates one at a time, each inside the scope's coroutine context, and
        // yields one Boolean per template for the failure check at the end.
        val templatePostSyncResults = inventoryTemplateRepository.getTemplatesToPost(mainLocationConfig).map {
            withContext(coroutineScope.coroutineContext) {
                ZYLog.logLine("Posting template with key ${it.key}", PostInventorySyncData::class.java.simpleName, "")
                val response = inventoryTemplateRepository.sendTemplateToServer(mainLocationConfig, it)
                when {
                    response.canceled -> {
                        ZYLog.logLine("Template with key ${it.key} posting canceled", PostInventorySyncData::class.java.simpleName, "")
                        inventoryTemplateRepository.updateSyncStatus(it, 4, -1)
                        false
                    }
                    !response.failed -> {
                        ZYLog.logLine("Template with key ${it.key} posted successfully", PostInventorySyncData::class.java.simpleName, "")
                        inventoryTemplateRepository.updateSyncStatus(it, 4, 1)
                        true
                    }
                    else -> {
                        ZYLog.logLine("Template with key ${it.key} failed to post", PostInventorySyncData::class.java.simpleName, "")
                        // A failure that allows an update sets the status to 0 and counts as true,
                        // so that template alone does not fail the sync.
                        if(response.shouldAttemptUpdate) {
                            inventoryTemplateRepository.updateSyncStatus(it, 4, 0)
                            true
                        } else {
                            inventoryTemplateRepository.updateSyncStatus(it, 4, -1)
                            false
                        }
                    }
                }
            }
        }

        // Runs after every post has finished, so the update query sees the statuses written by the
        // post pass.
        val templateUpdateSyncResults = inventoryTemplateRepository.getTemplatesToUpdate(mainLocationConfig).map {
            withContext(coroutineScope.coroutineContext) {
                ZYLog.logLine("Updating template with key ${it.key}", PostInventorySyncData::class.java.simpleName, "")
                val response = inventoryTemplateRepository.updateTemplateOnServer(mainLocationConfig, it)
                when {
                    response.canceled -> {
                        ZYLog.logLine("Template with key ${it.key} updating canceled", PostInventorySyncData::class.java.simpleName, "")
                        // Canceled and failed updates are handled the same way: status 0 and a
                        // false result.
                        inventoryTemplateRepository.updateSyncStatus(it, 2, 0)
                        false
                    }
                    response.failed -> {
                        ZYLog.logLine("Template with key ${it.key} failed to update", PostInventorySyncData::class.java.simpleName, "")
                        inventoryTemplateRepository.updateSyncStatus(it, 2, 0)
                        false
                    }
                    else -> {
                        ZYLog.logLine("Template with key ${it.key} updated successfully", PostInventorySyncData::class.java.simpleName, "")
                        inventoryTemplateRepository.updateSyncStatus(it, 2, 1)
                        true
                    }
                }
            }
        }
        // If either list is empty, it adds no entries. Example: results [true, false] plus [true]
        // contain a false, so failed = true. Two empty lists give any() = false, so failed =
        // false.
        fullResponse.failed = (templatePostSyncResults + templateUpdateSyncResults).any { !it }
    }

    private suspend fun postPendingInventories(inventoryModuleInterface: InventoryModule, mainLocationConfig: StoreConfig) {
        val inventoryRepository = inventoryModuleInterface.inventoryRepository

        inventoryRepository.updateSyncStatus(0, 2)

        var allInventoryUploadSuccessfull: Boolean = true
        var didAtLeastOneServiceRequestFail: Boolean = false

        for (inventory in inventoryRepository.getInventoriesToPost(mainLocationConfig)) {

            val response = inventoryRepository.postInventoryToServer(mainLocationConfig, inventory)
            // only a failed call counts as a service failure, a canceled one does not
            val isThereAnIssueWhichNeedsAttention = response.failed

            // A canceled post is not a success, so it is saved with status 0 and can be retried.
            // It still does not count as a service failure.
            val isPostSuccessful = response.failed.not() && response.canceled.not()

            if(isPostSuccessful) {
                inventory.syncStatus = 1
            }
            else {
                inventory.syncStatus = 0
            }

            // Each inventory is saved right after its own request, so a sync cut short keeps the
            // statuses already written.
            inventoryRepository.insertOrUpdateInventory(inventory)

            allInventoryUploadSuccessfull = allInventoryUploadSuccessfull && isPostSuccessful
            didAtLeastOneServiceRequestFail = didAtLeastOneServiceRequestFail || isThereAnIssueWhichNeedsAttention
        }

        inventoryRepository.updateSyncStatus(2, 0)

        // Example: two inventories, one canceled and one posted. No request failed, so failed =
        // false even though one was not sent.
        fullResponse.failed = didAtLeastOneServiceRequestFail
    }

    private suspend fun postDailyProductionReportItems(inventoryModuleInterface: InventoryModule, mainLocationConfig: StoreConfig) {
        val syncedDailyProductionItemsRepository = inventoryModuleInterface.syncedDailyProductionItemRepository

        // One call sends all items. This method posts no per-item statuses.
        val syncResponse = syncedDailyProductionItemsRepository.sendDailyProductionItemsToServer(mainLocationConfig)

        // All three fields are overwritten, so any earlier error message or canceled flag on
        // fullResponse is replaced by this response's values.
        fullResponse.failed = syncResponse.failed
        fullResponse.errorMessage = syncResponse.errorMessage
        fullResponse.canceled = syncResponse.canceled
    }
}
