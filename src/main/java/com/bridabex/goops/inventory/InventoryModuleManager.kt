/*
 * Gates access to the shared InventoryModule on two switches: the hasDailyProduction setting and
 * the stored inventory-management flag. When either is on, it initializes the module if needed,
 * using the current environment and this app's service-parameter, session, printed-items and
 * logging providers, then returns the module instance. When both are off it returns null, so
 * callers must handle null. Once the module reports itself initialized, later calls skip
 * initialization and only fetch the instance.
 */
package com.bridabex.goops.inventory

import android.content.Context
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.inventory.integration.InventoryLoggingProvider
import com.bridabex.goops.inventory.integration.InventoryPrintedItemsProvider
import com.bridabex.goops.inventory.integration.InventoryServiceParametersProvider
import com.bridabex.goops.inventory.integration.InventorySessionProvider
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.inventory.InventoryModule

object InventoryModuleManager {

    /**
     * Will return instance of InventoryModule if Daily Production or Inventory Management
     * is enabled. Otherwise; null.
     */
    fun getOrCreateInventoryModuleIfAvailable(): InventoryModule? {
        val context: Context = SubWayApplication.getAppContext()
        // The comparison ignores case, so "TRUE" or "True" enable daily production; any other
        // value counts as off.
        val dailyProductionEnabled =
            NomeSettingsManager.getSettingValue("hasDailyProduction").equals("true", true)
        val inventoryManagementEnabled =
            UserDefaultManager.getInventoryManagementEnabled()

        if (dailyProductionEnabled || inventoryManagementEnabled) {
            // New providers are built only on a call that finds the module uninitialized.
            if (!InventoryModule.isInitialized()) {
                val dataProvider = InventoryServiceParametersProvider()
                val sessionProvider = InventorySessionProvider()
                val printedItemsProvider = InventoryPrintedItemsProvider()
                val loggingProvider = InventoryLoggingProvider()
                // The app environment is converted to the module's environment type at
                // initialization time.
                val environment = EnvironmentManager.getCurrentEnvironment().toInventoryEnvironment()
                InventoryModule.initialize(context, environment,dataProvider, sessionProvider, printedItemsProvider, loggingProvider)
            }
            return InventoryModule.getInstance()
        }
        // Null is returned whenever both switches are off, even if the module was initialized on
        // an earlier call.
        return null
    }
}
