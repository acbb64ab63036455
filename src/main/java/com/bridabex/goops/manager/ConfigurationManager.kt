/*
 * Stores, restores and invalidates the app configuration. It is kept as a JSON file through
 * JsonFileManager, alongside a status flag and a save timestamp in shared preferences.
 * saveConfiguration parses a JSON string, imports its media module into the database when the
 * flavor is not portal-connected, writes the file, sets the flag and then stores the custom
 * labels. implementConfigurationLogic and getStoredConfiguration read the configuration back,
 * falling back to an empty ConfigurationModel. didTenantChange deletes the file and clears the
 * flag when the tenant key differs from the recorded previous one, so later loads report no stored
 * configuration.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bridabex.goops.configuration.ConfigurationModel
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.TenantManager
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class ConfigurationManager {

    companion object {

        /**
         * The brand string is the raw configuration JSON. If it parses to null, the custom labels
         * are saved as an empty list.
         */
        fun saveConfiguration(context: Context, brand: String, tenantIdentifier: String? = null): ConfigurationModel? {
            val configurationResponse: ConfigurationModel? = Gson().fromJson(brand, object: TypeToken<ConfigurationModel>() {}.type)
            saveConfigurationModel(context, configurationResponse, tenantIdentifier)

            val customLabels = configurationResponse?.customLabels?.json ?: ArrayList()
            JsonFileManager.saveCustomLabelsFromConfigurationToPreferences(context, customLabels)

            return configurationResponse
        }

        private fun saveConfigurationModel(context: Context, configurationModel: ConfigurationModel?, tenantIdentifier: String?) {
            // Media is imported into the database only when not connected to the portal; in the
            // other case only the file and preferences are updated.
            val addMediaToDb = !Flavor.isConnectedToPortal()
            if (addMediaToDb) {
                val mediaJson = configurationModel?.mediaModule?.json
                if (mediaJson != null) {
                    MediaModuleConfigurationManager.addMediaToDbFromConfiguration(
                        context,
                        mediaJson,
                        AppDatabase.getAppDatabase(context).nomeMediaCategoryDao(),
                        AppDatabase.getAppDatabase(context).nomeMediaDao(),
                        tenantIdentifier,
                        StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext())
                    )
                }
            }
            // The configuration is written to the file and preferences after the media import
            // runs.
            saveConfigurationToPreferences(context, configurationModel)
        }

        private fun saveConfigurationToPreferences(context: Context, configurationModel: ConfigurationModel?) {
            val jsonString = Gson().toJson(configurationModel)
            JsonFileManager.writeConfigurationFile(jsonString, context)

            val preferences = AppSharedPreferences.getInstance(context)
            // implementConfigurationLogic checks this flag before reading the file, and
            // didTenantChange resets both the flag and the timestamp.
            preferences.saveConfigurationStatus(true)
            preferences.setConfigurationFileDate(System.currentTimeMillis())
        }

        /**
         * Returns (success, model), where success means a configuration was found. A non-null
         * cached model always wins. Otherwise the file is read only when the status flag is set,
         * and a cleared flag or an empty file gives (false, empty model).
         */
        fun implementConfigurationLogic(
            context: Context,
            readCacheConfiguration: ConfigurationModel?
        ): kotlin.Pair<Boolean, ConfigurationModel?> {

            var syncFinishedFullySuccess: Boolean
            var configurationResult : ConfigurationModel?

            if (readCacheConfiguration != null) {
                syncFinishedFullySuccess = true
                configurationResult = readCacheConfiguration

            } else {
                if (AppSharedPreferences.getInstance(context).configurationStatus) {
                    val configuration = JsonFileManager.readConfigurationFile(context)
                    if (!TextUtils.isEmpty(configuration)) {
                        syncFinishedFullySuccess = true
                        // The file's contents are parsed without a try/catch, so a parse failure
                        // propagates to the caller.
                        configurationResult = Gson().fromJson(
                            configuration,
                            object : TypeToken<ConfigurationModel>() {}.type
                        )
                    } else {
                        syncFinishedFullySuccess = false
                        configurationResult = ConfigurationModel()
                    }
                } else {
                    configurationResult = ConfigurationModel()
                    syncFinishedFullySuccess = false
                }
            }

            return kotlin.Pair(syncFinishedFullySuccess, configurationResult)
        }

        /**
         * Unlike implementConfigurationLogic, this ignores the status flag and only checks whether
         * the file has content.
         */
        fun getStoredConfiguration(context: Context): ConfigurationModel {
            val configuration = JsonFileManager.readConfigurationFile(context)
            return if (configuration.isNotEmpty()) {
                Gson().fromJson(
                    configuration,
                    object: TypeToken<ConfigurationModel>() {}.type
                )
            } else {
                ConfigurationModel()
            }
        }

        /**
         * Does nothing when there is no current tenant. The stored previous value is compared with
         * the current tenant's key, so a missing previous value with a present key counts as a
         * change. The previous tenant is then updated, so cleanup runs once per switch.
         */
        fun didTenantChange(context: Context) {
            TenantManager.currentTenant(context)?.let {
                val previousTenant = TenantManager.previousTenant(context)
                val currentTenant = TenantManager.currentTenant(context)
                if (previousTenant != currentTenant?.key) {
                    JsonFileManager.deleteConfigurationFile(context)

                    val preferences = AppSharedPreferences.getInstance(context)
                    preferences.saveConfigurationStatus(false)
                    preferences.setConfigurationFileDate(0)
                    TenantManager.setPreviousTenant(context, TenantManager.currentTenant(context)?.key)
                }
            }
        }

    }

}
